/*
 * Callbacks a caller implements to receive item actions such as share, seat and gift-box requests.
 */
package com.fenrora.quqianshou.util.helper

interface OnItemClickListener {
    fun share(shareId: Int?, time: Long)
    fun getMainPage(uid: String?,type: Int)
    fun onItemKtvWheatClick()
    fun showOrderSeat(uid: String?)
    fun showGiftBox(uid: String?)
}
