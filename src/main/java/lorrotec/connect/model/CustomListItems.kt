/*
 * Groups mutable CustomListItemsData entries under a title.
 */
package lorrotec.connect.model

data class CustomListItems(
        var title: String,
        var subcat: ArrayList<CustomListItemsData>
)
