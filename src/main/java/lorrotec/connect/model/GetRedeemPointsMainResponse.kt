/*
 * Holds the Response list of GetRedeemPoints entries; the property has no @SerializedName, so its
 * own name is the key.
 */
package lorrotec.connect.model

data class GetRedeemPointsMainResponse(
    val Response: List<GetRedeemPoints>
)
