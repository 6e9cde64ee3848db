/*
 * Groups an image path, a service type and a VAS code as three strings.
 */
package lorrotec.connect.model

data class ZeeFiveStatus(
    val IMAGE_PATH: String,
    val SERVICE_TYPE: String,
    val VAS_CODE: String
)
