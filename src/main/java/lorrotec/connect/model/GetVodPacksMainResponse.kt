/*
 * Groups a list of ExistingPack entries with a list of VodPackDetail entries.
 */
package lorrotec.connect.model

data class GetVodPacksMainResponse(
        val ExistingPack: List<ExistingPack>,
        val VodPackDetails: List<VodPackDetail>
)
