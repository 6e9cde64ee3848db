/*
 * Pairs a points value with a data value, both kept as strings.
 */
package lorrotec.connect.model

data class dummyPoints(

        val points: String,
        val data: String
)
