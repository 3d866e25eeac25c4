/*
 * Contract for one paired-device list row, given a name, an icon resource and a name colour
 * attribute.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IAssociatedDevicesItemView {
    fun setDeviceName (name : String)
    fun setDeviceDrawable (resourceDrawableId : Int)
    fun setDeviceNameColor(resourceColorAttrId: Int)
}
