/*
 * Runs one room's audio/video session on the Agora RTC engine, with FaceUnity beauty props, for a
 * subclass that fills in the open hooks and supplies a callback. Call initFaceUnity first: it
 * starts the engine and loads the prop factory. Then call initRtcEngine, which registers an event
 * handler, sets capture, encoder and audio options, runs the configRtcEngine hook and joins the
 * channel. Engine events reach the callback on the UI thread, and the shared mediaOptions decide
 * the local role and what it publishes. disconnect undoes all of this, and a new init sequence is
 * needed after it.
 */
package com.fenrora.quqianshou.module.argo

import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import com.webank.normal.thread.ThreadOperate
import com.fenrora.commonlibrary.agora.AgoraRtcEngine
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler
import com.fenrora.commonlibrary.agora.framework.PreprocessorFaceUnity
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.nama.data.FaceUnityDataFactory
import com.fenrora.commonlibrary.nama.data.PropDataFactory
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.util.ImageUtil
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.CameraCapturerConfiguration
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import java.io.File
import java.util.ArrayList

abstract class DefaultAgoSetting<CB: OnBaseAgoraRoomCallback> {

	companion object{
		//region param..
		private val KEY_APP_ID = "key_app_id"
		private val DEFAULT_APP_ID = "YOUR_AGORA_APP_ID"
		const val TAG = "BaseAgoSetting"
		//endregion
	}

	/**
	 * Kept so disconnect can unregister the same handler instance that initRtcEngine added.
	 */
	private var mRtcEventHandler: RtcEngineEventHandler? = null
	/**
	 * Set by onConnectionStateChanged. It is true only for state 3 with reason 1 or 15, and any
	 * later state change sets it back to false.
	 */
	var isConnectionAgoraSuccess = false
	/**
	 * Created lazily as audience with nothing published. joinChannel and updateLocalRoleInfo
	 * change it, and it keeps its values between calls.
	 */
	var mediaOptions: ChannelMediaOptions? = null
	private var mPropDataFactory: PropDataFactory? = null
	var mPreprocessor: PreprocessorFaceUnity? = null
	/**
	 * Read once, when the object is built, and passed to every initProp and addProp call.
	 */
	private val mFaceEffects = ConfigHelper.getFaceEffects(BaseApplication.getInstance())
	private var mPornInfo: ConfigResponse.PornInfo? = null

	abstract var callback: CB?

	fun initFaceUnity() {
		//region 美女和道具-->
		var appId = Preference.getString(BaseApplication.getInstance(), KEY_APP_ID)
		// An empty stored value falls back to DEFAULT_APP_ID, so the engine is always given a
		// non-empty id.
		if (TextUtils.isEmpty(appId)) appId = DEFAULT_APP_ID
		AgoraRtcEngine.initRtcEngine(appId)
		AgoraRtcEngine.initFURendererAsync()
		mPreprocessor = PreprocessorFaceUnity.getInstance()
		val mFaceUnityDataFactory = FaceUnityDataFactory(0)
		mPropDataFactory = mFaceUnityDataFactory.mPropDataFactory
		mFaceUnityDataFactory.onFunctionSelected(0)

		// The stored PornInfo is only loaded when the hook allows it. Without it, snapshot
		// compression uses the default quality of 30.
		if (supportPorn()) {
			mPornInfo =
					Preference.getObject(
							BaseApplication.getInstance(),
							"KEY_LIVE_ROOM_IMAGE_UP_LOAD"
					) as ConfigResponse.PornInfo?
		}

	}

	/**
	 * Does nothing until initFaceUnity has set mPropDataFactory.
	 */
	fun initProp(defaultList: List<Int>) {
		mPropDataFactory?.initPropId(defaultList, mFaceEffects)
	}

	fun addProp(selectPropList: List<Int>) {
		mPropDataFactory?.addPropBean(selectPropList, mFaceEffects)
	}

