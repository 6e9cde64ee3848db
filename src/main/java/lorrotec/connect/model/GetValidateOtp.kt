package lorrotec.connect.model

data class GetValidateOtp(
        val Response: List<ValidateOtpResponse>
)
