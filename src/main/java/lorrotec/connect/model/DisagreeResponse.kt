/*
 * Wraps the list of DisagreeData items found under the Response key.
 */
package lorrotec.connect.model

data class DisagreeResponse(val Response:List<DisagreeData>)
