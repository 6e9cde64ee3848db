package lorrotec.connect.model

/**
 * Field names double as JSON keys, so renaming any property breaks parsing.
 */
data class validateLoginDetialsData(val Response:List<ValidateLoginNumber>,
                                    val ResponseCode:String,
                                    val ResponseMsg:String)
