/*
 * Wraps a response body whose "Response" property lists SaveGameCounterResponse entries.
 */
package lorrotec.connect.model

data class SaveGameCounterMainResponse(val Response: List<SaveGameCounterResponse>)
