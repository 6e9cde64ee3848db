/*
 * Wraps a response body whose "Response" property lists SaveVODRequest entries.
 */
package lorrotec.connect.model

data class SaveVODRequestMainResponse(val Response: List<SaveVODRequest>)
