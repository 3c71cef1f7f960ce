/*
 * Holds one country entry as four public strings set by the constructor: name, country code,
 * mobile code and image path.
 */
package series.test.online.com.onlinetestseries.model.enquirycountrydata;

public class CountryData {

    public String country;
    public String countryCode;
    public String mobileCode;
    public String imgPath;

    public CountryData (String country, String countryCode, String mobileCode, String imgPath){
        this.country=country;
        this.countryCode=countryCode;
        this.mobileCode=mobileCode;
        this.imgPath=imgPath;
    }
}
