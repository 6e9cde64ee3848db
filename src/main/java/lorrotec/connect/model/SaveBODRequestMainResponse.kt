/*
 * Lists SaveBODRequest entries; under Gson the unannotated property name Response is the key.
 */
package lorrotec.connect.model

data class SaveBODRequestMainResponse(
    val Response: List<SaveBODRequest>
)
