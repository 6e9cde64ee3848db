/*
 * Pairs the plan list with its add-on list in one response object.
 */
package lorrotec.connect.model

data class GetPlanDetailsMainResponse(
        val AddOnDetails: List<AddOnDetail>,
        val PlanDetails: List<PlanDetail>
)
