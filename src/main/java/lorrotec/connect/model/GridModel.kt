/*
 * Pairs a title with an Int image value for one grid entry.
 */
package lorrotec.connect.model

data class GridModel (val title:String,val image:Int)
