/*
 * Callback passing a position and a video URL string together.
 */
package lorrotec.connect.callbacks

interface VideoInterFace {

    fun mvideoData(positon: Int, videoUrl: String)
}
