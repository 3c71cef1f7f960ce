/*
 * Describes one user record from the login response's user_data array, filled by Gson using the
 * SerializedName keys. It covers identifiers, real names, the stored password value, enable and
 * verification flags, partner and type values, education, domain, session, login-method flags,
 * masked id, contact details and a paid-user flag. There is no logic; each accessor reads or
 * writes one field. Several fields have two accessor pairs with different capitalisation that
 * touch the same field, so writes through either spelling are seen by the other.
 */
package series.test.online.com.onlinetestseries.model.loginsignupmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("real_fname")
    @Expose
    private String realFname;
    @SerializedName("real_lname")
    @Expose
    private String realLname;
    /**
     * Holds whatever string the server sends under password; this class applies no transformation
     * to it.
     */
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("user_enable")
    @Expose
    private String userEnable;
    /**
     * Both getEVerify/setEVerify and geteVerify/seteVerify reach this field. The same doubling
     * applies to eVerifyMethod, mVerify and mVerifyMethod, so code using either naming convention
     * stays in step.
     */
    @SerializedName("e_verify")
    @Expose
    private String eVerify;
    /**
     * Typed Object, so Gson stores whatever JSON type arrives: a String for text, a Double for any
     * number, a map for an object, or null. Callers must check the type before casting; partnerId
     * and userType below follow the same rule.
     */
    @SerializedName("e_verify_method")
    @Expose
    private Object eVerifyMethod;
    @SerializedName("m_verify")
    @Expose
    private String mVerify;
    @SerializedName("m_verify_method")
    @Expose
    private String mVerifyMethod;
    @SerializedName("partner_id")
    @Expose
    private Object partnerId;
    @SerializedName("user_type")
    @Expose
    private Object userType;
    @SerializedName("education")
    @Expose
    private String education;
    @SerializedName("domain")
    @Expose
    private String domain;
    @SerializedName("attempting_session")
    @Expose
    private String attemptingSession;
    /**
     * The user, email and mobile login values are kept as the strings the server sends; no
     * conversion to booleans happens here.
     */
    @SerializedName("user_login")
    @Expose
    private String userLogin;
    @SerializedName("email_login")
    @Expose
    private String emailLogin;
    @SerializedName("mobile_login")
    @Expose
    private String mobileLogin;
    /**
     * Kept separate from userId; nothing here derives one from the other, and each comes straight
     * from its own JSON key.
     */
    @SerializedName("masked_user_id")
    @Expose
    private String maskedUserId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    /**
     * Boolean wrapper, so it stays null when is_paid_user is absent; getPaidUser passes that null
     * on, and unboxing it in a condition would throw.
     */
    @SerializedName("is_paid_user")
    @Expose
    private Boolean isPaidUser;


    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The mobileNumber
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * @param mobileNumber The mobile_number
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * @return The userEnable
     */
    public String getUserEnable() {
        return userEnable;
    }

    /**
     * @param userEnable The user_enable
     */
    public void setUserEnable(String userEnable) {
        this.userEnable = userEnable;
    }

    /**
     * @return The eVerify
     */
    public String getEVerify() {
        return eVerify;
    }

    /**
     * @param eVerify The e_verify
     */
    public void setEVerify(String eVerify) {
        this.eVerify = eVerify;
    }

    /**
     * @return The eVerifyMethod
     */
    public Object getEVerifyMethod() {
        return eVerifyMethod;
    }

    /**
     * @param eVerifyMethod The e_verify_method
     */
    public void setEVerifyMethod(Object eVerifyMethod) {
        this.eVerifyMethod = eVerifyMethod;
    }

    /**
     * @return The mVerify
     */
    public String getMVerify() {
        return mVerify;
    }

    /**
     * @param mVerify The m_verify
     */
    public void setMVerify(String mVerify) {
        this.mVerify = mVerify;
    }

    /**
     * @return The mVerifyMethod
     */
    public String getMVerifyMethod() {
        return mVerifyMethod;
    }

    /**
     * @param mVerifyMethod The m_verify_method
     */
    public void setMVerifyMethod(String mVerifyMethod) {
        this.mVerifyMethod = mVerifyMethod;
    }

    /**
     * @return The partnerId
     */
    public Object getPartnerId() {
        return partnerId;
    }

    /**
     * @param partnerId The partner_id
     */
    public void setPartnerId(Object partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * @return The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return The userType
     */
    public Object getUserType() {
        return userType;
    }

    /**
     * @param userType The user_type
     */
    public void setUserType(Object userType) {
        this.userType = userType;
    }

    /**
     * @return The realFname
     */
    public String getRealFname() {
        return realFname;
    }

    /**
     * @param realFname The real_fname
     */
    public void setRealFname(String realFname) {
        this.realFname = realFname;
    }

    /**
     * @return The realLname
     */
    public String getRealLname() {
        return realLname;
    }

    /**
     * @param realLname The real_lname
     */
    public void setRealLname(String realLname) {
        this.realLname = realLname;
    }

    /**
     * @return The education
     */
    public String getEducation() {
        return education;
    }

    /**
     * @param education The education
     */
    public void setEducation(String education) {
        this.education = education;
    }

    /**
     * @return The domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * @param domain The domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @return The attemptingSession
     */
    public String getAttemptingSession() {
        return attemptingSession;
    }

    /**
     * @param attemptingSession The attempting_session
     */
    public void setAttemptingSession(String attemptingSession) {
        this.attemptingSession = attemptingSession;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getEmailLogin() {
        return emailLogin;
    }

    public void setEmailLogin(String emailLogin) {
        this.emailLogin = emailLogin;
    }

    public String getMobileLogin() {
        return mobileLogin;
    }

    public void setMobileLogin(String mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public String getMaskedUserId() {
        return maskedUserId;
    }

    public void setMaskedUserId(String maskedUserId) {
        this.maskedUserId = maskedUserId;
    }

    /**
     * Second getter for eVerify, with a lower-case e after get; it returns the same field as
     * getEVerify.
     */
    public String geteVerify() {
        return eVerify;
    }

    public void seteVerify(String eVerify) {
        this.eVerify = eVerify;
    }

    public Object geteVerifyMethod() {
        return eVerifyMethod;
    }

    public void seteVerifyMethod(Object eVerifyMethod) {
        this.eVerifyMethod = eVerifyMethod;
    }

    /**
     * Same pairing for mVerify: this and getMVerify return one field, and setmVerify and
     * setMVerify write the same one.
     */
    public String getmVerify() {
        return mVerify;
    }

    public void setmVerify(String mVerify) {
        this.mVerify = mVerify;
    }

    public String getmVerifyMethod() {
        return mVerifyMethod;
    }

    public void setmVerifyMethod(String mVerifyMethod) {
        this.mVerifyMethod = mVerifyMethod;
    }

    /**
     * Named without the field's is prefix; reads isPaidUser directly, so a null value passes
     * through unchanged.
     */
    public Boolean getPaidUser() {
        return isPaidUser;
    }

    /**
     * Assigns the field without this because the parameter name paidUser differs from isPaidUser.
     */
    public void setPaidUser(Boolean paidUser) {
        isPaidUser = paidUser;
    }

}
