/*
 * Holds a single Int named image and nothing else.
 */
package lorrotec.connect.model

data class DummyList(val image:Int)
