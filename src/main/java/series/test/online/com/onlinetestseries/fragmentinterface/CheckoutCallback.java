/*
 * Callbacks for checkout, cart add or delete, and swapping packages; all take package names, and
 * some also take a position, a free flag or an untyped payload.
 */
package series.test.online.com.onlinetestseries.fragmentinterface;

public interface CheckoutCallback {

    void callCheckout(String packageName, int position, boolean isFree, Object object);

    void callAddToCart(String packageName, int position, Object object);

    void callDeleteItemFromCart(String packageName, Object object);

    void callRemoveAndAdd(String removePackageName, String addPackageName, int position, boolean isFree);


}
