/*
 * Carries one complaint entry of eleven strings as an Android Parcelable: writeToParcel flattens
 * the fields in declaration order and CREATOR rebuilds them through the Parcel constructor.
 */
package lorrotec.connect.model

import android.os.Parcel
import android.os.Parcelable

data class GetComplaint(val CAT_DESC : String,val CAT_ID : String,
                        val DATA : String,val DATA_ID : String,val LINK : String,val LINK_TYPE : String,
                        val SUBCAT_DESC : String,val SUB_CAT_ID : String,val VALUE : String,val IS_ACCESS : String,
                        val IS_STATUS : String ) : Parcelable {
    /**
     * Reads in exactly writeToParcel's order; reordering either side puts values in the wrong
     * fields, and !! throws on a null read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(CAT_DESC)
        parcel.writeString(CAT_ID)
        parcel.writeString(DATA)
        parcel.writeString(DATA_ID)
        parcel.writeString(LINK)
        parcel.writeString(LINK_TYPE)
        parcel.writeString(SUBCAT_DESC)
        parcel.writeString(SUB_CAT_ID)
        parcel.writeString(VALUE)
        parcel.writeString(IS_ACCESS)
        parcel.writeString(IS_STATUS)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when unparceling, so the name must stay.
     */
    companion object CREATOR : Parcelable.Creator<GetComplaint> {
        override fun createFromParcel(parcel: Parcel): GetComplaint {
            return GetComplaint(parcel)
        }

        override fun newArray(size: Int): Array<GetComplaint?> {
            return arrayOfNulls(size)
        }
    }
}
