/*
 * Holds one store product, built either from a server JSON object or from a Parcel, and is read by
 * views such as the checkout adapter. The JSON constructor copies scalar fields with optString and
 * optInt, builds the product price list and the leaf package list (moving any "others" package
 * last), formats the validity text and fills the schedule list from "content_data". writeToParcel
 * and the Parcel constructor carry the same fields in the same order. leafPackages, productPrices
 * and jsonObj are not among them, so an unparcelled copy has empty lists and a null jsonObj. Most
 * remaining members are plain accessors.
 */
package series.test.online.com.onlinetestseries.store;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.ProductPrice;
import series.test.online.com.onlinetestseries.utils.CommonUtils;

/**
 * Mutable: the JSON constructor sets most fields once, and the setters may change any of them
 * later.
 */
public class EduStoreData implements Parcelable {
    private String testName;
    private String testPrice;
    private String testSplitPrice;
    private String noOfTest = "20";
    private String testDescription = "";
    private String testMedium = "English";
    private String testValidityNew = "";
    private String testId = "444";
    private String testExamName = "Name";
    /**
     * Created empty here and filled only by the JSON constructor; the Parcel constructor leaves
     * both lists empty.
     */
    private List<LeafPackage> leafPackages = new ArrayList<>();
    private ArrayList<ProductPrice> productPrices=new ArrayList<>();
    private String testEligibity;
    private String productCategory;
    private boolean isAddedToCart;

    private String testImage;
    private boolean isCartEnable;
    private String syllabusPdfPath;
    private int documentDeadlineDays;
    /**
     * Stays 0 unless the JSON holds "is_newSessionLive" with a numeric value.
     */
    private int  is_newSessionLive;

    /**
     * Leaf swap fields from here on are never read from JSON; they are set only through setters
     * and are carried through parcels.
     */
    private boolean isLeafAddedToCart;
    private String leafIdToRemove;
    //newid + newname which is currently added to cart
    private String newLeafIdToAdd;
    private String leafNameToRemove;
    private String newleafNameToAdd;
    private String kvypFreeTest;
    private String leafProductId;
    private String leafProductName;
    private String bottomDialogTitle;
    private String bottomDialogMsg;
    private String totalTest;
    private String wrapperDialogTitle;
    private String wrapperPkgChildType;

    private String category;

    private String schedulePdfPath;
    /**
     * Set by both constructors; from JSON it is always a fresh list, even when "content_data" is
     * missing.
     */
    private ArrayList<Schedule> scheduleList;
    private boolean isDetailExpanded;
    private String discountCode;
    private boolean isDiscountAvailabl;

