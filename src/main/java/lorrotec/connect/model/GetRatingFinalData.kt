package lorrotec.connect.model

/**
 * Holds one answer: the question id paired with the feedback text given.
 */
data class GetRatingFinalData(var qID: String, var feedBack: String)
