/*
 * Flat record of eleven String properties; unlike GetDodPacksMainResponse and GetFLTData, none of
 * its properties uses @SerializedName.
 */
package lorrotec.connect.model

data class GetHelpSupportNew(
    val SUBCAT_DESC: String,
    val DATA: String,
    val VALUE: String,
    val LINK: String,
    val LINK_TYPE: String,
    val DATA_ID: String,
    val CAT_DESC: String,
    val CAT_ID: String,
    val SUB_CAT_ID: String,
    val IS_ACCESS: String,
    val IS_STATUS: String
)
