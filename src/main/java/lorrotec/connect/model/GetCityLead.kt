package lorrotec.connect.model

/**
 * Response holds ResponseNew entries, alongside the response code and message.
 */
data class GetCityLead(val Response : MutableList<lorrotec.connect.model.ResponseNew>, val ResponseCode: String,val ResponseMsg : String)
