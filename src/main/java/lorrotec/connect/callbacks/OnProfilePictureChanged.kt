/*
 * Callback asking for a picture change, given a Context to use.
 */
package lorrotec.connect.callbacks

import android.content.Context

interface OnProfilePictureChanged {
    fun changePicture( mContext : Context)
}
