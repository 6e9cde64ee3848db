package lorrotec.connect.model

/**
 * Field names match response keys, so renaming breaks deserialization.
 */
data class DayMst(val BLOCK_CODE:String,val CODE:String,val DESCRIPTION:String,val IDENTIFIER:String,val status:Boolean)
