package lorrotec.connect.model

/**
 * Charges and KEY_QTY are held as Strings, so any arithmetic needs explicit parsing first.
 */
data class CustomListItemsData(
        var A_PLAN_DESC: String,
        var Charges: String,
        var KEY_QTY: String,
        var A_PLAN_CODE: String,
        var imagePath: String
)
