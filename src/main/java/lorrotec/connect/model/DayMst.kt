/*
 * Gson record whose JSON key IDENTIFIER maps to iDENTIFIER, plus a status flag.
 */
package lorrotec.connect.model

import com.google.gson.annotations.SerializedName

data class DayMst(val BLOCK_CODE:String,val CODE:String,val DESCRIPTION:String,@SerializedName("IDENTIFIER") val iDENTIFIER:String,val status:Boolean)
