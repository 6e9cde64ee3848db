/*
 * Groups three lists (packs, point summaries and point details) into one response object.
 */
package lorrotec.connect.model

data class GetPointStamentMainResponse(
        val PacksDetails: List<PacksDetail>,
        val PointSummary: List<PointSummary>,
        val PointsDetails: List<PointsDetail>
)
