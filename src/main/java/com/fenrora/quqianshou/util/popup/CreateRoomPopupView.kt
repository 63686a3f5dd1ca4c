/*
 * A full-screen room-creation popup. Its expiry times and KTV switch are read from Preference
 * once, at construction. onCreate fills a CreateRoomAdapter with the room types
 * buildCreateRoomData allows. A tap on an item's end container either posts EVENT_ROOM_CREATE on
 * the default EventBus or opens CardBuyActivity when that type's expiry has passed, and then the
 * popup dismisses.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.OnLazyClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.bean.CreateRoomBean
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.CreateRoomAdapter
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity
import com.fenrora.quqianshou.util.getAppFieldNameByKey
import com.fenrora.quqianshou.util.isHideRoomByType
import com.fenrora.quqianshou.util.isOpenEnableExclusive
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import org.greenrobot.eventbus.EventBus

/**
 * 创建房间弹框
 */
class CreateRoomPopupView(context: Context) : CenterPopupView(context), OnLazyClickListener,
    BaseQuickAdapter.OnItemChildClickListener {


    //三天过期时间
    private val sTime = Preference.getLong(context,"key_three_time")
    /**
     * Expiry values are compared with System.currentTimeMillis, so they act as epoch milliseconds:
     * vTime gates type 5, mAuction type 7 and mKTV type 9.
     */
    private val vTime = Preference.getLong(context,"key_seven_time")
    private val mAuction = Preference.getLong(context,"KEY_AUCTION_TIME")
    private val mKTV = Preference.getLong(context,"KEY_KTV_TIME")
    /**
     * These are read when the popup is constructed, so values saved to Preference later only apply
     * to a newly built popup.
     */
    private val mKtvOpen = Preference.getBoolean(context,"KEY_KTV_OPEN_QQS")
    override fun getImplLayoutId(): Int {
        return R.layout.popup_create_room_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.iv_popupCreateRoom_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popupCreateRoom_buy).setOnClickListener(this)

        val rv = findViewById<RecyclerView>(R.id.rv_popupCreateRoom_center)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = CreateRoomAdapter()
        rv.adapter = adapter

        adapter.setOnItemChildClickListener(this)
        adapter.updateData()
        adapter.setNewData(buildCreateRoomData())

        // UserManager's gender check decides whether the confirm image shows; INVISIBLE still
        // keeps its space in the layout.
        if (UserManager.isWomanFreeRoom(UserManager.getGender())){
            findViewById<ImageView>(R.id.iv_popupCreateRoom_confirm).visibility = View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_popupCreateRoom_confirm).visibility = View.VISIBLE
        }
    }

    override fun onLazyClick(v: View) {

        when (v.id) {

            R.id.iv_popupCreateRoom_close -> {
                dismiss()
            }

            R.id.iv_popupCreateRoom_buy -> { //购买黑卡
                CardBuyActivity.startActivity(context)
                dismiss()
            }
        }
    }

    /**
     * Builds the list in the fixed order 1, 2, 5, 7, 9, adding each entry only when its check
     * passes, so the list can be empty. Titles for types 1 and 5 come from getAppFieldNameByKey
     * with the given default.
     */
    private fun buildCreateRoomData(): ArrayList<CreateRoomBean> {

        val res = ArrayList<CreateRoomBean>()
        if(isHideRoomByType(1).not()){ //3人聚会房
            res.add(CreateRoomBean(getAppFieldNameByKey("normalR", "3人聚会房"), 1))
        }
        if(isOpenEnableExclusive()){ //专属房
            res.add(CreateRoomBean("专属聚会房", 2))
        }
        if(isHideRoomByType(5).not()){ //7人交友房
            res.add(CreateRoomBean(getAppFieldNameByKey("angelR", "7人交友房"), 5))
        }
        if(isHideRoomByType(7).not()){ //拍卖房
            res.add(CreateRoomBean("拍卖房", 7))
        }
        if (mKtvOpen) { //9人K歌房
            res.add(CreateRoomBean("9人K歌房", 9))
        }
        return res
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if(adapter == null) return
        // Only taps on the end container act; a null view or any other child view is ignored and
        // the popup stays open.
        if (view != null && view.id == R.id.cl_adapterCreateRoom_endContainer) {

            // position indexes adapter.data directly, and the cast assumes each item is a
            // CreateRoomBean, as buildCreateRoomData supplies.
            val userData = adapter.data[position] as CreateRoomBean
            val sex = Preference.getInt(view.context, "userGender") //用户性别
            val userName = Preference.getString(view.context, "userName")
            // The title is the stored user name followed by the createRoom field, e.g. the name A
            // with the default gives A的聚会派对房.
            val title = String.format("%s%s", userName,getAppFieldNameByKey("createRoom", "的聚会派对房"))

            //聚会房 专属房
            if (userData.roomType == 1 || userData.roomType == 2) {

                // For types 1 and 2, if key_open_free is true and the stored gender is 2, the room
                // is created without checking sTime.
                if(Preference.getBoolean(view.context,"key_open_free") && sex == 2){
                    //发起创建房间请求
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE,userData.roomType.toString(),title))
                }else{
                    // Example: with sTime at 1000, a user rejected by isWomanFreeRoom at time 1500
                    // is sent to CardBuyActivity, while at time 900 the create event is posted
                    // instead.
                    if(System.currentTimeMillis() >= sTime && !UserManager.isWomanFreeRoom(sex)){
                        CardBuyActivity.startActivity(view.context)
                    }else {
                        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE,userData.roomType.toString(),title))
                    }
                }


            } else if (userData.roomType == 5) { //7人房
                // Same rule as above using vTime, with CardBuyActivity given the argument 1; type
                // 7 passes 2 and type 9 passes 3.
                if(System.currentTimeMillis() >= vTime&& !UserManager.isWomanFreeRoom(sex)){
                    CardBuyActivity.startActivity(view.context,1)
                }else {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE,userData.roomType.toString(),title))
                }
            } else if (userData.roomType == 7) { //拍卖房
                if(System.currentTimeMillis() >= mAuction && !UserManager.isWomanFreeRoom(sex)){
                    CardBuyActivity.startActivity(view.context,2)
                }else {
                    // The auction title is the user name plus 拍卖房, not the createRoom field.
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE,userData.roomType.toString(),"$userName"+"拍卖房"))
                }
            } else if (userData.roomType == 8){ //唱歌房
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE,userData.roomType.toString(),"唱歌房"))
            }else if (userData.roomType == 9){
                if(System.currentTimeMillis() >= mKTV && !UserManager.isWomanFreeRoom(sex)){
                    CardBuyActivity.startActivity(view.context,3)
                }else {
                    // Type 9 posts the fixed type string 9 and the title 9人KTV房, without the user
                    // name.
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_CREATE, "9","9人KTV房"))
                }
            }


            // Dismissal follows every end-container tap, whichever branch ran.
            dismiss()
        }
    }

    override fun getMaxWidth(): Int {
        return DeviceUtil.getWindowWidth(context)
    }

    override fun getMaxHeight(): Int {
        return DeviceUtil.getWindowHeight(context)
    }

    override fun getPopupHeight(): Int {
        return DeviceUtil.getWindowHeight(context)
    }


}
