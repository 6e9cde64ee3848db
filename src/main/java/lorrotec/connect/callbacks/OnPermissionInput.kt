/*
 * Callback reporting whether a permission was granted, as a Boolean.
 */
package lorrotec.connect.callbacks

interface OnPermissionInput{
    fun permissionGranted(isGranted:Boolean)
}
