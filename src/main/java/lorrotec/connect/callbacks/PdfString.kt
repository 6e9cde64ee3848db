/*
 * Callback delivering a submitted file path as a single string.
 */
package lorrotec.connect.callbacks

interface PdfString {
    fun onSubmit(filepath : String)
}
