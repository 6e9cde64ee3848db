/*
 * Callback passing an image path plus its link type and web link.
 */
package lorrotec.connect.callbacks

interface CallBackImage {

    fun callImage(path: String, linkType: String, webLink: String)

}
