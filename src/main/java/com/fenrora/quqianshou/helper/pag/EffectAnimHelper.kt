/*
 * Plays full-screen and banner PAG animations for gifts, entrances, love, angel, continuous-gift
 * and backpack-page effects, with one PAGView per effect type. bindBaseData and initActivePage
 * create the views and attach start listeners. play() picks the view for a type, sets its scale
 * mode and hands loading to PagHelper. On success it posts message 100 to mLifeHandler; the
 * handler starts the animation and the sound. Each view's start listener then posts a message
 * whose code is the type itself, delayed by the animation length. When that message arrives,
 * listenerLoadEnd hides and empties the view and reports endPlay. Lifecycle destroy frees caches
 * and detaches listeners.
 */
package com.fenrora.quqianshou.helper.pag

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout.LayoutParams
import android.widget.RelativeLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.LifecycleHandler
import com.fenrora.quqianshou.handler.BaseOnEffectPlayingLis
import com.fenrora.quqianshou.handler.OnPagPlayListener
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.util.Config
import org.libpag.PAGView

/**
 * 特效播放管理类
 */
class EffectAnimHelper(lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {
	// 显示礼物pag的 view
	private var mGiftPagView: PAGView? = null
	
	// PAGView Listener callback.
	private var mGiftListener: PAGView.PAGViewListener? = null
	private var mEnterListener: PAGView.PAGViewListener? = null
	private var mLoveListener: PAGView.PAGViewListener? = null
	private var mAngelListener: PAGView.PAGViewListener? = null
	private var mEnterBannerListener: PAGView.PAGViewListener? = null
	
	// 显示进出场pag的 view
	private var mEnterPagView: PAGView? = null
	private var mEnterBannerPagView: PAGView? = null
	
	// 显示喜爱 pag的 view
	private var mLovePagView: PAGView? = null
	// 显示派天使 pag的 view
	private var mAngelPagView: PAGView? = null
	
	/**
	 * Listener and view for the backpack-page effect; both are created only by initActivePage, not
	 * by bindBaseData.
	 */
	private var mActiveListener: PAGView.PAGViewListener? = null
	private var activePageView: PAGView? = null
	
	/**
	 * The ship and falling-gold pairs are also created only by initActivePage.
	 */
	private var mWorkShipListener: SimplePagViewListener? = null
	private var workShipPagView: PAGView? = null
	
	private var mSongGoldListener: SimplePagViewListener? = null
	private var songGoldPagView: PAGView? = null
	
	// 连送进场
	private var mGiftContinueListener: PAGView.PAGViewListener? = null
	private var mGiftContinuePagView: PAGView? = null
	
	/**
	 * Receives start and end notifications per type, and answers whether the inner sound player
	 * and gift voice are enabled.
	 */
	private var mEffectPlayingListener: BaseOnEffectPlayingLis? = null
	
	// view 容器
	private var mRlViewContainer: ViewGroup? = null
	
	// 特效类型，TYPE_PAG 时使用PagView播放
	private var mEffectType = 0
	/**
	 * Main-looper handler shared by all views: code 100 starts a queued play, and every other code
	 * is an effect type whose animation time has run out.
	 */
	private val mLifeHandler: LifecycleHandler
	/**
	 * Set only by the deprecated bindBaseData overload; when non-null, play() uses the
	 * PagHelper.playPag overload that takes it.
	 */
	private var mUserPresenter: UserPresenter? = null
	private var mLifecycleOwner: LifecycleOwner
	/**
	 * Display size, recorded when the container views are built.
	 */
	private var mWindowHeight = 0
	private var mWindowWidth = 0
	
	/** -------------------------------------------------生命周期回调，主要对PAG显示的资源进行释放-------------------------------------------------  */
	private fun addObserver() {
		// Registers for lifecycle callbacks so onDestroy releases the PAG resources;
		// mLifecycleOwner must be assigned before this runs.
		mLifecycleOwner.lifecycle.addObserver(this)
	}
	
	/**
	 * activity/fragment 中使用，需要播放PAG资源的预先执行绑定
	 *
	 * @param activity
	 * @param userPresenter 播放pag时使用
	 * @param flViewContainer 添加PagView的容器view
	 * @param onEffectPlayingListener PAG加载各种监听
	 * @param effectType 特效类型，TYPE_PAG 时初始化PagView
	 * @return
	 */
	@Deprecated("废弃，不用传递presenter")
	fun bindBaseData(activity: Activity, userPresenter: UserPresenter?,
	                 flViewContainer: RelativeLayout, onEffectPlayingListener: BaseOnEffectPlayingLis?,
	                 effectType: Int = TYPE_PAG): EffectAnimHelper {
		mUserPresenter = userPresenter
		mRlViewContainer = flViewContainer
		mEffectPlayingListener = onEffectPlayingListener
		mEffectType = effectType
		// Views are built only for TYPE_PAG; with any other type, play() only logs. Each call adds
		// a fresh set of views to the container and replaces the stored ones.
		if (effectType == TYPE_PAG) {
			initPagViewToContainer()
		}
		return this
	}
	
	/**
	 * activity/fragment 中使用，需要播放PAG资源的预先执行绑定
	 *
	 * @param flViewContainer 添加PagView的容器view
	 * @param onEffectPlayingListener PAG加载各种监听
	 * @param effectType 特效类型，TYPE_PAG 时初始化PagView
	 * @return
	 */
	fun bindBaseData(
		flViewContainer: ViewGroup,
		onEffectPlayingListener: BaseOnEffectPlayingLis?,
		effectType: Int = TYPE_PAG
	): EffectAnimHelper {
		mRlViewContainer = flViewContainer
		mEffectPlayingListener = onEffectPlayingListener
		mEffectType = effectType
		// Same rule as the deprecated overload: only TYPE_PAG builds views, and a repeated call
		// adds another set.
		if (effectType == TYPE_PAG) {
			initPagViewToContainer()
		}
		return this
	}
	
	/** -------------------------------------------------预先初始化PagView，主要是设置listener监听等-------------------------------------------------  */
	/**
	 * 添加 PagView
	 */
	private fun addPageView(params: LayoutParams? = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)): PAGView {
		val pageView = PAGView(mRlViewContainer?.context)
		// A null argument falls back to a match-parent frame layout.
		pageView.layoutParams = params?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
		// Views start hidden; each start listener makes its own view visible once the animation
		// actually begins.
		pageView.visibility = View.INVISIBLE
		mRlViewContainer?.addView(pageView)
		return pageView
	}
	
	/**
	 * 初始化PagView，主要是设置listener监听等
	 */
	private fun initPagViewToContainer() {
		// Without a container no views or listeners exist, so later play() calls find a null view
		// and report endPlay at once.
		if (mRlViewContainer == null) {
			return
		}
		//初始化礼物 view
		mGiftPagView = addPageView()
		PagHelper.initPagView(mGiftPagView, 1, TYPE_PAG_GIFT)
		// Reference height of 667dp in pixels. Example: a 2400px display at density 3 gives
		// 2001px, so top = 399 and the entrance views sit in the bottom 2001px.
		val defHeight = FormatUtil.Dp2Px(mRlViewContainer?.context, 667f )//默认的高度
		mWindowHeight = AbScreenUtils.getDisplayHeight()
		mWindowWidth = AbScreenUtils.getDisplayWidth()
		var top = 0
		if (mWindowHeight - defHeight > 0) {
			top = mWindowHeight - defHeight
		}
		val layoutParams = LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		)
		layoutParams.topMargin = top
		//初始化进出场 view
		mEnterPagView = addPageView(layoutParams)
		PagHelper.initPagView(
			mEnterPagView,
			1,
			TYPE_PAG_ENTER
		)
		
		//进出场辅助播放器
		val layoutParams2 = LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		)
		layoutParams2.topMargin = top
		mEnterBannerPagView = addPageView(layoutParams2)
		PagHelper.initPagView(
			mEnterBannerPagView,
			1,
			TYPE_PAG_ENTER_BANNER
		)
		
		//爱用礼物
		mLovePagView = addPageView()
		PagHelper.initPagView(
			mLovePagView,
			1,
			TYPE_PAG_LOVE
		)
		//派天使
		mAngelPagView = addPageView()
		PagHelper.initPagView(
			mAngelPagView,
			1,
			TYPE_PAG_ANGEL
		)
		val mGiftContinueView = addPageView()
		PagHelper.initPagView(
			mGiftContinueView,
			1,
			TYPE_PAG_GIFT_CONTINUE
		)
		// The continuous-gift view is kept through this field so getPAGView can find it.
		mGiftContinuePagView = mGiftContinueView
		
		//礼物播放controller,listener
		mGiftListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play Gift pag onAnimationStart")
				// PAGView.duration() is in microseconds, so the 1000000 check logs animations
				// shorter than one second.
				mGiftPagView?.visibility = View.VISIBLE
				mGiftPagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Schedules the end of this effect: the message code is the type, and
					// duration/1000 turns microseconds into milliseconds. For example, 3,000,000
					// becomes a 3000 ms delay, after which listenerLoadEnd(TYPE_PAG_GIFT) runs.
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_GIFT, it.duration() / 1000
					)
				}
			}
		}
		mGiftPagView?.addListener(mGiftListener)
		mEnterListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play Enter pag onAnimationStart")
				mEnterPagView?.visibility = View.VISIBLE
				mEnterPagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Ends the entrance effect after its length, using the same
					// microsecond-to-millisecond conversion as the gift view.
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_ENTER,
						it.duration() / 1000
					)
				}
			}
		}
		
		mEnterPagView?.addListener(mEnterListener)
		mEnterBannerListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play Enter banner pag onAnimationStart")
				mEnterBannerPagView?.visibility = View.VISIBLE
				mEnterBannerPagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Schedules the banner end with code TYPE_PAG_ENTER_BANNER.
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_ENTER_BANNER,
						it.duration() / 1000
					)
				}
			}
		}
		mEnterBannerPagView?.addListener(mEnterBannerListener)
		mLoveListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play love pag onAnimationStart")
				mLovePagView?.visibility = View.VISIBLE
				mLovePagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Drops any pending end message first, so a restart pushes the end back
					// instead of letting an earlier timer hide the view mid-play.
					mLifeHandler.removeMessages(TYPE_PAG_LOVE)
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_LOVE,
						it.duration() / 1000
					)
				}
			}
		}
		mLovePagView?.addListener(mLoveListener)
		mAngelListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play Angel pag onAnimationStart")
				mAngelPagView?.visibility = View.VISIBLE
				mAngelPagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Schedules the angel end; no earlier pending message is removed here.
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_ANGEL,
						it.duration() / 1000
					)
				}
			}
		}
		mAngelPagView?.addListener(mAngelListener)
		mGiftContinueListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				mGiftContinuePagView?.visibility = View.VISIBLE
				mGiftContinuePagView?.let {
					// Same end scheduling as the others, without the short-duration log.
					mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_GIFT_CONTINUE, it.duration()/1000)
				}
			}
		}
		mGiftContinuePagView?.addListener(mGiftContinueListener)
	}
	
	/**
	 * Builds the backpack-page views inside rootView, separate from the bindBaseData container.
	 * mEffectType starts at 0, which equals TYPE_PAG, so these types can play even without
	 * bindBaseData.
	 */
	fun initActivePage(rootView: ViewGroup?) {
		// Clears rootView first, so a repeated call replaces the three views instead of stacking
		// them.
		rootView?.removeAllViews()
		//背包页面的 页面特效
		activePageView = PAGView(rootView?.context)
		activePageView?.layoutParams = RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT
		)
		rootView?.addView(activePageView)
		PagHelper.initPagView(activePageView, 1, TYPE_PAG_ACTIVE)
		mActiveListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play GiftContinue pag onAnimationStart")
				activePageView?.visibility = View.VISIBLE
				activePageView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Like the love listener, this clears a pending end message before scheduling
					// a new one.
					mLifeHandler.removeMessages(TYPE_PAG_ACTIVE)
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_ACTIVE,
						it.duration() / 1000
					)
				}
			}
		}
		activePageView?.addListener(mActiveListener)
		//创建船
		workShipPagView = PAGView(rootView?.context)
		// The ship view is match-parent wide and half the display height tall.
		workShipPagView?.layoutParams = RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			AbScreenUtils.getDisplayHeight() / 2
		)
		rootView?.addView(workShipPagView)
		PagHelper.initPagView(workShipPagView, 1, TYPE_PAG_WORK_SHIP)
		mWorkShipListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play GiftContinue pag onAnimationStart")
				workShipPagView?.visibility = View.VISIBLE
				workShipPagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Schedules the ship end with code TYPE_PAG_WORK_SHIP after the animation
					// length.
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_WORK_SHIP,
						it.duration() / 1000
					)
				}
			}
		}
		workShipPagView?.addListener(mWorkShipListener)
		songGoldPagView = PAGView(rootView?.context)
		songGoldPagView?.layoutParams = RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT
		)
		rootView?.addView(songGoldPagView)
		PagHelper.initPagView(songGoldPagView, 1, TYPE_PAG_SONG_GOLD)
		mSongGoldListener = object : SimplePagViewListener() {
			override fun onAnimationStart(pagView: PAGView) {
				LogUtils.log("EffectAnimHelper", "play GiftContinue pag onAnimationStart")
				songGoldPagView?.visibility = View.VISIBLE
				songGoldPagView?.let {
					if (it.duration() < 1000000) {
						LogUtils.log(
							"EffectAnimHelper", "play pag duration is to short duration = "
									+ it.duration() + "  path = " + it.path
						)
					}
					// Schedules the falling-gold end with code TYPE_PAG_SONG_GOLD.
					mLifeHandler.sendEmptyMessageDelayed(
						TYPE_PAG_SONG_GOLD,
						it.duration() / 1000
					)
				}
			}
		}
		songGoldPagView?.addListener(mSongGoldListener)
	}
	
	/** -------------------------------------------------绑定播放pag Library内部提供的方法-------------------------------------------------  */
	
	/**
	 * 设置礼物pag重复播放次数
	 * @param playCount 重复播放的次数
	 */
	fun setGiftPlayCount(playCount: Int = 1) {
		// Forwards to PagHelper for the gift view; each setter below does the same for its own
		// view.
		PagHelper.setPlayCount(mGiftPagView, playCount)
	}
	
	/**
	 * 设置 进出场pag 重复播放次数
	 * @param playCount 重复播放的次数
	 */
	fun setEnterPlayCount(playCount: Int = 1) {
		PagHelper.setPlayCount(mEnterPagView, playCount)
	}
	
	/**
	 * 设置 进场Banner pag 重复播放次数
	 * @param playCount 重复播放的次数
	 */
	fun setEnterBannerPlayCount(playCount: Int = 1) {
		PagHelper.setPlayCount(mEnterBannerPagView, playCount)
	}
	
	/**
	 * 爱用礼物播放次数
	 *
	 * @param playCount
	 */
	fun setLovePlayCount(playCount: Int = 1) {
		PagHelper.setPlayCount(mLovePagView, playCount)
	}
	
	/**
	 * 派天使播放次数
	 *
	 * @param playCount
	 */
	fun setAngelPlayCount(playCount: Int = 1) {
		PagHelper.setPlayCount(mAngelPagView, playCount)
	}
	
	/**
	 * 执行播放，为了保证前置条件都已满足，所以丢入Looper 消息队列中。
	 *
	 * @param effectBuild pag等参数
	 * @param type pag显示类型，礼物、进出场、爱用、派天使
	 */
	fun play(effectBuild: EffectAnimBuild, type: Int) {
		// A build with no animation resource ends immediately, so the listener's queue can move
		// on.
		if (FormatUtil.isEmpty(effectBuild.animAni)) {
			LogUtils.log("EffectAnimHelper", "play effectBuild.animAni is null!")
			mEffectPlayingListener?.endPlay(type)
			return
		}
		
		// 只有 TYPE_PAG 才使用PagView播放
		if (mEffectType == TYPE_PAG) {
			val pagView = getPAGView(type)
			// Types without a view (for example TYPE_OTHER_SOUND, or any type when no views were
			// built) report endPlay and stop.
			if (pagView == null) {
				LogUtils.log("EffectAnimHelper", "play() pagView is null!")
				mEffectPlayingListener?.endPlay(type)
				return
			}
			// A request for a view that is already playing is dropped without an endPlay callback.
			if (pagView.isPlaying) {
				LogUtils.log("EffectAnimHelper", "play() pagView is isPlaying!")
				return
			}
			
			//根据类型代表是哪个pag然后修改ScaleMode
			if (type == TYPE_PAG_GIFT) {
				if (effectBuild.pagShowType != 3) {
					pagView.setScaleMode(effectBuild.pagShowType);
				} else {
					pagView.setScaleMode(3)
				}
			} else if (type == TYPE_PAG_GIFT_CONTINUE) {
				pagView.setScaleMode(2) //全屏特效
			} else if (type == TYPE_PAG_ACTIVE || type == TYPE_PAG_WORK_SHIP || type == TYPE_PAG_SONG_GOLD) {
				pagView.setScaleMode(2) //全屏特效
			}
			
			// Both branches share the same callback: success queues playEffect, and failure
			// reports endPlay for this type.
			if (mUserPresenter == null) {
				PagHelper.playPag(pagView, effectBuild, object : OnPagPlayListener  {
					override fun onPlay() {
						playEffect(effectBuild, type)
					}
					override fun onError() {
						LogUtils.log("EffectAnimHelper", "play()--->fail()")
						mEffectPlayingListener?.endPlay(type)
					}
				})
			} else {
				PagHelper.playPag(pagView, effectBuild, mUserPresenter, object : OnPagPlayListener  {
					override fun onPlay() {
						playEffect(effectBuild, type)
					}
					override fun onError() {
						LogUtils.log("EffectAnimHelper", "play()--->fail()")
						mEffectPlayingListener?.endPlay(type)
					}
				})
			}
		} else {
			LogUtils.log("EffectAnimHelper", "play mEffectType-->" + mEffectType)
		}
	}
	
	/**
	 * 发送消息，准备播放声音和pag
	 * @param effectBuild pag, 音源参数封装
	 * @param type pag类型
	 */
	private fun playEffect(effectBuild: EffectAnimBuild, type: Int) {
		val message = Message()
		// Code 100 lies outside the effect type range 0..9, so the handler can tell a play request
		// from an end timer.
		message.what = 100 // 播放PAG和音效的消息
		message.obj = effectBuild
		message.arg1 = type
		LogUtils.log("EffectAnimHelper","mLifeHandler---发送播放PAG和音效的消息!")
		// The 300 ms delay lets the loaded composition settle before the handler calls
		// pagView.play().
		mLifeHandler.sendMessageDelayed(message, 300)
	}
	
	/**
	 * pag播放完毕，处理对资源的释放
	 * 由 mLifeHandler 在播放时长结束后调用
	 */
	private fun listenerLoadEnd(type: Int = TYPE_PAG_GIFT){
		// Runs from the handler when a type's end timer fires. It hides the view, drops its
		// composition and cache, and clears the container background.
		val pagView = getPAGView(type)
		if (pagView != null) {
			pagView.visibility = View.INVISIBLE
			mRlViewContainer?.background = null;
			pagView.freeCache()
			pagView.setComposition(null)
			pagView.flush()
			// With a listener present, endPlay is called here and the method returns. Without one,
			// the call below also does nothing, so endPlay happens at most once.
			mEffectPlayingListener?.let {
				it.endPlay(type)
				return
			}
		}
		mEffectPlayingListener?.endPlay(type)
	}
	
	/**
	 * 停止某pag的播放
	 */
	fun stopPagByType(type: Int){
		val pagView = getPAGView(type)
		// Acts only on a view that is currently playing. It does not remove the pending end
		// message, so that timer still fires later, runs listenerLoadEnd and reports endPlay.
		if (pagView != null && pagView.isPlaying) {
			pagView.visibility = View.INVISIBLE
			pagView.freeCache()
			pagView.setComposition(null)
			pagView.flush()
		}
	}
	
	/** -------------------------------------------------生命周期回调，主要对PAG显示的资源进行释放-------------------------------------------------  */
	/**
	 * onDestroy
	 */
	override fun onDestroy(owner: LifecycleOwner) {
		// Forwards the lifecycle callback to the public onDestroy, which callers can also invoke
		// directly.
		onDestroy()
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun onDestroy() {
		// Views that were never built are null, so these safe calls skip them.
		if (mEffectType == TYPE_PAG) {
			mGiftPagView?.freeCache()
			mGiftPagView?.removeListener(mGiftListener)
			mEnterPagView?.freeCache()
			mEnterPagView?.removeListener(mEnterListener)
			mEnterBannerPagView?.freeCache()
			mEnterBannerPagView?.removeListener(mEnterBannerListener)
			mLovePagView?.freeCache()
			mLovePagView?.removeListener(mLoveListener)
			mAngelPagView?.freeCache()
			mAngelPagView?.removeListener(mAngelListener)
			activePageView?.freeCache()
			activePageView?.removeListener(mActiveListener)
			workShipPagView?.freeCache()
			workShipPagView?.removeListener(mWorkShipListener)
			songGoldPagView?.freeCache()
			songGoldPagView?.removeListener(mSongGoldListener)
		}
		// Unregisters from the lifecycle, so onDestroy is not delivered to this helper again.
		mLifecycleOwner.lifecycle.removeObserver(this)
	}
	
	/**
	 * 播放pag后 通知监听并播放声音
	 *
	 * @param effectAnimBuild
	 * @param pagType pag显示类型，上面定义的
	 */
	private fun startPlay(effectAnimBuild: EffectAnimBuild?, pagType: Int) {
		/**
		 * 通知监听开始播放
		 */
		if (null != mEffectPlayingListener) {
			// The start is reported before the null check, so the listener hears about it even
			// when there is no build.
			mEffectPlayingListener?.startPlay(effectAnimBuild, pagType)
		}
		
		//不需要播放声音
		if (effectAnimBuild == null) {
			return
		}
		
		//判断是否需要开启声音
		val isStartSong = mEffectPlayingListener?.enableUseInnerPlayer()
		// A null answer (no listener) counts as enabled; only an explicit false skips the sound.
		if (isStartSong != null && !isStartSong) {
			return
		}
		if (pagType == TYPE_PAG_GIFT) { //礼物声音要开关
			if (FormatUtil.isNotEmpty(effectAnimBuild.animVoice)) {
				// Gift sound URLs are Config.CND_MUSIC followed by animVoice, and the last
				// argument carries the listener's gift-voice switch.
				LMediaPlayerManger.getInstance().playMusic(
					String.format(
						"%s%s",
						Config.CND_MUSIC,
						effectAnimBuild.animVoice
					), pagType, mEffectPlayingListener?.isOpenGiftVoice() == true)
			}
		} else { //其他声音不用开关
			if (FormatUtil.isNotEmpty(effectAnimBuild.animVoice)) {
				// Sound for other effect types always passes true, so it plays regardless of the
				// gift-voice switch.
				LMediaPlayerManger.getInstance().playMusic(
					String.format(
						"%s%s",
						Config.CND_MUSIC,
						effectAnimBuild.animVoice
					), pagType, true
				)
			}
		}
	}
	
	/**
	 * 获取pagView，不对外暴露
	 *
	 * @param pagType
	 * @return
	 */
	private fun getPAGView(pagType: Int): PAGView? {
		// Maps an effect type to its view. TYPE_OTHER_SOUND and unknown values give null, and so
		// do types whose views were never created.
		return when (pagType) {
			TYPE_PAG_GIFT -> mGiftPagView
			TYPE_PAG_ENTER -> mEnterPagView
			TYPE_PAG_LOVE -> mLovePagView
			TYPE_PAG_ANGEL -> mAngelPagView
			TYPE_PAG_GIFT_CONTINUE -> mGiftContinuePagView
			TYPE_PAG_ACTIVE -> activePageView
			TYPE_PAG_WORK_SHIP -> workShipPagView
			TYPE_PAG_SONG_GOLD -> songGoldPagView
			TYPE_PAG_ENTER_BANNER -> mEnterBannerPagView
			else -> null
		}
	}
	
	/** -------------------------------------------------- PAGView的相关属性 -------------------------------------------------  */
	/**
	 * 某个类型的pag是否正在播放
	 *
	 * @param pagType
	 * @return
	 */
	fun isPlaying(pagType: Int): Boolean {
		val pagView = getPAGView(pagType)
		// Returns false when there is no view for the type.
		return pagView?.isPlaying ?: false
	}
	
	/**
	 * 某个pag的播放时长
	 *
	 * @param pagType
	 * @return
	 */
	fun duration(pagType: Int): Int {
		val pagView = getPAGView(pagType)
		// Converts microseconds to milliseconds. Example: 2,500,000 gives 2500. Returns 0 when
		// there is no view.
		return if (pagView != null) pagView.duration().toInt() / 1000 else 0
	}
	
	companion object {
		// PAG 由于存在，原生、网络资源，所以UI播放的接口统一，内部处理类型
		// 特效动画效果使用 PAG来做的，不用在考虑分辨率，所以不考虑资源 区别
		// -------------------------------------
		const val TYPE_PAG = 0
		const val TYPE_PAG_GIFT = 0
		const val TYPE_PAG_ENTER = 1
		const val TYPE_PAG_LOVE = 2
		const val TYPE_PAG_ANGEL = 3
		const val TYPE_PAG_GIFT_CONTINUE = 4
		const val TYPE_PAG_ACTIVE = 5 //背包页面的特效
		const val TYPE_PAG_WORK_SHIP = 6 //船
		const val TYPE_PAG_SONG_GOLD = 7 //飘金币
		const val TYPE_OTHER_SOUND = 8 //其它音
		const val TYPE_PAG_ENTER_BANNER = 9 //进场Banner
		private const val TAG = "EffectAnimHelper"
	}
	
	init {
		// The owner is assigned before addObserver, which reads it.
		mLifecycleOwner = lifecycleOwner
		addObserver()
		// Listeners and play() reach this handler only after construction, so its late assignment
		// here is not a problem for them.
		mLifeHandler = LifecycleHandler(Looper.getMainLooper(), { msg ->
			when (msg.what) {
				// 播放PAG和音效的消息
				100 -> {
					LogUtils.log("EffectAnimHelper", "mLifeHandler---收到播放PAG和音效的消息")
					// Message 100 is only posted by playEffect, which always puts an
					// EffectAnimBuild in obj and the type in arg1.
					val effectBuild = msg.obj as EffectAnimBuild
					val pagType = msg.arg1
					if (mEffectType == TYPE_PAG) {
						val pagView = getPAGView(pagType)
						if (pagView == null) {
							LogUtils.log("EffectAnimHelper","mLifeHandler---pagView--is null!")
							mEffectPlayingListener?.endPlay(pagType)
							return@LifecycleHandler true
						}
						// If play() or startPlay throws, the error is only logged; the start
						// listener never runs, so no end timer is scheduled for this attempt.
						try {
							pagView.play() // 启动播放pag动画
							startPlay(effectBuild, pagType) //通知监听并播放声音
						} catch (e: Exception) {
							LogUtils.log(
								"EffectAnimHelper", "mLifeHandler---pagView--play Exception : " +
										e.message + "  -- play path : " + pagView.path)
						}
					}else{
						LogUtils.log("EffectAnimHelper","mLifeHandler---mEffectType is not TYPE_PAG")
					}
					
				}
				// 其余消息为各类型pag的播放时长结束
				else -> listenerLoadEnd(msg.what)
			}
			true
		}, mLifecycleOwner)
	}
}