	/**
	 * - 初始化声网引擎
	 */
	fun initRtcEngine(rid: String, chatSpeakerList: ArrayList<ChatSpeaker>?, agoraConfig: EnterRoom.AgoraConfig?) {
		mRtcEventHandler = object : RtcEngineEventHandler {

			// Each speaker whose uid equals the joined uid posts one UI update and one local
			// preview setup. indexOf gives the first such entry, so duplicate uids reuse that
			// slot.
			override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
				chatSpeakerList?.let {
					for (index in chatSpeakerList) {
						if (uid.toString() == index.uid) {
							ThreadOperate.runOnUiThread {
								callback?.onJoinChannelSuccessUpdateUI(uid)
								setupLocalVideo(chatSpeakerList.indexOf(index), uid)
							}
						}
					}
				}

				// Runs whether or not the local user is in the speaker list, so every remote
				// stream is received again after a join.
				AgoraRtcEngine.rtcEngine().muteAllRemoteVideoStreams(false)
				AgoraRtcEngine.rtcEngine().muteAllRemoteAudioStreams(false)
			}

			override fun onConnectionStateChanged(state: Int, reason: Int) {
				LogUtils.log(TAG,"onConnectionStateChanged： state = ${state}reason = $reason")
				isConnectionAgoraSuccess =
						(state == 3 && (reason == 1 || reason == 15))
			}

			override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
				LogUtils.log(TAG, "onLeaveChannel---error->离开频道了")
			}

			override fun onConnectionLost() {
				LogUtils.log(
						TAG,
						"onConnectionLost---error->网络连接中断，且 SDK 无法在 10 秒内连接服务器回调"
				)
			}

