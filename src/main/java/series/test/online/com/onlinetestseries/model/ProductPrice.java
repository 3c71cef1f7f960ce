/*
 * Plain holder with pass-through accessors; every value stays a String, so any arithmetic on
 * prices needs parsing by the caller.
 */
package series.test.online.com.onlinetestseries.model;

/**
 * One entry of a product's "product_price" array: the currency type, the MRP and the pricing
 * value, filled by EduStoreData from the JSON.
 */
public class ProductPrice {

    /**
     * Null until EduStoreData sets it.
     */
    private String pricing;
    private String productMrp;
    private String type;

    public String getPricing() {
        return pricing;
    }

    public void setPricing(String pricing) {
        this.pricing = pricing;
    }

    public String getProductMrp() {
        return productMrp;
    }

    public void setProductMrp(String productMrp) {
        this.productMrp = productMrp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
