/*
 * Holds a student's mobile number in plain and masked form together with a code, and makes it
 * Parcelable so it can travel inside a Bundle. writeToParcel and the Parcel constructor must
 * handle the three strings in the same order.
 */
package series.test.online.com.onlinetestseries.classroomtallentex

import android.os.Parcel
import android.os.Parcelable

data class MobileData(
    val code: String,
    val masked_mobile_number: String,
    val mobile_number: String
): Parcelable {
    /**
     * Reads code, masked_mobile_number and mobile_number in the order writeToParcel wrote them.
     * Each !! throws if a string in the Parcel is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(masked_mobile_number)
        parcel.writeString(mobile_number)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MobileData> {
        override fun createFromParcel(parcel: Parcel): MobileData {
            return MobileData(parcel)
        }

        override fun newArray(size: Int): Array<MobileData?> {
            return arrayOfNulls(size)
        }
    }
}