			override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
				LogUtils.log(TAG, "onClientRoleChanged-->切换身份成功，当前身份：$newRole 之前身份：$oldRole")
			}

			override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
				LogUtils.log(
						TAG,
						"onClientRoleChangeFailed---error->切换身份失败：$reason 当前身份：$currentRole"
				)
			}

			override fun onError(err: Int) {
				LogUtils.log(TAG, "onError---error->：$err")
			}

			override fun onRemoteVideoStateChanged(
					uid: Int,
					state: Int,
					reason: Int,
					elapsed: Int
			) {
				// A remote view is bound only when video starts and the uid belongs to a listed
				// speaker. The slot is that speaker's index in the list.
				if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
					chatSpeakerList?.let {
						val userInfo = chatSpeakerList.firstOrNull { uid.toString() == it.uid }
						userInfo?.let {
							setupRemoteVideo(uid, chatSpeakerList.indexOf(it))
						}
					}

				}

				// Forwarded for every state, including the starting state handled above.
				callback?.onRemoteVideoStateChanged(uid, state, reason)

				if (state == Constants.REMOTE_VIDEO_STATE_FROZEN || state == Constants.REMOTE_VIDEO_STATE_FAILED) {
					LogUtils.log(
							TAG,
							"onRemoteVideoStateChanged-> 远端uid -> $uid reason->$reason   state-> $state"
					)
				}
			}

			override fun onLocalVideoStateChanged(
					source: Constants.VideoSourceType?,
					state: Int,
					error: Int
			) {
				LogUtils.log(TAG, "onLocalVideoStateChanged---error->$error   state-> $state")
			}


			override fun onAudioVolumeIndication(
					speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?,
					totalVolume: Int
			) {
				audioVolumeIndication(speakers, totalVolume)
			}

			override fun onLocalVideoStats(
					source: Constants.VideoSourceType?,
					stats: IRtcEngineEventHandler.LocalVideoStats?
			) {
				// Fires on every local stats callback while the hook returns true. It passes the
				// room id and the current speaker list.
				if (supportPorn()) {
					chatSpeakerList?.let {
						checkRoomUploadImage("9", it, rid)
					}
				}
			}

			override fun onSnapshotTaken(
					uid: Int,
					filePath: String,
					width: Int,
					height: Int,
					errCode: Int
			) {
				try {
					LogUtils.log(TAG, "视频截图成功了")
					if (errCode == 0 && FormatUtil.isNotEmpty(filePath)) {
						// Only snapshots reported with uid 0 are compressed and uploaded. Any
						// failure, including one in compression or upload setup, is caught and
						// printed.
						if (uid == 0) {
							ImageUtil.compress(
									filePath,
									mPornInfo?.compress ?: 30,
									{
										UserPresenter().uploadPornPic(it, File(filePath))
										LogUtils.log(TAG, "上传视频截图")
									}
							)
						}
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			override fun onUserJoined(uid: Int, elapsed: Int) {
			}

			override fun onUserOffline(uid: Int, reason: Int) {
			}

			override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
			}

			override fun onPermissionError(permission: Int) {
				LogUtils.log(TAG, "permission--->$permission")
			}

			override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
			}

			override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
				try {
					LogUtils.e(TAG, "onStreamMessage-->监听---$uid")
					// A null payload is dropped before the hook. Exceptions thrown by
					// streamMessage are caught below.
					data ?: return
					streamMessage(uid, streamId, data)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			override fun onAudioRouteChanged(routing: Int) {
				LogUtils.log(TAG, "onAudioRouteChanged--->$routing")
			}
		}
		// Existing handlers are cleared before the new one is added, so calling this again does
		// not leave an older handler registered next to the new one.
		AgoraRtcEngine.removeAllRtcHandler()
		mRtcEventHandler?.let { AgoraRtcEngine.addRtcHandler(it) }

		val mCurVideoResolutionType = CommonHelper.getVideoResolutionType(BaseApplication.getInstance(), 9)

		AgoraRtcEngine.rtcEngine().setAudioProfile(5, 3)

		// The camera captures at 480x360 and 15 fps. configVideoDimensions then encodes at
		// 256x256, and with followEncodeDimensionRatio false the capture keeps its own ratio.
		val dimensions = VideoEncoderConfiguration.VD_480x360

		var configuration = CameraCapturerConfiguration(
				CameraCapturerConfiguration.CaptureFormat(dimensions.width, dimensions.height, 15)
		)

		configuration.followEncodeDimensionRatio = false

		AgoraRtcEngine.rtcEngine().setCameraCapturerConfiguration(configuration)

		AgoraRtcEngine.rtcEngine().adjustRecordingSignalVolume(200)

		configVideoDimensions(mCurVideoResolutionType)

		// This order lets configRtcEngine override the shared settings, and joinChannel comes last
		// so every setting is in place before joining.
		RoomHelper.setAdjustAllConfig(AgoraRtcEngine.rtcEngine())

		configRtcEngine(AgoraRtcEngine.rtcEngine())

		joinChannel(rid, chatSpeakerList, agoraConfig)

	}

	/**
	 * Options only move the local user up to broadcaster here and never back to audience. With a
	 * null or empty list the options stay as they were, which is audience on first creation, even
	 * when rid is the local uid. Example: the local user listed with isSpeakerMute true publishes
	 * the camera but not the mic. When rid equals the local uid, the loop sets broadcaster with
	 * both tracks on every entry.
	 */
	open fun joinChannel(
			rid: String,
			chatSpeakerList: ArrayList<ChatSpeaker>?,
			agoraConfig: EnterRoom.AgoraConfig?
	) {
		if (mediaOptions == null) {
			setupChannelMediaOptions()
		}

		chatSpeakerList?.let {
			for (index in chatSpeakerList) {
				if (rid == UserManager.getUid()) {
					mediaOptions?.publishCameraTrack = true
					mediaOptions?.publishMicrophoneTrack = true
					mediaOptions?.clientRoleType =
							Constants.CLIENT_ROLE_BROADCASTER

					continue
				}

				if (index.uid == UserManager.getUid()) {
					mediaOptions?.publishCameraTrack = true
					// For a listed local speaker the mic is published only when isSpeakerMute is
					// not set, while the camera is always published.
					mediaOptions?.publishMicrophoneTrack =
							index.isSpeakerMute != true
					mediaOptions?.clientRoleType =
							Constants.CLIENT_ROLE_BROADCASTER
				}
			}
		}

		// parseInt throws NumberFormatException if the stored uid is not numeric. A null
		// agoraConfig passes null token and channel to the engine.
		val resultInt = AgoraRtcEngine.rtcEngine()
				.joinChannel(
						agoraConfig?.token,
						agoraConfig?.channelName,
						Integer.parseInt(UserManager.getUid()),
						mediaOptions
				)

		LogUtils.log(TAG, "roomType--> KTV -- joinChannel result-->$resultInt")

	}

	fun setupChannelMediaOptions() {
		//初始化ChannelMediaOptions
		mediaOptions = ChannelMediaOptions()
		//将用户角色设置为直播观众
		mediaOptions?.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE
		//不发布摄像头采集。
		mediaOptions?.publishCameraTrack = false
		//不发布麦克采集。
		mediaOptions?.publishMicrophoneTrack = false
		//设置默认视频流类型,默认为 VIDEO_STREAM_HIGH,
		mediaOptions?.defaultVideoStreamType = Constants.VIDEO_STREAM_LOW
	}

	private fun configVideoDimensions(mCurVideoResolutionType: Int) {
		// The resolution is fixed. The bitrate of 300 set below replaces the 0 passed here.
		val curResolution = VideoEncoderConfiguration.VideoDimensions(256, 256)

		val config = VideoEncoderConfiguration(
				curResolution,
				VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,  //15
				0,  //STANDARD_BITRATE
				VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
		)

		config.bitrate = 300

		AgoraRtcEngine.rtcEngine()?.setVideoEncoderConfiguration(config)
	}

	//region setupLocalVideo
	open fun setupLocalVideo(index: Int, uid: Int) {

		Log.d(TAG, "setupLocalVideo: $index")
		// 将用户角色设置为主播。
		AgoraRtcEngine.rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER)
		// 为本地视频设置显示视图。
		val textureView = SurfaceView(BaseApplication.getInstance().applicationContext)

		// The view is built with the application context and handed to the UI through the
		// callback, which must attach it to make it visible.
		AgoraRtcEngine.rtcEngine().setupLocalVideo(VideoCanvas(textureView, Constants.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_DISABLED, uid))

		// 启用视频采集和渲染。
		AgoraRtcEngine.rtcEngine().enableVideo()
		AgoraRtcEngine.rtcEngine().enableAudio()
		AgoraRtcEngine.rtcEngine().enableLocalAudio(true)
		AgoraRtcEngine.rtcEngine().enableLocalVideo(true)
		AgoraRtcEngine.rtcEngine().startPreview()


		ThreadOperate.runOnUiThread {
			callback?.setupLocalVideoUpdateUI(index, textureView)
		}

	}
	//endregion

	//region setupRemoteVideo
	internal fun setupRemoteVideo(uid: Int, index: Int) {
		// Runs on the UI thread because it creates a SurfaceView there. Setup from
		// onRemoteVideoStateChanged therefore happens after that callback returns.
		ThreadOperate.runOnUiThread {
			val textureView = SurfaceView(BaseApplication.getInstance().applicationContext)
			val remoteResultCode = AgoraRtcEngine.rtcEngine().setupRemoteVideo(
					VideoCanvas(
							textureView,
							Constants.RENDER_MODE_HIDDEN,
							uid
					)
			)
			LogUtils.log(TAG, "remoteResultCode--->$remoteResultCode")

			callback?.setupRemoteVideoUpdateUI(textureView, index, uid)

		}
	}
	//endregion

	//region speakerOffAction...
	fun speakerOffAction(uid: String?, local: Boolean, index: Int) {
		if (FormatUtil.isEmpty(uid)) return
		// An empty uid has already returned above. A non-numeric uid makes parseInt throw before
		// any engine call.
		val intUid = if (uid == null) 0 else Integer.parseInt((uid))
		// For the local user, this goes back to audience with nothing published and stops the
		// preview. For a remote user, it stops receiving both streams and unbinds the view with a
		// null canvas.
		if (local) {
			updateLocalRoleInfo(false)
			AgoraRtcEngine.rtcEngine().stopPreview()
		} else {
			muteRemoteData(intUid, true)
			AgoraRtcEngine.rtcEngine().setupRemoteVideo(
					VideoCanvas(
							null,
							Constants.RENDER_MODE_HIDDEN,
							intUid
					)
			)
		}
		ThreadOperate.runOnUiThread {
			callback?.speakerOffUpdateUI(index)
		}
	}

	//为本地用户更新最新的mediaOption信息
	fun updateLocalRoleInfo(isUpSpeaker: Boolean) {
		// Lets this be called before joinChannel has created the options.
		if (mediaOptions == null) setupChannelMediaOptions()

		if (isUpSpeaker) {
			mediaOptions?.publishCameraTrack = true
			mediaOptions?.publishMicrophoneTrack = true
			mediaOptions?.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
		} else {
			mediaOptions?.publishCameraTrack = false
			mediaOptions?.publishMicrophoneTrack = false
			mediaOptions?.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE
		}
		//更新媒体options相关信息
		AgoraRtcEngine.rtcEngine().updateChannelMediaOptions(mediaOptions)

		LogUtils.log(TAG, "更新MediaOptions配置-->$isUpSpeaker")
	}

	fun muteRemoteData(uid: Int, isMute: Boolean) {
		LogUtils.log(TAG, "接收远端用户：${uid}的视频、音频流->$isMute")
		//停止/重新接收远端用户的视频流
		//紧接着调用停止/重新接收远端用户的音频流
		// - muteRemoteAudioStream(remoteUid,true): 如果选的是 true 停止，选的是 false 就是重新接收远端用户的音频流
		AgoraRtcEngine.rtcEngine().muteRemoteVideoStream(uid, isMute)
		// Audio follows video with the same flag, so a remote user is always muted or restored as
		// a pair.
		AgoraRtcEngine.rtcEngine().muteRemoteAudioStream(uid, isMute)
	}
	//endregion

	//region disconnect...
	open fun disconnect() {
		// Cleared first, so engine events fired while leaving no longer reach the UI.
		callback = null

		removeAllProp()
		val leaveChannel = AgoraRtcEngine.rtcEngine().leaveChannel()
		LogUtils.log(TAG, "离开频道：leaveResult$leaveChannel")

		mPreprocessor?.setRenderEnable(false)

		mPornInfo = null

		// The handler is unregistered after leaveChannel, so it can still log onLeaveChannel.
		mRtcEventHandler?.let { AgoraRtcEngine.removeRtcHandler(it) }
		mRtcEventHandler = null

		mPreprocessor = null
	}

	private fun removeAllProp() {
		if (mPropDataFactory != null && mPropDataFactory != null) mPropDataFactory?.removeAllProp()
	}
	//endregion


	//region virtual func-->
	open fun checkRoomUploadImage(toString: String, it: ArrayList<ChatSpeaker>, rid: String) {}

	open fun audioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {}

	/**
	 * Defaults to true, which enables the PornInfo load in initFaceUnity and the upload check on
	 * local stats.
	 */
	open fun supportPorn(): Boolean = true

	open fun streamMessage(uid: Int, streamId: Int, data: ByteArray?) {}

	/**
	 * Called after the shared engine setup and just before joinChannel.
	 */
	open fun configRtcEngine(rtc: RtcEngine) {}
	//endregion
}
