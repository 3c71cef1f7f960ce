/*
 * Gson fills the three reply fields and the sending screen sets the other three. Parcelable then
 * carries all six to the next screen, where CREATOR rebuilds the model through the Parcel
 * constructor.
 */
package series.test.online.com.onlinetestseries.classroomtallentex

import android.os.Parcel
import android.os.Parcelable

/**
 * Reply to the OTP request for two mobile numbers, read by Gson (status, msg_otp, mobile_data).
 * dob, rollNumber and flagUrl are not in the reply: the sending screen copies them in before the
 * model is parcelled to the OTP screen.
 */
class SendOtpMultiMobileModel() : Parcelable {
    /**
     * The class has a no-argument constructor, so these defaults stay in place for any key Gson
     * does not find.
     */
    var status: String = ""
    var msg_otp: String = ""
    var mobile_data: ArrayList<MobileData> = ArrayList()
    var dob: String = ""
    var rollNumber: String = ""
    var flagUrl: String = ""

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString() ?: ""
        msg_otp = parcel.readString() ?: ""
        // Every ?: fallback turns a null read back into an empty value, which keeps the properties
        // non-null.
        mobile_data = parcel.createTypedArrayList(MobileData.CREATOR) ?: ArrayList()
        dob = parcel.readString() ?: ""
        rollNumber = parcel.readString() ?: ""
        flagUrl = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(msg_otp)
        // A typed list: each MobileData writes itself, and no class name goes into the parcel.
        parcel.writeTypedList(mobile_data)
        parcel.writeString(dob)
        parcel.writeString(rollNumber)
        parcel.writeString(flagUrl)
    }

    override fun describeContents(): Int {
        // The contents hold no file descriptors, so no flags are reported.
        return 0
    }

    /**
     * Named CREATOR so the platform finds the required static CREATOR field when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<SendOtpMultiMobileModel> {
        override fun createFromParcel(parcel: Parcel): SendOtpMultiMobileModel {
            return SendOtpMultiMobileModel(parcel)
        }

        override fun newArray(size: Int): Array<SendOtpMultiMobileModel?> {
            return arrayOfNulls(size)
        }
    }
}
