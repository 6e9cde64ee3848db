package lorrotec.connect.model

/**
 * The lowercase status is a Boolean, unlike the uppercase String fields.
 */
data class TimeMst (

    val BLOCK_CODE : String,
    val CODE : String,
    val DESCRIPTION : String,
    val IDENTIFIER : String,
    val status : Boolean
)