    /**
     * The JSON object passed to the constructor, kept by reference; it is null after unparcelling
     * because it is not written.
     */
    private JSONObject jsonObj;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only shifts every later read and scrambles the object.
     */
    protected EduStoreData(Parcel in) {
        testName = in.readString();
        testPrice = in.readString();
        testSplitPrice = in.readString();
        noOfTest = in.readString();
        testDescription = in.readString();
        testMedium = in.readString();
        testValidityNew = in.readString();
        testEligibity = in.readString();
        testId = in.readString();
        productCategory = in.readString();
        // Booleans travel as one byte, with any non-zero value read as true.
        isAddedToCart = in.readByte() != 0;
        testImage = in.readString();
        testExamName = in.readString();
        isCartEnable = in.readByte() != 0;
        syllabusPdfPath = in.readString();
        documentDeadlineDays = in.readInt();
        is_newSessionLive = in.readInt();
        isLeafAddedToCart = in.readByte() != 0;
        leafIdToRemove = in.readString();
        newLeafIdToAdd = in.readString();
        leafNameToRemove = in.readString();
        newleafNameToAdd = in.readString();
        kvypFreeTest = in.readString();
        leafProductId = in.readString();
        leafProductName = in.readString();
        bottomDialogTitle = in.readString();
        bottomDialogMsg = in.readString();
        totalTest = in.readString();
        wrapperDialogTitle = in.readString();
        wrapperPkgChildType = in.readString();
        category = in.readString();
        schedulePdfPath = in.readString();
        // Needs Schedule to supply a CREATOR; it returns the list written by writeTypedList, or
        // null if a null list was written.
        scheduleList = in.createTypedArrayList(Schedule.CREATOR);
        isDetailExpanded = in.readByte() != 0;
        discountCode = in.readString();
        isDiscountAvailabl = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel, for example when one is passed inside an
     * Intent or Bundle.
     */
    public static final Creator<EduStoreData> CREATOR = new Creator<EduStoreData>() {
        @Override
        public EduStoreData createFromParcel(Parcel in) {
            return new EduStoreData(in);
        }

        @Override
        public EduStoreData[] newArray(int size) {
            return new EduStoreData[size];
        }
    };

    public int getIs_newSessionLive() {
        return is_newSessionLive;
    }

    public void setIs_newSessionLive(int is_newSessionLive) {
        this.is_newSessionLive = is_newSessionLive;
    }

    public String getNewleafNameToAdd() {
        return newleafNameToAdd;
    }

    public void setNewleafNameToAdd(String newleafNameToAdd) {
        this.newleafNameToAdd = newleafNameToAdd;
    }

    public String getNewLeafIdToAdd() {
        return newLeafIdToAdd;
    }

    public void setNewLeafIdToAdd(String newLeafIdToAdd) {
        this.newLeafIdToAdd = newLeafIdToAdd;
    }

    public String getLeafNameToRemove() {
        return leafNameToRemove;
    }

    public void setLeafNameToRemove(String leafNameToRemove) {
        this.leafNameToRemove = leafNameToRemove;
    }

    public boolean isLeafAddedToCart() {
        return isLeafAddedToCart;
    }

    public void setLeafAddedToCart(boolean leafAddedToCart) {
        isLeafAddedToCart = leafAddedToCart;
    }

    public String getLeafIdToRemove() {
        return leafIdToRemove;
    }

    public void setLeafIdToRemove(String leafIdToRemove) {
        this.leafIdToRemove = leafIdToRemove;
    }

    public String getKvypFreeTest() {
        return kvypFreeTest;
    }

    public void setKvypFreeTest(String kvypFreeTest) {
        this.kvypFreeTest = kvypFreeTest;
    }

    public String getLeafProductId() {
        return leafProductId;
    }

    public void setLeafProductId(String leafProductId) {
        this.leafProductId = leafProductId;
    }

    public String getLeafProductName() {
        return leafProductName;
    }

    public void setLeafProductName(String leafProductName) {
        this.leafProductName = leafProductName;
    }

    public String getBottomDialogTitle() {
        return bottomDialogTitle;
    }

    public void setBottomDialogTitle(String bottomDialogTitle) {
        this.bottomDialogTitle = bottomDialogTitle;
    }

    public String getBottomDialogMsg() {
        return bottomDialogMsg;
    }

    public void setBottomDialogMsg(String bottomDialogMsg) {
        this.bottomDialogMsg = bottomDialogMsg;
    }

    public String getTotalTest() {
        return totalTest;
    }

    public void setTotalTest(String totalTest) {
        this.totalTest = totalTest;
    }

    public String getWrapperDialogTitle() {
        return wrapperDialogTitle;
    }

    public void setWrapperDialogTitle(String wrapperDialogTitle) {
        this.wrapperDialogTitle = wrapperDialogTitle;
    }

    public String getWrapperPkgChildType() {
        return wrapperPkgChildType;
    }

    public void setWrapperPkgChildType(String wrapperPkgChildType) {
        this.wrapperPkgChildType = wrapperPkgChildType;
    }

    public List<LeafPackage> getLeafPackages() {
        return leafPackages;
    }

    public void setLeafPackages(List<LeafPackage> leafPackages) {
        this.leafPackages = leafPackages;
    }

    /**
     * Returns the field itself, not a copy. Entries 0 and 1 are the prices the checkout row shows.
     */
    public ArrayList<ProductPrice> getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(ArrayList<ProductPrice> productPrices) {
        this.productPrices = productPrices;
    }

    public ArrayList<Schedule> getScheduleList() {
        return scheduleList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public boolean isDiscountAvailabl() {
        return isDiscountAvailabl;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTestPrice(String testPrice) {
        this.testPrice = testPrice;
    }

    public void setTestSplitPrice(String testSplitPrice) {
        this.testSplitPrice = testSplitPrice;
    }

    public void setNoOfTest(String noOfTest) {
        this.noOfTest = noOfTest;
    }

    public void setTestDescription(String testDescription) {
        this.testDescription = testDescription;
    }

    public void setTestMedium(String testMedium) {
        this.testMedium = testMedium;
    }

    public void setTestValidityNew(String testValidityNew) {
        this.testValidityNew = testValidityNew;
    }

    public void setTestEligibity(String testEligibity) {
        this.testEligibity = testEligibity;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setScheduleList(ArrayList<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }


    public void setDetailExpanded(boolean detailExpanded) {
        this.isDetailExpanded = detailExpanded;
    }

    public void setTestImage(String testImage) {
        this.testImage = testImage;
    }

    public void setTestExamName(String testExamName) {
        this.testExamName = testExamName;
    }

    public void setCartEnable(boolean cartEnable) {
        this.isCartEnable = cartEnable;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestPrice() {
        return testPrice;
    }

    public String getTestSplitPrice() {
        return testSplitPrice;
    }

    public String getNoOfTest() {
        return noOfTest;
    }

    public String getTestDescription() {
        return testDescription;
    }

    public String getTestMedium() {
        return testMedium;
    }

    public String getTestValidityNew() {
        return testValidityNew;
    }

    public String getTestEligibity() {
        return testEligibity;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestImage() {
        return testImage;
    }

    public String getTestExamName() {
        return testExamName;
    }

    public boolean isCartEnable() {
        return isCartEnable;
    }

    /**
     * Fields read with optString become "" rather than null when their key is missing. The two
     * dialog fields are the exception and stay null without "package_alert".
     */
    public EduStoreData(JSONObject jArray) {
        jsonObj = jArray;
        this.testDescription = jArray.optString("description");
        this.testName = jArray.optString("product_name");
        this.testImage = jArray.optString("product_img");
        this.testPrice = jArray.optString("product_mrp");
        this.category = jArray.optString("category");
        this.wrapperPkgChildType = jArray.optString("wrapper_package_child_type");
        this.wrapperDialogTitle = jArray.optString("wrapper_package_popup_title");
        this.totalTest = jArray.optString("totalTest");
        this.kvypFreeTest = jArray.optString("show_free_package");
        // default
        if (jArray.has("is_newSessionLive")) {
            // optInt also yields 0 for a value that is not numeric, so both branches end at 0 when
            // nothing usable is present.
            this.is_newSessionLive = jArray.optInt("is_newSessionLive");
        } else {
            this.is_newSessionLive = 0;
        }

        try {
            // getJSONObject throws JSONException when the value is not an object. The catch then
            // leaves both dialog fields null, as they are when the key is absent.
            if (jArray.has("package_alert") && jArray.getJSONObject("package_alert")!=null) {
            this.bottomDialogTitle = jArray.getJSONObject("package_alert").optString("title");
            this.bottomDialogMsg = jArray.getJSONObject("package_alert").optString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each entry becomes a ProductPrice in server order, copying only pricing, product_mrp and
        // type; a missing array leaves the list empty.
        JSONArray productPriceArray = jArray.optJSONArray("product_price");
        for (int i1 = 0; productPriceArray != null && i1 < productPriceArray.length(); ++i1) {
            ProductPrice leafPackage = new ProductPrice();
            leafPackage.setPricing(productPriceArray.optJSONObject(i1).optString("pricing"));
            leafPackage.setProductMrp(productPriceArray.optJSONObject(i1).optString("product_mrp"));
            leafPackage.setType(productPriceArray.optJSONObject(i1).optString("type"));
            productPrices.add(leafPackage);
        }


        JSONArray packageArray = jArray.optJSONArray("leaf_packages");
        // Ends as the index of the last entry whose trimmed sort name equals "others" ignoring
        // case, or -1 when there is none.
        int otherIndex = -1;
        if(packageArray != null) {
            for (int i = 0; i < packageArray.length(); ++i) {
                LeafPackage leafPackage = new LeafPackage();
                if (packageArray.optJSONObject(i).optString("package_sort_name").trim().equalsIgnoreCase("others")) {
                    otherIndex = i;
                }
                leafPackage.setId(packageArray.optJSONObject(i).optString("id"));
                leafPackage.setPackageName(packageArray.optJSONObject(i).optString("package_name"));
                leafPackage.setPackageSortName(packageArray.optJSONObject(i).optString("package_sort_name"));
                leafPackage.setTypeDetail(packageArray.optJSONObject(i).optString("type_detail"));
                leafPackage.setCourseSyllabus(packageArray.optJSONObject(i).optString("course_syllabus"));
                leafPackage.setAllowdClasses(packageArray.optJSONObject(i).optString("allowd_classes"));
                leafPackage.setSchedulePdf(packageArray.optJSONObject(i).optString("schedule_pdf"));

                leafPackages.add(leafPackage);
            }
        }

        // move the "others" package to the end of the list
        if(otherIndex>-1){
            // Example: sort names A, " Others ", B become A, B, " Others ". Only one entry is
            // moved, even when several match.
            LeafPackage pkg = leafPackages.remove(otherIndex);
            leafPackages.add(pkg);
        }
        // The "pricing" value becomes the split price, separate from "product_mrp" read above.
        this.testSplitPrice = jArray.optString("pricing");
        //default
        if (jArray.has("valid_for_new"))
            this.testValidityNew = jArray.optString("valid_for_new");
        else
            this.testValidityNew = "";
        // A non-empty value is replaced by CommonUtils.parseDate's result, so the raw string
        // remains only when it is empty. The cast requires that result to be a String.
        if (jArray.has("valid_for_new") && !TextUtils.isEmpty(jArray.optString("valid_for_new")))
        this.testValidityNew = (String) CommonUtils.parseDate(jArray.optString("valid_for_new"), true);
        this.testEligibity = jArray.optString("eligibility");
        this.testMedium = jArray.optString("medium");
        // Overwrites the "20" initial value with "" when "noOfTests" is missing, which hides the
        // test count line in the checkout row.
        this.noOfTest = jArray.optString("noOfTests");
        this.testExamName = jArray.optString("exam_name");
        // Only the value "1" (in any case) enables the cart; otherwise the field keeps the false
        // it starts with.
        if (jArray.optString("cart_enable").equalsIgnoreCase("1"))
            this.isCartEnable = true;
        // This is the id the checkout row puts on its delete icon's tag and passes to the removal
        // callback.
        this.testId = jArray.optString("id");

        // Same rule as cart_enable: only "1" in any case counts as true.
        if (jArray.optString("discount_code_available").equalsIgnoreCase("1"))
            this.isDiscountAvailabl = true;
        else
            this.isDiscountAvailabl = false;

        // Read regardless of the flag above, so it may be "" while the flag is true, or hold a
        // code while the flag is false.
        this.discountCode = jArray.optString("discount_code");

        this.syllabusPdfPath = jArray.optString("syllabus_pdf_path");
        // Becomes 0 when the key is absent or its value is not numeric.
        this.documentDeadlineDays = jArray.optInt("document_deadline_days");

        this.schedulePdfPath = jArray.optString("schedule_pdf");
        // Runs last; addScheduleData describes how a missing array is handled.
        addScheduleData(jArray.optJSONArray("content_data"));

 }

    /**
     * Always starts a new list, then copies each entry in order. A null array makes length() throw
     * a NullPointerException, and an entry that is not a JSONObject throws a ClassCastException.
     * Both are caught, which keeps whatever entries were added before the failure.
     */
    private void addScheduleData(JSONArray scheduleArray) {
        scheduleList = new ArrayList<>();
        try {

            for (int i = 0; i < scheduleArray.length(); i++) {
                Schedule schedule = new Schedule();
                JSONObject scheduleJson = (JSONObject) scheduleArray.get(i);
                schedule.setAvailStatus(scheduleJson.optString("availability_status"));
                schedule.setEnableOn(scheduleJson.optString("enable_on"));
                schedule.setTestName(scheduleJson.optString("test_name"));
                schedule.setTestPattern(scheduleJson.optString("test_pattern"));
                schedule.setValidForNew(scheduleJson.optString("valid_for_new"));
                // These optional keys are copied only when present, so otherwise the Schedule
                // keeps its own value for them.
                if(scheduleJson.has("test_msg")) {
                    schedule.setTestMsg(scheduleJson.optString("test_msg"));
                }
                if(scheduleJson.has("is_aioot")) {
                    schedule.setIsAioot(scheduleJson.optString("is_aioot"));
                }
                schedule.setShowAnalysis(scheduleJson.optString("show_analysis"));
                schedule.setServerTime(scheduleJson.optString("server_time"));
                if(scheduleJson.has("show_free_package_strip")) {
                    schedule.setKvpyText(scheduleJson.optString("show_free_package_strip"));
                }
                scheduleList.add(schedule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDetailExpanded() {
        return isDetailExpanded;
    }

    public void setIsDetailExpanded(boolean detailExpanded) {
        isDetailExpanded = detailExpanded;
    }


    public String getSchedulePdfPath() {
        return schedulePdfPath;
    }

    public void setSchedulePdfPath(String schedulePdfPath) {
        this.schedulePdfPath = schedulePdfPath;
    }

    public boolean isAddedToCart() {
        return isAddedToCart;
    }

    public void setAddedToCart(boolean addedToCart) {
        isAddedToCart = addedToCart;
    }

    public String getSyllabusPdfPath() {
        return syllabusPdfPath;
    }

    public void setSyllabusPdfPath(String syllabusPdfPath) {
        this.syllabusPdfPath = syllabusPdfPath;
    }

    public int getDocumentDeadlineDays() {
        return documentDeadlineDays;
    }

    public void setDocumentDeadlineDays(int documentDeadlineDays) {
        this.documentDeadlineDays = documentDeadlineDays;
    }


    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }

    /**
     * Must stay in the same order as the Parcel constructor, which reads the fields back one by
     * one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testName);
        dest.writeString(testPrice);
        dest.writeString(testSplitPrice);
        dest.writeString(noOfTest);
        dest.writeString(testDescription);
        dest.writeString(testMedium);
        dest.writeString(testValidityNew);
        dest.writeString(testEligibity);
        dest.writeString(testId);
        dest.writeString(productCategory);
        dest.writeByte((byte) (isAddedToCart ? 1 : 0));
        dest.writeString(testImage);
        dest.writeString(testExamName);
        dest.writeByte((byte) (isCartEnable ? 1 : 0));
        dest.writeString(syllabusPdfPath);
        dest.writeInt(documentDeadlineDays);
        dest.writeInt(is_newSessionLive);
        dest.writeByte((byte) (isLeafAddedToCart ? 1 : 0));
        dest.writeString(leafIdToRemove);
        dest.writeString(newLeafIdToAdd);
        dest.writeString(leafNameToRemove);
        dest.writeString(newleafNameToAdd);
        dest.writeString(kvypFreeTest);
        dest.writeString(leafProductId);
        dest.writeString(leafProductName);
        dest.writeString(bottomDialogTitle);
        dest.writeString(bottomDialogMsg);
        dest.writeString(totalTest);
        dest.writeString(wrapperDialogTitle);
        dest.writeString(wrapperPkgChildType);
        dest.writeString(category);
        dest.writeString(schedulePdfPath);
        // Writes the list using each Schedule's own writeToParcel, matching createTypedArrayList
        // on the reading side.
        dest.writeTypedList(scheduleList);
        dest.writeByte((byte) (isDetailExpanded ? 1 : 0));
        dest.writeString(discountCode);
        dest.writeByte((byte) (isDiscountAvailabl ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}
