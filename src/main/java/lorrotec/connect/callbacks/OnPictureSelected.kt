/*
 * Callback receiving an Intent holding picture data to process.
 */
package lorrotec.connect.callbacks

import android.content.Intent

interface OnPictureSelected{


    fun processPictureData(data :Intent)
}
