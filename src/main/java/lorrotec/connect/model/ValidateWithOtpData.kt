package lorrotec.connect.model

/**
 * The overall ResponseCode and ResponseMsg sit beside a list of per-item validateOtp entries.
 */
data class ValidateWithOtpData(val Response: List<validateOtp>,
                               val ResponseCode: String,
                               val ResponseMsg: String
)
