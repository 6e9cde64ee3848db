/*
 * Callback requesting a download for the given transaction code string.
 */
package lorrotec.connect.callbacks

interface DownloadPDF {

    fun download(transactionCode: String)
}
