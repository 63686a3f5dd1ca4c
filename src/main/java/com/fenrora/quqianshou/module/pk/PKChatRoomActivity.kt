/*
 * Runs a chat room screen with PK features: it reads the room id and type from the launching
 * intent, builds the input bar, voice, red-packet and animation views, and asks the socket helper
 * to enter the room. PKChatRoomViewModel owns the room state and emits PKChatRoomViewEvent values,
 * which renderViewEvent turns into dialogs, toasts, background and mute updates. A
 * PKChatRoomHelperViewModel, built by a factory from rid and roomType, receives the view model,
 * both effect helpers and the input view, and runs the room's helper objects. Order matters:
 * parseIntent must run before any helper is given rid, and roomHelperViewModel must be assigned
 * before initViewModel uses it.
 */
package com.fenrora.quqianshou.module.pk

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.pomelo.websocket.PomeloClient
import com.fenrora.commonlibrary.utils.CustomLoadingDialog
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.core.observeEvent
import com.fenrora.quqianshou.handler.OnEffectPlayingListener
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.module.unity.UnitySharedClass
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.isScreenShotEnable
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.PKChatRoomChatInputCallBack
import com.fenrora.quqianshou.util.ReleaseActivityUtils
import com.fenrora.quqianshou.util.audio.MessageAudioControl
import com.fenrora.quqianshou.util.extension.PkRoomHelperFactory
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.util.share.ShareHelper
import com.fenrora.quqianshou.widget.ChatVoiceLayout
import com.fenrora.quqianshou.widget.PkChatRoomInputView
import com.fenrora.quqianshou.widget.RoomRankDialog
import com.fenrora.quqianshou.widget.UserPreferDialog
import com.fenrora.quqianshou.widget.VoiceRecordButton
import java.lang.ref.SoftReference
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 包含pk的聊天房间
 */
class PKChatRoomActivity : AppCompatActivity(), CheckReceivedUserInRoom {

  /**
   * Plays effects in the gift container; its end callback, like the banner helper's, tells every
   * room helper that playback ended. Both helpers are passed to roomHelperViewModel in
   * initRoomHelpers.
   */
  private var mEffectAnimHelper: EffectAnimHelper? = null
  private var mEnterBannerAnimHelper: EffectAnimHelper? = null

  private var roomInputView: PkChatRoomInputView? = null
  private var alertDialog: AlertDialog? = null
  /**
   * Created and started only on the first level-up event and cancelled in onDestroy.
   */
  private var levelUpdateAnimator: ObjectAnimator? = null
  /**
   * Built lazily on the first voice upload and reused for every later upload.
   */
  private var compressDialog: CustomLoadingDialog? = null

  private val viewModel: PKChatRoomViewModel by viewModels()
  private val userServiceModel by viewModels<UserViewModel>()
  /**
   * Assigned in onCreate after initView; the listeners set in initView only read it when tapped,
   * but anything reading it before that assignment throws.
   */
  private lateinit var roomHelperViewModel: PKChatRoomHelperViewModel

  /**
   *  房间红包助手
   */
  private var roomPacketHelper: RoomRedPacketHelper? = null

  private fun initImmersionBar() {
    ImmersionBar.with(this)
      .keyboardEnable(false)
      .statusBarDarkFont(false, 0.2f)
      .init()
  }

