/*
 * Holds one record of seven strings read by Gson, with the JSON key DATA mapped to dATA, and
 * passes it between Android components as a Parcelable.
 */
package lorrotec.connect.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataNext(
    @SerializedName("DATA") val dATA: String,
    val DATA_ID: String,
    val IS_ACCESS: String,
    val IS_STATUS: String,
    val LINK: String,
    val LINK_TYPE: String,
    val VALUE: String
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; any reordering shifts values, and
     * a null string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dATA)
        parcel.writeString(DATA_ID)
        parcel.writeString(IS_ACCESS)
        parcel.writeString(IS_STATUS)
        parcel.writeString(LINK)
        parcel.writeString(LINK_TYPE)
        parcel.writeString(VALUE)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<DataNext> {
        override fun createFromParcel(parcel: Parcel): DataNext {
            return DataNext(parcel)
        }

        override fun newArray(size: Int): Array<DataNext?> {
            return arrayOfNulls(size)
        }
    }
}
