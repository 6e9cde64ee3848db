/*
 * Rating question record that can be passed between Android components as a Parcelable. Its five
 * strings are written by writeToParcel and read back by the Parcel constructor in the same order.
 */
package lorrotec.connect.model

import android.os.Parcel
import android.os.Parcelable

data class GetRatingData(val cat_id: String, val category: String, val q_id: String, val question: String, val q_type: String) :Parcelable{
    /**
     * Reads the strings in the exact order writeToParcel wrote them. A null string throws a
     * NullPointerException through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cat_id.toString())
        parcel.writeString(category.toString())
        parcel.writeString(q_id.toString())
        parcel.writeString(question.toString())
        parcel.writeString(q_type.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetRatingData> {
        override fun createFromParcel(parcel: Parcel): GetRatingData {
            return GetRatingData(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<GetRatingData?> {
            return arrayOfNulls(size)
        }
    }

}
