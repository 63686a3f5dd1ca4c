/*
 * initRtcEngine creates the engine once under a lock, with a single IRtcEngineEventHandler whose
 * overrides each loop over the handler list; otherwise rtcEngine() creates it on demand. Handlers
 * join without duplicates and leave singly or all at once. muteLocalAudioStream reaches the engine
 * through rtcEngine(), so it too can trigger creation.
 */
package com.fenrora.commonlibrary.agora

import android.text.TextUtils
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.nama.FURenderer
import com.fenrora.commonlibrary.utils.Preference
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one RTC engine of the app. Its events go to every handler added with addRtcHandler.
 */
object AgoraRtcEngine {

    /**
     * Copy-on-write, so each callback loop runs over a snapshot: a handler that adds or removes
     * handlers during an event neither breaks the loop nor affects that event.
     */
    private val mHandlers = CopyOnWriteArrayList<RtcEngineEventHandler>()
    /**
     * Volatile so the unlocked null check in rtcEngine() sees an engine stored under
     * initRtcEngine's lock.
     */
    @Volatile
    private var mRtcEngine: RtcEngine? = null

    @Volatile
    var initEngineSuccess = false
        /**
         * Written only by initRtcEngine; true once create has returned an engine.
         */
        private set

    private val mEventHandler = object : IRtcEngineEventHandler() {
        // Each override calls the handlers in the order they were added, on the thread the engine
        // calls from; an exception thrown by one handler skips the rest for that event.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) = mHandlers.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) = mHandlers.forEach { it.onRejoinChannelSuccess(channel, uid, elapsed) }
        override fun onLeaveChannel(stats: RtcStats?) = mHandlers.forEach { it.onLeaveChannel(stats) }
        override fun onConnectionStateChanged(state: Int, reason: Int) = mHandlers.forEach { it.onConnectionStateChanged(state, reason) }
        override fun onConnectionLost() = mHandlers.forEach { it.onConnectionLost() }
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) = mHandlers.forEach { it.onClientRoleChanged(oldRole, newRole) }
        override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) = mHandlers.forEach { it.onClientRoleChangeFailed(reason, currentRole) }
        override fun onError(err: Int) = mHandlers.forEach { it.onError(err) }
        override fun onPermissionError(permission: Int) = mHandlers.forEach { it.onPermissionError(permission) }
        override fun onUserJoined(uid: Int, elapsed: Int) = mHandlers.forEach { it.onUserJoined(uid, elapsed) }
        override fun onUserOffline(uid: Int, reason: Int) = mHandlers.forEach { it.onUserOffline(uid, reason) }
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) = mHandlers.forEach { it.onRemoteVideoStateChanged(uid, state, reason, elapsed) }
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) = mHandlers.forEach { it.onFirstRemoteVideoDecoded(uid, width, height, elapsed) }
        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) = mHandlers.forEach { it.onFirstRemoteVideoFrame(uid, width, height, elapsed) }
        override fun onLocalVideoStateChanged(source: Constants.VideoSourceType?, state: Int, error: Int) = mHandlers.forEach { it.onLocalVideoStateChanged(source, state, error) }
        override fun onLocalVideoStats(source: Constants.VideoSourceType?, stats: LocalVideoStats?) = mHandlers.forEach { it.onLocalVideoStats(source, stats) }
        override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) = mHandlers.forEach { it.onAudioVolumeIndication(speakers, totalVolume) }
        override fun onAudioRouteChanged(routing: Int) = mHandlers.forEach { it.onAudioRouteChanged(routing) }
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) = mHandlers.forEach { it.onNetworkQuality(uid, txQuality, rxQuality) }
        override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) = mHandlers.forEach { it.onStreamMessage(uid, streamId, data) }
        override fun onSnapshotTaken(uid: Int, filePath: String?, width: Int, height: Int, errCode: Int) = mHandlers.forEach { it.onSnapshotTaken(uid, filePath, width, height, errCode) }
    }

    /**
     * Synchronized so two first callers create only one engine; once one exists, later calls
     * return at once and their appId is ignored.
     */
    @Synchronized
    fun initRtcEngine(appId: String) {
        if (mRtcEngine != null) return
        // If create throws, the exception leaves before either field is written, so the next call
        // tries again.
        mRtcEngine = RtcEngine.create(BaseApplication.getInstance(), appId, mEventHandler)
        initEngineSuccess = mRtcEngine != null
    }

    /** Creates the engine on first use when no initRtcEngine call has run yet, with the stored app id as the rooms do. */
    fun rtcEngine(): RtcEngine {
        // Checked without the lock, so two racing callers can both get here; initRtcEngine's own
        // check under the lock makes the second one return without creating.
        if (mRtcEngine == null) {
            val appId = Preference.getString(BaseApplication.getInstance(), Preference.KEY_APPID)
            // A null or empty stored id falls back to the fixed literal.
            initRtcEngine(if (TextUtils.isEmpty(appId)) "YOUR_AGORA_APP_ID" else appId)
        }
        // Throws NullPointerException if creation left the engine null.
        return mRtcEngine!!
    }

    fun initFURendererAsync() {
        FURenderer.getInstance().setup(BaseApplication.getInstance())
    }

    fun addRtcHandler(handler: RtcEngineEventHandler) {
        // Duplicates by equals are skipped, so a handler added twice still gets each event once.
        if (!mHandlers.contains(handler)) mHandlers.add(handler)
    }

    fun removeRtcHandler(handler: RtcEngineEventHandler) {
        // Removing a handler that isn't registered does nothing.
        mHandlers.remove(handler)
    }

    fun removeAllRtcHandler() {
        mHandlers.clear()
    }

    fun muteLocalAudioStream(muted: Boolean): Int = rtcEngine().muteLocalAudioStream(muted)
}