  /**
   * Runs before super.onCreate so the window flag is set before any content is attached.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    forbidSecureSetting()
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pk_chat_room)
    initImmersionBar()
    // Must come before initView and the factory, because the red-packet helper and the helper view
    // model both take rid and roomType by value.
    parseIntent()
    initView()
    roomHelperViewModel =
      ViewModelProvider(
        this,
        PkRoomHelperFactory(SoftReference<AppCompatActivity>(this), rid, roomType)
      )
        .get(PKChatRoomHelperViewModel::class.java)
    // Uses the helper view model just assigned, so it cannot move above it. ViewModelProvider
    // hands back an existing PKChatRoomHelperViewModel if one is already stored, and then the
    // factory is not used.
    initViewModel()
    // Asked once both view models subscribe to the reply (16094).
    RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType)
    WorldBroadcastHelper.setRoomData(rid, null)
  }

  /**
   * Refreshes only rid and roomType and enters the room again; the red-packet helper and helper
   * view model built in onCreate are not rebuilt and keep the values they got then.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    setIntent(intent)
    parseIntent()
    RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType)
  }

  private var rid = ""
  private var roomType = ""

  private fun parseIntent() {
    val intent = intent
    // A missing extra, or a null one put by startActivity, becomes an empty string.
    rid = intent?.getStringExtra("rid") ?: ""
    roomType = intent?.getStringExtra("roomType") ?: ""
  }

  private fun initView() {
    val context: Context = this
    // Non-cancellable, so the only way out is the reconnect button. ReconnectSocket shows it and
    // RestartActivity dismisses it.
    alertDialog =
      AlertDialog.Builder(context)
        .setMessage("您已掉线，请点击重连")
        .setPositiveButton("重连") { dialog, _ ->
          PomeloClient.getInstance().reconnectClient(-1)
          dialog.dismiss()
        }
        .create()
    alertDialog?.setCancelable(false)
    roomInputView = findViewById<PkChatRoomInputView>(R.id.layout_bottom)

    //==================== 红包助手 ===========================================
    roomPacketHelper = RoomRedPacketHelper(this, rid)
    roomPacketHelper?.roomType = roomType
    roomPacketHelper?.attachRedCountView(roomInputView?.getRedPackageView())
    // Tapping the callback shares the room, by rid and roomType, through ShareHelper.shareToMiniWX
    // with empty title and description.
    roomPacketHelper?.callBack = CallBack { ShareHelper.shareToMiniWX(this, "", "", rid, roomType) }

    //==================== 聊天输入 ===========================================
    roomInputView?.roomChatInputCallBack = object : PKChatRoomChatInputCallBack {

      override fun isHasBlackList(): Boolean {
        return BlackListHelper.isHasBlackList(this@PKChatRoomActivity, rid)
      }

      override fun isForbidSpeak(): Boolean {
        return RoomHelper.isForbidPkUser(viewModel.enterRoom)
      }

      override fun onBack() {
        super.onBack()
        onBackPressed()
      }

      override fun onShowRedPackage() {
        super.onShowRedPackage()
        roomPacketHelper?.onShowSendRedPackage()
      }

      // Returns false, allowing the paid action, only when the profile helper confirms enough
      // diamonds. Otherwise it asks that helper to start a recharge and returns true; if the
      // helper is null nothing is shown, but the result is still true.
      override fun isNedPay(diamond: Int): Boolean {
        if (roomHelperViewModel.userProfileDialogHelper?.checkDiamondEnough(diamond) == true) {
          return false
        }
        roomHelperViewModel.userProfileDialogHelper?.reChargeAction(35)
        return true
      }
    }

    findViewById<ImageView>(R.id.iv_game).setOnClickListener {
      UnitySharedClass.showUnityActivity(this, roomHelperViewModel.roomMsgHelper?.getChatMessageList())
    }

    // 语音布局
    findViewById<ChatVoiceLayout>(R.id.voice_layout).setOnVoiceListener { url, time -> uploadVoice(url, time) }
    // The voice layout receives the record button's state changes, and its own listener sends the
    // recorded file to uploadVoice.
    findViewById<VoiceRecordButton>(R.id.voice_btn).recordStateCallback = findViewById<ChatVoiceLayout>(R.id.voice_layout)
    findViewById<ImageView>(R.id.iv_skill).setOnClickListener {
      roomHelperViewModel.userProfileDialogHelper?.showUpgradeSkillDialogFragment()
    }
  }

  private fun uploadVoice(filePath: String, time: Int) {
    if (compressDialog == null) {
      compressDialog = CustomLoadingDialog.get(
        this,
        "发送中..."
      )
    }
    compressDialog?.show()
    // The mute check runs when the first callback fires, after the upload, so a user muted during
    // the upload gets a toast and nothing is sent. Otherwise the uploaded name and the duration go
    // out through the input view's socket send.
    userServiceModel.uploadVoice(filePath, {
      if (RoomHelper.isForbidPkUser(viewModel.enterRoom)) {
        ToastUtil.show("您在当前房间被禁言")
      } else {
        roomInputView?.sendSocketMsg(null, false, it.name, time)
      }
    }, {
      // The second callback dismisses the loading dialog shown above.
      compressDialog?.dismiss()
    })
  }

  private fun initViewModel() {
    initPageView()
    initRoomHelpers()
  }

  private fun initPageView() {
    // 给礼物相关动画准备下
    mEffectAnimHelper =
      EffectAnimHelper(this).bindBaseData(
        findViewById<View>(R.id.rl_pagView_container) as ViewGroup,
        object : OnEffectPlayingListener() {
          override fun isOpenGiftVoice(): Boolean {
            return LiveHelper.isOpenGiftVoice(this@PKChatRoomActivity)
          }

          override fun enableUseInnerPlayer(): Boolean {
            return true
          }

          // msgType is passed to every helper together with the gift helper's current card
          // message, which may be null.
          override fun endPlay(msgType: Int) {
            for (i in roomHelperViewModel.roomHelpers.indices) {
              roomHelperViewModel.roomHelpers[i].setPagePlayEndState(
                msgType,
                roomHelperViewModel.roomGiftHelper?.getCardMsg()
              )
            }
          }
        }, 0
      )

    // 给入场Banner相关动画准备下
    mEnterBannerAnimHelper =
      EffectAnimHelper(this).bindBaseData(
        findViewById<View>(R.id.rl_pagView_enter_banner_container) as ViewGroup,
        object : OnEffectPlayingListener() {
          override fun isOpenGiftVoice(): Boolean {
            return LiveHelper.isOpenGiftVoice(this@PKChatRoomActivity)
          }

          override fun enableUseInnerPlayer(): Boolean {
            return true
          }

          override fun endPlay(msgType: Int) {
            for (i in roomHelperViewModel.roomHelpers.indices) {
              roomHelperViewModel.roomHelpers[i].setPagePlayEndState(
                msgType,
                roomHelperViewModel.roomGiftHelper?.getCardMsg()
              )
            }
          }
        }, 0
      )
  }

  private fun initRoomHelpers() {
    // The helpers are set up before the event stream is observed, so every event handler can rely
    // on them being ready.
    roomHelperViewModel.initRoomHelpers(
      viewModel,
      mEffectAnimHelper,
      mEnterBannerAnimHelper,
      roomInputView
    )
    // 监听viewModel事件
    observeEvent(viewModel.viewEvents, this) {
      renderViewEvent(it)
    }
  }

  private fun renderViewEvent(viewEvent: PKChatRoomViewEvent) {
    when (viewEvent) {
      is PKChatRoomViewEvent.ShowApplyFriendDialog -> {
        val preferDialog = UserPreferDialog(this)
        val userPresenter = UserPresenter()
        // Only CustomEvent callbacks are handled; any other type, and any other event code, does
        // nothing. A new UserPresenter is made for each dialog.
        preferDialog.setDataAndEvent(viewEvent.actionApplyFriend) {
          if (it is CustomEvent) {
            when (it.type) {
              CustomEvent.EVENT_USER_INFO_DETAIL -> {
                UserDetailPageActivity.startActivity(this, it.content, rid, "")
              }

              CustomEvent.EVENT_USER_APPLY -> {
                // 同意加好友
                val applyFriend = it.`object` as ActionApplyFriend
                userPresenter.friendAgree(applyFriend.applyId, applyFriend)
              }

              else -> {
              }
            }
          }
        }
      }

      is PKChatRoomViewEvent.ShowLevelUpdate -> {
        findViewById<TextView>(R.id.tv_level_update).visibility = View.VISIBLE
        if (levelUpdateAnimator == null) {
          // There are ten alpha keyframes spread evenly over 5000 ms, nine gaps of about 556 ms,
          // so the text fades in over about 0.56 s, stays opaque, and fades out in the last 0.56
          // s. The view stays VISIBLE at alpha 0 afterwards.
          levelUpdateAnimator = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tv_level_update),
            "alpha",
            0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            0f
          )
          levelUpdateAnimator?.duration = (5 * 1000).toLong()
          levelUpdateAnimator?.start()
        }

        val gradientDrawable =
          findViewById<TextView>(R.id.tv_level_update).background as GradientDrawable
        val vipRank: Int = viewEvent.vipRank
        // Ranks of 9 and below, including negatives, get a solid green, and each band of 20 up to
        // 89 gets its own solid colour; 90 to 149 get three-colour left-to-right gradients. A rank
        // of 150 or more matches no branch, so the background keeps the colours it already had,
        // e.g. 155 shows the last colours used.
        when (vipRank) {
          in Int.MIN_VALUE..9 -> {
            gradientDrawable.setColor(Color.parseColor("#3FCC96"))
          }

          in 10..29 -> {
            gradientDrawable.setColor(Color.parseColor("#16CCD8"))
          }

          in 30..49 -> {
            gradientDrawable.setColor(Color.parseColor("#149CFF"))
          }

          in 50..69 -> {
            gradientDrawable.setColor(Color.parseColor("#FD5A58"))
          }

          in 70..89 -> {
            gradientDrawable.setColor(Color.parseColor("#C443F1"))
          }

          in 90..109 -> {
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            gradientDrawable.colors = intArrayOf(
              Color.parseColor("#9D3FFC"),
              Color.parseColor("#AB83FF"),
              Color.parseColor("#992AFB")
            )
          }

          in 110..129 -> {
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            gradientDrawable.colors = intArrayOf(
              Color.parseColor("#FA6400"),
              Color.parseColor("#F5C416"),
              Color.parseColor("#FA6400")
            )
          }

          in 130..149 -> {
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            gradientDrawable.colors = intArrayOf(
              Color.parseColor("#21002D"),
              Color.parseColor("#750311"),
              Color.parseColor("#21002D")
            )
          }
        }
        findViewById<TextView>(R.id.tv_level_update).text = "恭喜您财富等级升级至 Lv.${viewEvent.vipRank}"
        // Sets back the same drawable object that was changed above.
        findViewById<TextView>(R.id.tv_level_update).background = gradientDrawable
      }

      is PKChatRoomViewEvent.ShowToast -> {
        ToastUtil.show(viewEvent.msg)
      }

      is PKChatRoomViewEvent.QuitRoom -> {
        finish()
      }

      is PKChatRoomViewEvent.RestartActivity -> {
        if (alertDialog?.isShowing == true) {
          alertDialog?.dismiss()
        }
        // Enters the room again with the current rid and roomType, without recreating the
        // activity.
        RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType)
      }

      is PKChatRoomViewEvent.ReconnectSocket -> {
        if (alertDialog?.isShowing == false) {
          alertDialog?.show()
        }
      }

      is PKChatRoomViewEvent.ShowTotalRankDialog -> {
        RoomRankDialog(this, R.style.UserPreferDialogStyle)
          .setDataAndEvent(viewEvent.receiveRankAngelBean)
      }

      // 加入房间成功
      is PKChatRoomViewEvent.EnterRoomEvent -> {
        // A null room in the event does nothing.
        viewEvent.enterRoom?.let {
          // 更新房间背景
          if (!it.roomBG.isNullOrEmpty()) {
            // The check reads the event's room, but the URL is Config.CND_BG followed by
            // viewModel.enterRoom's roomBG. BlurTransformation(10, 1) blurs with radius 10 and
            // sampling 1.
            Glide.with(findViewById<ImageView>(R.id.root_bg_view))
              .asBitmap()
              .load(Config.CND_BG + viewModel.enterRoom?.roomBG)
              .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 1)))
              .into(findViewById<ImageView>(R.id.root_bg_view))
          }
          // 禁言解禁 处理
          if (it.skillForbidTalkEndTime > 0L) {
            roomInputView?.updateForbidTime(it.skillForbidTalkEndTime)
          }
        }
      }

      // 发送礼物
      is PKChatRoomViewEvent.SendGift -> {
        roomHelperViewModel.showProfileDialog(viewEvent.uid, false)
      }

      // 禁言解禁 处理
      is PKChatRoomViewEvent.ForbidEvent -> {
        // Reads the view model's current room, not data from the event, so the event only signals
        // that the mute state may have changed.
        viewModel.enterRoom?.let {
          if (it.skillForbidTalkEndTime > 0L) {
            roomInputView?.updateForbidTime(it.skillForbidTalkEndTime)
          }
        }
      }
    }
  }

  private fun forbidSecureSetting() {
    try {
      // FLAG_SECURE is added only when isScreenShotEnable() returns true; it blocks screenshots
      // and screen recording of this window. Any exception is ignored and the activity starts
      // without the flag.
      if (isScreenShotEnable()) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
      }
    } catch (e: Exception) {
    }
  }

  override fun onBackPressed() {
    // The view model decides whether leaving is allowed; the activity finishes only if it calls
    // the given lambda.
    viewModel.dispatchBackPressed {
      finish()
    }
  }

  override fun onDestroy() {
    // Shared players, broadcasts and audio are released before super.onDestroy; the level animator
    // is cancelled so it stops changing the text view.
    WorldBroadcastHelper.release()
    LMediaPlayerManger.getInstance().releaseAllPlayer()
    levelUpdateAnimator?.cancel()
    MessageAudioControl.getInstance().stopAudio()
    super.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    ReleaseActivityUtils.callOnActivitySaveInstance(this)
  }

  /**
   * 检查用户是否还在安卓端房间内
   */
  override fun isInRoomByUid(chatSpeaker: ChatSpeaker): Boolean {
    // Returns true for every speaker, so any user counts as still in the room.
    return true
  }

  /**
   * Reflects the current rid, so after onNewIntent it returns the new room.
   */
  override val roomId: String get() {
    return rid
  }

  companion object {
    fun startActivity(context: Context, rid: String?, roomType: String?) {
      val intent = Intent(context, PKChatRoomActivity::class.java)
      intent.putExtra("rid", rid)
      intent.putExtra("roomType", roomType)
      context.startActivity(intent)
    }

    /**
     * giftToUid is put into the intent only when FormatUtil.isNotEmpty accepts it; a null or empty
     * value adds no extra.
     */
    fun startActivity(context: Context, rid: String?, roomType: String?,
                      giftToUid: String?) {
      val intent = Intent(context, PKChatRoomActivity::class.java)
      intent.putExtra("rid", rid)
      intent.putExtra("roomType", roomType)
      if (FormatUtil.isNotEmpty(giftToUid)) {
        intent.putExtra("giftToUid", giftToUid)
      }
      context.startActivity(intent)
    }
  }
}
