/*
 * Wraps one private SharedPreferences file: string key constants name its entries, and static
 * helpers read and write ints, longs, strings and booleans in it. The scalar get/put helpers check
 * for a null Context, skipping writes and returning 0, false or null; the cart, clear and logout
 * methods do not check it. Scalar writes use commit, which writes synchronously, while cart writes
 * use apply, which writes in the background. Cart IDs live as one string set under a private key,
 * and each change reads that set, copies it, changes the copy and writes it back.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class OnlineTestPreferences {

    public static final String KEY_USERNAME = "username";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";

    public static final String KEY_USER_PROFILE_IMAGE_URL = "profileImageUrl";

    public static final String KEY_NEWSLETTER = "newsletter";

    public static final String KEY_TERMS_CONDITION = "terms_condition";

    public static final String KEY_FAQS = "faqs";

    public static final String KEY_ABOUT_ALLEN = "about_allen";

    public static final String KEY_SMS = "sms_subs";

    public static final String KEY_WHATSAPP_ENABLE = "whatsapp_subs_enable";

    public static final String KEY_WHATSAPP = "whatsapp_subs";

    public static final String KEY_ALLEN_EDUBLOG = "allen_edublog";

    public static final String KEY_B2B_INSTITUTIONAL_INQUIRY = "b2b_institutional_inquiry";

    public static final String KEY_FEEDBACK = "feedback";

    public static final String KEY_SHOW_B2B= "show_b2b";

    public static final String KEY_SHOW_NEWSLETTER_SUBSCRIPTION= "show_newsLetter_subscription";
    public static final String KEY_SHOW_TERM_AND_CONDITION= "show_term_and_condition";
    public static final String KEY_SHOW_FAQS= "show_faqs";

    public static final String KEY_SHOW_ABOUT_ALLEN= "show_about_alllen";
    public static final String KEY_SHOW_ALLEN_EDUBLOG= "show_allen_edublog";
    public static final String KEY_SHOW_ALLEN_RESULT= "show_allen_result";
    public static final String KEY_SHOW_MOBILE_CONFIRMATION_SCREEN= "show_mobile_confirmation_screen";


    public static final String KEY_MOBILE_NUMBER = "mobile_number";
    public static final String KEY_IS_USER_ACTIVATED = "is_user_activated";
    /**
     * Every key in this class is stored in this one file, so renaming it would make earlier saved
     * values unreadable.
     */
    private static final String PREFERENCE_NAME = "sd_preferences";
    public static final String KEY_AUTHTOKEN = "authToken";

    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    public static final String KEY_RATE_TITLE = "rate_title";
    public static final String KEY_RATE_SUB_TITLE = "rate_sub_title";

    /**
     * Private, so the cart set is only read or changed through the cart methods below.
     */
    private static final String KEY_CART_ITEMS_LIST = "cart_items_list";

    /**
     * Stored apart from the cart set, and nothing in this class keeps it equal to the set's size;
     * callers update it through updateCartCount.
     */
    public static final String KEY_CART_COUNT="cart_count";
    public static final String KEY_NEWS_ANNOUNCEMENT_COUNT="news_announcement_count";

    public static final String KEY_REGISTER_TOKEN="register_token";
    public static final String KEY_PUSH_TOKEN="push_token";

    public static final String KEY_SHARE_TEXT="share_text";
    public static final String KEY_SHOW_MORE_DETAIL_SCREEN="show_more_detail_screen";

    public static final String KEY_IS_SHOW_PARTIAL_FIRST_TIME="show_partial_popup_first_time";
    public static final String KEY_PARTIAL_FIRST_TIME_MESSAGE="partial_popup_first_time_message";
    public static final String KEY_IS_UPDATE_POPUP_SHOWN="popup_update_shown";

    public static final String KEY_GSD_CONTACT_NO="gsd_contact_no";
    public static final String KEY_GSD_EMAIL="gsd_email";
    public static final String KEY_GSD_EMAIL_SUBJECT="gsd_email_subject";
    public static final String KEY_GSD_CALL_AVAILABILITY="gsd_call_availability";

    public static final String KEY_IS_NEW_SESSION_LIVE="is_new_session_live";
    public static final String KEY_SHOW_SOCIAL_MEDIA_LINK="show_social_media_link";

    public static final String KEY_ALLEN_RESULT="allen_result";

    public static final String INVITE_FRIEND_URL="invite_friend_url";
    public static final String KEY_SHOW_INVITE_FRIEND="show_invite_friend";

    private OnlineTestPreferences() {
    }

    public static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value){
        if(context!=null) {
            // commit blocks until the value is written and returns whether it succeeded; that
            // result is dropped here.
            getSharedPreferences(context).edit().putInt(key, value).commit();
        }
    }

    public static void putLong(Context context, String key, long value) {
        if(context!=null) {
            getSharedPreferences(context).edit().putLong(key, value).commit();
        }
    }

    public static void putString(Context context,String key, String value) {
        if(context!=null) {
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();
            // A null or empty value removes the key instead of storing "", so putString(ctx,
            // KEY_NAME, "") followed by getString(ctx, KEY_NAME) gives null.
            if (TextUtils.isEmpty(value)) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            editor.commit();
        }
    }

    public static void putBoolean(Context context, String key, boolean value){
        if(context!=null) {
            getSharedPreferences(context).edit().putBoolean(key, value).commit();
        }
    }
    public static String getString(Context context, String key) {
        if(context!=null) {
            return getSharedPreferences(context).getString(key, null);
        }
        // Reached only when context is null, and the three-argument overload then returns null.
        return getString(context,key,null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if(context!=null) {
            return getSharedPreferences(context).getString(key, defaultValue);
        }else{
            // With a null context this gives null even if a non-null defaultValue was passed.
            return null;
        }
    }

    public static int getInt(Context context, String key) {
        if(context!=null) {
            // A missing key reads as 0, the same as a stored 0.
            return getSharedPreferences(context).getInt(key, 0);
        }else{
            return 0;
        }
    }

    public static long getLong(Context context,String key) {
        if(context!=null) {
            return getSharedPreferences(context).getLong(key, 0);
        }else{
            return 0;
        }
    }
    public static boolean getBoolean(Context context,String key){
        if(context!=null) {
            return getBoolean(context, key, false);
        }else{
            return false;
        }
    }
    public static boolean getBoolean(Context context,String key, boolean defaultValue){
        if(context!=null) {
            return getSharedPreferences(context).getBoolean(key, defaultValue);
        }else{
            // With a null context the result is false whatever defaultValue is, so
            // getBoolean(null, k, true) returns false.
            return false;
        }
    }

    public static boolean logout(Context context){
        // Clears every key in the file, including the auth token, cart set and counts; context
        // must be non-null here.
        return getSharedPreferences(context).edit().clear().commit();
    }

    public static void putEduListIntoCart(String carId, Context context) {
        HashSet<String> list = (HashSet<String>) getSharedPreferences(context).getStringSet(KEY_CART_ITEMS_LIST, null);
        // A missing or empty stored set starts a new LinkedHashSet; an id already present is not
        // added twice, so stored {"a"} plus "a" stays {"a"}.
        if (list == null || list.size()==0){
            list = new LinkedHashSet<>();
        } else {
            // the set returned by getStringSet must not be modified in place
            list = new LinkedHashSet<>(list);
        }
        list.add(carId);
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putStringSet(KEY_CART_ITEMS_LIST, list);
        // apply updates the in-memory value at once, so a following getCartItemList sees the new
        // id before the disk write ends.
        editor.apply();
    }

    public static void putEduListIntoCart(HashSet<String> list, Context context) {
        HashSet<String> cartList = (HashSet<String>) getSharedPreferences(context).getStringSet(KEY_CART_ITEMS_LIST, null);
        if (cartList == null || cartList.size()==0){
            cartList = new LinkedHashSet<>();
        } else {
            // the set returned by getStringSet must not be modified in place
            cartList = new LinkedHashSet<>(cartList);
        }
        // Merges rather than replaces: stored {"a"} plus {"a","b"} becomes {"a","b"}.
        cartList.addAll(list);
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putStringSet(KEY_CART_ITEMS_LIST, cartList);
        editor.apply();
    }

    public static void removeIdFromEduCartList(String id, Context context){
        // copy: the set returned by getStringSet must not be modified in place
        HashSet<String> list = new HashSet<>(getSharedPreferences(context).getStringSet(KEY_CART_ITEMS_LIST, new HashSet<>()));
        // Removing an id that is not in the set leaves it as it was, but the set is still written
        // back.
        list.remove(id);
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putStringSet(KEY_CART_ITEMS_LIST, list);
        editor.apply();
    }

    public static void clearCartList(Context context){
        // copy: the set returned by getStringSet must not be modified in place
        HashSet<String> list = new HashSet<>(getSharedPreferences(context).getStringSet(KEY_CART_ITEMS_LIST, new HashSet<>()));
        list.clear();
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Stores an empty set instead of removing the key, so getCartItemList then returns an
        // empty set.
        editor.putStringSet(KEY_CART_ITEMS_LIST, list);
        editor.apply();
    }


    public static void clearTestModelData(Context context){
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(context).edit();
        // Removes only the "testmodel" entry; that key has no constant in this class.
        sharedPreferencesEditor.remove("testmodel");
        sharedPreferencesEditor.commit();
    }

    public static void clearMainData(Context context){
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(context).edit();
        // Removes only the "main" entry and leaves every other key in place.
        sharedPreferencesEditor.remove("main");
        sharedPreferencesEditor.commit();
    }

    public static HashSet<String> getCartItemList(Context context){
       // Returns the set from getStringSet itself, so callers must copy it before changing it, as
       // the cart methods above do; with no stored set an empty one is returned.
       return  (HashSet<String>) getSharedPreferences(context).getStringSet(KEY_CART_ITEMS_LIST, new HashSet<>());
    }

    public static int getCartCount(Context context){
        return getInt(context,KEY_CART_COUNT);
    }

    public static void updateCartCount(Context context, int count){
        putInt(context,KEY_CART_COUNT,count);
    }

    public static int getNewsAnnouncementCount(Context context){
        return getInt(context,KEY_NEWS_ANNOUNCEMENT_COUNT);
    }

    public static void updateNewsAnnouncementCount(Context context, int count){
        putInt(context,KEY_NEWS_ANNOUNCEMENT_COUNT,count);
    }

}
