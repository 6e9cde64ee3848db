/*
 * Callback taking group and child positions with dataId, or next-step strings.
 */
package lorrotec.connect.callbacks

interface ComplaintProcess {

    fun compaint(groupPosition: Int, childPosition: Int, dataId: String)
    fun displayNextStep(subCat: String, dataId: String, flag: String, question : String)
}
