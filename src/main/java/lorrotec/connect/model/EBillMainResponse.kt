package lorrotec.connect.model

/**
 * The wrapper key Response must match the payload; the list may be empty.
 */
data class EBillMainResponse(val Response:List<EBill>)
