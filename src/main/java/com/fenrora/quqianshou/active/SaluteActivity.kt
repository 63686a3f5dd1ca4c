/*
 * Runs the screen where the user lights a salute cannon or launches a rocket by spending fragments
 * or locally stored diamonds, then plays the matching animation and shows the reward popup.
 * initView builds two tab fragments and asks the presenter for salute info, which comes back in
 * success() and is pushed to both fragments and the record banner. An ignition click checks the
 * balance for the current tab and bounces the button. It then sends a socket request whose reply
 * adjusts the fragment counts and starts an animation chain; mIsAnim stays true from that reply
 * until the chain ends. The same activity also handles the top-up flow: order creation, payment
 * result events and the local diamond balance update.
 */
package com.fenrora.quqianshou.active

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.OnLazyClickListener
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.youth.banner.Banner
import com.youth.banner.transformer.ZoomOutPageTransformer
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.commonlibrary.utils.CommonUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.commonlibrary.utils.ZYThreadPools
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SaluteBannerAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.handler.OnResultListener
import com.fenrora.quqianshou.helper.PumpkinGiftHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean
import com.fenrora.quqianshou.response.socketResponse.RouteSaluteBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.popup.SaluteRewardPopupView
import com.fenrora.quqianshou.widget.UserPreferInCJDialog
import kotlinx.android.synthetic.main.activity_salute.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/*点燃礼炮*/
class SaluteActivity : BaseActivity(), OnLazyClickListener,
    UserView, PumpkinGiftHelper.OnSvgaAnimResultCallBack {
    /**
     * Created in initView before switchSaluteUi runs, because switchSaluteUi, updateDebris and
     * success() all read it; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mSaluteFragment: SaluteFragment
    private lateinit var mRocketFragment: RocketFragment
    /**
     * Tab labels, in the same order as mFragments, so index 0 is the salute page and index 1 the
     * rocket page.
     */
    private val mTitles = arrayOf("点燃礼炮", "发射火箭")
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private var mCurVoiceState: Int = 0//定义声音状态
    /**
     * Null until the presenter answers the saluteInfo request; while null, the ignition click
     * returns at once. Its debris map is mutated in place by updateDebris.
     */
    var mSaluteInfo: SaluteInfoBean? = null
    /**
     * Built during construction with this activity as both arguments, so it exists before
     * initView; switchVoiceState drives its volume and the animation callbacks start its sounds.
     */
    private val mSaluteMusicHelper = SaluteMusicHelper(this, this)//音效助手
    private var mBannerAdapter: SaluteBannerAdapter? = null
    /**
     * Drives every branch that differs between tabs: 0 selects the salute cannon logic, any other
     * value the rocket logic.
     */
    private var mCurPageIndex: Int = 0//当前界面Index值
    /**
     * Set to true only after a successful salute reply and cleared when the last animation
     * callback finishes; ignition clicks are ignored while it is true.
     */
    private var mIsAnim: Boolean = false//是否处于动画过程中
    /**
     * Used only by czDialog to open the top-up dialog when diamonds run short.
     */
    private val mPumpkinHelper = PumpkinGiftHelper(this.lifecycle, this)
    /**
     * Assigned in initView and passed to SaluteRewardPopupView and SaluteHelper.getRecordList to
     * resolve rewards for display.
     */
    lateinit var mEffectList: ArrayList<ConfigResponse.EffectShop>
    lateinit var mGifts: ArrayList<Gift>
    /**
     * Diamond amount of the pending purchase, added to the stored balance when a pay result
     * arrives.
     */
    private var mGoodsCount = 0
    /**
     * Set from the WeChat pay push events in onEvent; when true, the pay result does not add
     * mGoodsCount locally.
     */
    private var mIsEnterPush = false
    /**
     * Read from the launch intent and handed to czLove when the top-up dialog opens.
     */
    private var mMontyType: Int = 0
    /**
     * Kept between calls so czLove receives the previous dialog instance and returns the one to
     * keep.
     */
    private var mUserPreferInCJDialog: UserPreferInCJDialog? = null


    companion object {
        private const val VOICE_STATE_ON = 0
        private const val VOICE_STATE_OFF = 1
        private const val PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE"

        @JvmStatic
        fun start(context: Context, moneyType: Int = 0) {
            val intent = Intent(context, SaluteActivity::class.java)
                .putExtra(PARAMS_MONEY_TYPE, moneyType)
            context.startActivity(intent)
        }
    }

    override fun getGoodCounts(goodCounts: Int) {
        // Stores the count that success(APP_PAY_RESULT) later adds to the cached diamond balance.
        this.mGoodsCount = goodCounts
    }

    override fun parseIntent() {
        // A missing extra falls back to 0, matching the default in start().
        mMontyType = intent.getIntExtra(PARAMS_MONEY_TYPE, 0)
    }

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // Ignores the requested value and always passes false to the base class, so this layout
        // never fits system windows.
        super.setFitsSystemWindows(false)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_salute
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (mBaseUserPresenter == null) {
            mBaseUserPresenter = UserPresenter()
        }
        // Attaches this activity as the view, so presenter results arrive in success() and
        // failed().
        mBaseUserPresenter.attachView(this)
        mEffectList = DataUtil.getShopList(this)
        mGifts = DataUtil.parseAllGiftData(this)
        // Inherited setup; it is called before any payment can be created from the top-up dialog.
        regToWxNew()
        LogUtils.i("TAG", Config.CND_BG)
        ImageUtil.showImg(this, Config.CND_BG + "qqs_bg_rocket_navArrow_v1.png", iv_salute_backView)
        ImageUtil.setImageBackGround(
            this,
            Config.CND_BG + "qqs_bg_rocket_playGround_v1.png",
            view_salute_bottomContainer
        )
        ImageUtil.showImg(this, Config.CND_BG + "qqs_bg_rocket_btnRule_v1.png", iv_salute_activeRule)
        ImageUtil.showImg(
            this,
            Config.CND_BG + "qqs_bg_rocket_btnRecord_v1.png",
            iv_salute_activeRecord
        )
        ImageUtil.showImg(this, Config.CND_BG + "qqs_bg_rocket_start_v1.png", iv_salute_ignition)
        ImageUtil.showImg(this, Config.CND_BG + "qqs_bg_rocket_lightBox_v1.png", iv_salute_aperture)
        ImageUtil.showImg(
            this,
            Config.CND_BG + "qqs_bg_rocket_swiperIcon_v1.png",
            iv_salute_bannerStartIcon
        )
        // All of these clicks go to onLazyClick; view_salute_click has no branch there, so while
        // it is visible its clicks do nothing.
        iv_salute_backView.setOnClickListener(this)
        iv_salute_voicePlay.setOnClickListener(this)
        iv_salute_activeRule.setOnClickListener(this)
        iv_salute_activeRecord.setOnClickListener(this)
        iv_salute_ignition.setOnClickListener(this)
        view_salute_click.setOnClickListener(this)
        // Both fragments must exist before switchSaluteUi below, which reads
        // mSaluteFragment.curSaluteId.
        mSaluteFragment = SaluteFragment.newInstance()
        mFragments.add(mSaluteFragment)
        mRocketFragment = RocketFragment.newInstance()
        mFragments.add(mRocketFragment)
        // The adapter holds the same list instance, so its positions match mTitles and
        // mCurPageIndex.
        viewPager_salute.adapter = MyPagerAdapter(mFragments, mTitles, supportFragmentManager)
        stl_salute_layout.setTabData(mTitles)
        // Sound always starts on when the screen opens; switchVoiceState then applies the volume
        // and icon.
        mCurVoiceState = VOICE_STATE_ON
        switchSaluteUi(mCurPageIndex)
        switchVoiceState()
        stl_salute_layout.setOnTabSelectListener(object : OnTabSelectListener {
            // Selecting a tab moves the pager and swaps the background, title and cannon images
            // together, keeping mCurPageIndex in step with the visible page.
            override fun onTabSelect(position: Int) {
                viewPager_salute.currentItem = position
                switchSaluteUi(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        viewPager_salute.currentItem = mCurPageIndex
        // The answer arrives in success() with type SALUTE_STATE; until then mSaluteInfo stays
        // null and ignition is inert.
        mBaseUserPresenter.saluteInfo(false)

    }


    /*显示默认背景*/
    fun visibleCannonIconType(saluteId: String = "1") {
        // For ids "1" to "4" exactly one static cannon icon is shown, with its image loaded, and
        // the other three are hidden; any other id falls to else and hides all four, which callers
        // use by passing "5".
        when (saluteId) {
            "1" -> {
                iv_salute_iconCannonOne.visibility = View.VISIBLE
                ImageUtil.showImg(
                    this,
                    Config.CND_BG + "qqs_bg_rocket_fireStop1_v1.png",
                    iv_salute_iconCannonOne
                )
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
            "2" -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.VISIBLE
                ImageUtil.showImg(
                    this,
                    Config.CND_BG + "qqs_bg_rocket_fireStop2_v1.png",
                    iv_salute_iconCannonTwo
                )
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
            "3" -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.VISIBLE
                ImageUtil.showImg(
                    this,
                    Config.CND_BG + "qqs_bg_rocket_fireStop3_v1.png",
                    iv_salute_iconCannonThree
                )
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
            "4" -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.VISIBLE
                ImageUtil.showImg(
                    this,
                    Config.CND_BG + "qqs_bg_rocket_fireStop4_v1.png",
                    iv_salute_iconCannonFour
                )
            }
            else -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
        }
    }

    /*获取图片的webp*/
    private fun getCannonWebpRes(saluteId: String = "1"): ImageView? {
        // Returns the animated cannon view for ids "1" to "4" and null for anything else, so the
        // caller's animation has no target for an unknown id.
        when (saluteId) {
            "1" -> {
                return iv_salute_iconCannonWebpOne
            }
            "2" -> {
                return iv_salute_iconCannonWebpTwo
            }
            "3" -> {
                return iv_salute_iconCannonWebpThree
            }
            "4" -> {
                return iv_salute_iconCannonWebpFour
            }
            else -> {
                return null
            }
        }
    }

    private fun getCannonWebpUrl(saluteId: String = "1"): String {
        // Returns the cannon animation file for ids "1" to "4" and an empty name otherwise, so the
        // URL built from it is just the CDN prefix.
        when (saluteId) {
            "1" -> {
                return "qqs_webp_fireType1_v2.webp"
            }
            "2" -> {
                return "qqs_webp_fireType2_v2.webp"
            }
            "3" -> {
                return "qqs_webp_fireType3_v2.webp"
            }
            "4" -> {
                return "qqs_webp_fireType4_v2.webp"
            }
            else -> {
                return ""
            }
        }
    }

    private fun visibleCannonWebPType(saluteId: String = "1") {
        // Works like visibleCannonIconType but for the animated cannon views: one of four is
        // shown, and any other id hides them all.
        when (saluteId) {
            "1" -> {
                iv_salute_iconCannonWebpOne.visibility = View.VISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
            "2" -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.VISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
            "3" -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.VISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
            "4" -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.VISIBLE
            }
            else -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
        }
    }


    private fun switchSaluteUi(position: Int = 0) {
        // Stores the page first, because the click handler and loadSuccessAnim branch on
        // mCurPageIndex.
        mCurPageIndex = position
        // Hides every animated cannon and the rocket animation before drawing the idle state of
        // the new page.
        visibleCannonWebPType("5")
        iv_salute_rocketWebp.visibility = View.INVISIBLE
        if (position == 0) {
            // The salute page shows the static cannon for the id currently selected in the salute
            // fragment, the dark background and the fire title.
            visibleCannonIconType(mSaluteFragment.curSaluteId)
            iv_salute_icon.visibility = View.INVISIBLE
            iv_salute_rocketContent.visibility = View.GONE
            ImageUtil.showImg(
                this,
                Config.CND_BG + "qqs_bg_rocket_fireWord_v2.png",
                iv_salute_title
            )
            ImageUtil.setImageBackGround(
                this,
                Config.CND_BG + "qqs_bg_rocket_darkBg_v1.png",
                cl_salute_allContainer
            )
            ImageUtil.setImageBackGround(
                this,
                Config.CND_BG + "qqs_bg_rocket_darkGround_v1.png",
                cl_salute_centerContainer
            )
        } else {
            // The rocket page hides all cannon icons through the else branch and shows the rocket
            // icon, the rocket title and the light background.
            visibleCannonIconType("5")
            iv_salute_icon.visibility = View.VISIBLE
            iv_salute_rocketContent.visibility = View.VISIBLE
            ImageUtil.showImg(
                this,
                Config.CND_BG + "qqs_bg_rocket_rocketWord_v2.png",
                iv_salute_title
            )
            ImageUtil.setImageBackGround(
                this,
                Config.CND_BG + "qqs_bg_rocket_lightBg_v2.png",
                cl_salute_allContainer
            )
            ImageUtil.setImageBackGround(
                this,
                Config.CND_BG + "qqs_bg_rocket_lightGround_v1.png",
                cl_salute_centerContainer
            )
            ImageUtil.showImg(
                this,
                Config.CND_BG + "qqs_bg_rocket_rocket_v1.png",
                iv_salute_icon
            )
        }
    }


    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_salute_backView -> {
                finish()
            }
            R.id.iv_salute_activeRule -> {
                // Passes the current salute info, which may still be null if the presenter has not
                // answered.
                SaluteRuleActivity.start(this, 0, mSaluteInfo)
            }
            R.id.iv_salute_activeRecord -> {
                RecordActivity.start(this, 0, mSaluteInfo)
            }
            R.id.iv_salute_voicePlay -> {
                // Flips between the two voice states; switchVoiceState applies the volume and
                // swaps the icon.
                mCurVoiceState = if (mCurVoiceState == VOICE_STATE_ON) VOICE_STATE_OFF else VOICE_STATE_ON
                switchVoiceState()
            }
            R.id.iv_salute_ignition -> {
                if (mSaluteInfo == null) {
                    return
                }
                // Ignores taps while an animation is still playing, so a second salute is not sent
                // on top of the running one.
                if (mIsAnim) {
                    return
                } else {
                    // Defaults are amount 1 and diamond payment; the branches below change litType
                    // to "debris" only when fragments pay.
                    var curAmount = 1
                    var litType = "diamond"
                    val curSaluteId: String
                    var curLitInfo: SaluteInfoBean.SaluteLitConfigBean? = null
                    if (mCurPageIndex == 0) {
                        curSaluteId = mSaluteFragment.curSaluteId
                        curLitInfo = mSaluteFragment.curConfigLit
                        // A null lit config means no quantity has been chosen in the salute
                        // fragment.
                        if (curLitInfo == null) { //选择数量
                            ToastUtil.show("请选择数量!")
                            return
                        }
                        // The debris map is keyed by salute id as a string; an id with no entry
                        // counts as 0 fragments.
                        val curDebris = mSaluteInfo!!.debris[curSaluteId] ?: 0
                        // The diamond balance is the locally cached value, not one fetched from
                        // the server.
                        val curDiamond = Preference.getInt(this, "diamond")
                        // A cost of -1 marks a currency the config does not accept. With both
                        // accepted, fragments win when enough are held; otherwise diamonds are
                        // used. For example, with debris 10 and diamond 100, holding 12 fragments
                        // pays with fragments, while holding 3 fragments and 150 diamonds pays
                        // with diamonds.
                        if (curLitInfo.debris != -1 && curLitInfo.diamond != -1) {//支持双支付
                            if (curDebris >= curLitInfo.debris) {
                                curAmount = curLitInfo.amount
                                litType = "debris"
                            } else {
                                if (curDiamond >= curLitInfo.diamond) {
                                    curAmount = curLitInfo.amount
                                } else {
                                    ToastUtil.show("玫瑰不足！")
                                    czDialog()
                                    return
                                }
                            }
                        } else if (curLitInfo.debris == -1) {//玫瑰支付点燃
                            // Diamond-only config: a short balance shows a toast and opens the
                            // top-up dialog; otherwise litType stays "diamond".
                            if (curDiamond < curLitInfo.diamond) {
                                ToastUtil.show("玫瑰不足！")
                                czDialog()
                                return
                            } else {
                                curAmount = curLitInfo.amount
                            }
                        } else {//礼炮碎片支付点燃
                            // Fragment-only config: a shortfall shows a toast but, unlike the
                            // diamond branches, opens no top-up dialog.
                            if (curDebris < curLitInfo.debris) {
                                ToastUtil.show("碎片不足！")
                                return
                            }else{
                                curAmount = curLitInfo.amount
                                litType = "debris"
                            }
                        }
                    } else {//火箭
                        // The rocket page always pays with fragments. Its cost comes from the
                        // first saluteLitConfig entry whose saluteId matches, ignoring amount; if
                        // none matches, 1000 fragments are required.
                        curSaluteId = mRocketFragment.getCurSaluteId()
                        var needDebris = 1000
                        for (config in mSaluteInfo!!.saluteLitConfig) {
                            if (curSaluteId == config.saluteId) {
                                curAmount = config.amount
                                needDebris = config.debris
                                break
                            }
                        }
                        if ((mSaluteInfo!!.debris[curSaluteId] ?: 0)<needDebris) {
                            ToastUtil.show("您的助推剂数量不足！")
                            return
                        }
                        litType = "debris"
                    }
                    // The button bounce starts before the request is sent, so it plays even when
                    // the server rejects the salute.
                    updateIgnitionAnim()
                    // Only the request is sent here; the animation starts in its callback after a
                    // successful reply.
                    playSalute(curSaluteId, curAmount, litType)
                }
            }
        }
    }

    /**
     * Lets other components read whether a salute animation is in progress.
     */
    fun getIsAnim(): Boolean {
        return mIsAnim
    }


    //请求：发射奖励请求
    private fun playSalute(saluteId: String, amount: Int = 0, litType: String) {
        // A non-numeric saluteId makes toInt throw; that exception, like any thrown while building
        // or sending the request, is only printed, and no animation starts.
        try {
            val json = JSONObject()
            json.put("saluteId", saluteId.toInt())//礼炮ID
            json.put("amount", amount)//点燃数量
            json.put("litType", litType)
            QQSApplication.getClient().request("hall.hallHandler.salute", json.toString(),
                fun(msg: PomeloMessage.Message) {
                    // The reply is parsed and the views and mIsAnim are updated inside
                    // runOnUiThread, so all UI work runs on the main thread.
                    runOnUiThread {
                        val routeSaluteBean =
                            Gson().fromJson(msg.bodyJson.toString(), RouteSaluteBean::class.java)
                        // Error 0 means success; a success with a null response body changes
                        // nothing and starts no animation.
                        if (routeSaluteBean.error == 0) {
                            val response = routeSaluteBean.response
                            if (response != null) {
                                // Counts are updated before the animation starts, so the fragments
                                // show the new balance while it plays.
                                updateDebris(saluteId, amount, litType, response)
                                mIsAnim = true
                                // Showing the full-size click view during the animation swallows
                                // taps, because onLazyClick has no branch for it.
                                view_salute_click.visibility = View.VISIBLE
                                loadSuccessAnim(response, saluteId)
                            }
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(routeSaluteBean.error))
                            // Besides the toast, error 1095 triggers a fresh saluteInfo request
                            // with the argument true.
                            if (routeSaluteBean.error == 1095) {
                                mBaseUserPresenter.saluteInfo(true)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronized on the activity instance, so concurrent calls cannot interleave their
     * read-modify-write of the shared debris map.
     */
    @Synchronized
    private fun updateDebris(
        saluteId: String,
        amount: Int,
        litType: String,
        response: RouteSaluteBean.ResponseBean?
    ) {
        if (mSaluteInfo != null) {
            var isHasChanged = false
            val curMap = mSaluteInfo!!.debris
            if ("debris" == litType) {
                // When litType is "debris", the cost is taken from the config entry matching both
                // saluteId and amount; if none matches, 5 fragments are deducted.
                var needSize = 5
                for (config in mSaluteInfo!!.saluteLitConfig) {
                    if (config.saluteId == saluteId && amount == config.amount) {
                        needSize = config.debris
                        break
                    }
                }
                val curDebrisSize = curMap[saluteId] ?: 0
                // The count is clamped at zero: holding 7 with a cost of 10 leaves 0, and holding
                // 12 leaves 2.
                curMap[saluteId] = if (curDebrisSize < needSize) 0 else (curDebrisSize - needSize)
                mSaluteInfo!!.debris = curMap
                isHasChanged = true
            }
            if (response != null) {
                val saluteDebris = response.saluteDebris
                if (!CommonHelper.isEmpty(saluteDebris)) {
                    // Fragments granted by the reply are added on top. For example, {"2":3} plus a
                    // grant of {"2":4,"3":1} gives {"2":7,"3":1}; missing or null values count as
                    // 0.
                    saluteDebris.forEach { (t, u) ->
                        curMap[t] = (curMap[t] ?: 0) + (u ?: 0)
                    }
                    mSaluteInfo!!.debris = curMap
                    isHasChanged = true
                }
            }
            // Both fragments are refreshed only when something changed; a diamond payment with no
            // fragment grant leaves them as they were.
            if (isHasChanged) {
                mSaluteFragment.doAction(2, mSaluteInfo)
                mRocketFragment.doAction(101, mSaluteInfo)
            }
        }
    }

    private fun updateIgnitionAnim() {
        // Edits the button's existing ConstraintLayout params in place and assigns them back on
        // each frame, so every new top margin triggers a relayout.
        val params: ConstraintLayout.LayoutParams =
            iv_salute_ignition.layoutParams as ConstraintLayout.LayoutParams
        val defaultMargin = FormatUtil.Dp2Px(this, 20f).toInt()
        val addMargin = FormatUtil.Dp2Px(this, 30f).toInt()
        // The top margin goes from 20dp to 30dp and back to 20dp in 200 ms, a short downward dip
        // of the ignition button.
        val animator = ValueAnimator.ofInt(defaultMargin, addMargin, defaultMargin).setDuration(200)
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { va ->
            val curValue: Int = va.animatedValue as Int
            params.topMargin = curValue
            iv_salute_ignition.layoutParams = params
        })
        animator.start()
    }

    /*成功接口,播放礼炮动画界面*/
    private fun loadSuccessAnim(routeSaluteBean: RouteSaluteBean.ResponseBean, saluteId: String) = if (mCurPageIndex == 0) {
        // Salute page: the cannon animation for the selected id plays first; when it ends,
        // onResult plays the firework animation chosen by saluteId.
        visibleCannonWebPType(mSaluteFragment.curSaluteId)
        iv_salute_rocketWebp.visibility = View.INVISIBLE
        val transformation: Transformation<Bitmap> = CenterInside()
        ImageUtil.showWebPAnim(
            this,
            Config.CND_BG + getCannonWebpUrl(mSaluteFragment.curSaluteId),
            getCannonWebpRes(mSaluteFragment.curSaluteId),
            1,
            transformation,
            object : OnResultListener {
                override fun onStartAnim() {
                    // The cannon fire sound starts together with the cannon animation.
                    mSaluteMusicHelper.startCannonVoice("qqs_music_rocket_fire_v1.mp3")
                }

                override fun onResult(isExit: Boolean) {
                    // Hides the cannon animation and shows the firework view before loadYanHuaAnim
                    // draws into it.
                    visibleCannonWebPType("5")
                    iv_salute_animWeb.visibility = View.VISIBLE
                    var fireUrl = ""
                    var voiceUrl = ""
                    when (saluteId) {
                        "1" -> {
                            voiceUrl = "qqs_music_rocket_fireAni1_v1.mp3"
                            fireUrl = "qqs_webp_fireType1_v3.webp"
                        }
                        "2" -> {
                            voiceUrl = "qqs_music_rocket_fireAni2_v1.mp3"
                            fireUrl = "qqs_webp_fireType2_v3.webp"
                        }
                        "3" -> {
                            voiceUrl = "qqs_music_rocket_fireAni3_v1.mp3"
                            fireUrl = "qqs_webp_fireType3_v3.webp"
                        }
                        "4" -> {
                            voiceUrl = "qqs_music_rocket_fireAni4_v1.mp3"
                            fireUrl = "qqs_webp_fireType4_v3.webp"
                        }
                    }
                    // Only ids "1" to "4" give a firework file; for any other id no firework or
                    // reward popup follows.
                    if (FormatUtil.isNotEmpty(fireUrl)) {
                        loadYanHuaAnim(fireUrl, routeSaluteBean, saluteId, voiceUrl)
                    }
                }
            })
    } else {
        // Rocket page: the rocket animation plays with CenterCrop while translation animators run
        // the launch sequence in parallel.
        visibleCannonWebPType("5")
        iv_salute_rocketWebp.visibility = View.VISIBLE
        val transformation: Transformation<Bitmap> = CenterCrop()
        ImageUtil.showWebPAnim(
            this,
            Config.CND_BG + "qqs_webp_rocketAni_v1.webp",
            iv_salute_rocketWebp,
            1,
            transformation,
            object : OnResultListener {
                override fun onStartAnim() {
                    mSaluteMusicHelper.startAnimVoice("qqs_music_rocket_rocket_v1.mp3")
                    iv_salute_icon.visibility = View.INVISIBLE
                    // Over 4 s the bottom container slides 550 px down and the rocket rises 450
                    // px.
                    AnimUtil.generateTranslationYAnim(cl_salute_centerContainer, 0f, 550f)
                        .setDuration(4000).start()
                    val animator = AnimUtil.generateTranslationYAnim(iv_salute_rocketWebp, 0f, -450f)
                        .setDuration(4000)
                    animator.start()
                    // The listener is added right after start(); it still gets the end event
                    // because the animation runs for 4 s.
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator?) {}
                        override fun onAnimationRepeat(p0: Animator?) {}
                        override fun onAnimationEnd(p0: Animator?) {
                            //第一次回弹发射Rocket，底部火箭动画继续往上冲
                            val animator = AnimUtil.generateTranslationYAnim(iv_salute_rocketWebp, -450f, -380f, -450f)
                            animator.interpolator = AccelerateInterpolator()
                            animator.duration = 50
                            animator.start()
                            //第一次回弹发射Rocket，底部工具栏回弹(得先往下移动)
                            val animator2 = AnimUtil.generateTranslationYAnim(
                                cl_salute_centerContainer,
                                550f,
                                630f,
                                550f
                            )
                            animator2.interpolator = AccelerateInterpolator()
                            animator2.duration = 50
                            animator2.start()
                            animator2.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(p0: Animator?) {
                                }

                                override fun onAnimationEnd(p0: Animator?) {
                                    // When its bounce ends, the container slides from 550 back to
                                    // 0.
                                    val animator3 = AnimUtil.generateTranslationYAnim(
                                        cl_salute_centerContainer,
                                        550f,
                                        0f
                                    )
                                    animator3.interpolator = AccelerateInterpolator()
                                    animator3.start()
                                }

                                override fun onAnimationCancel(p0: Animator?) {}
                                override fun onAnimationStart(p0: Animator?) {
                                }
                            })
                            //第二次固定位置发射Rocket，底部火箭动画继续往上冲，直至拉到屏幕高度
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(p0: Animator?) {}
                                override fun onAnimationRepeat(p0: Animator?) {}
                                override fun onAnimationEnd(p0: Animator?) {
                                    // After the rocket's bounce, it shoots from -450 to -4000 px,
                                    // leaving the screen.
                                    val animator2 = AnimUtil.generateTranslationYAnim(
                                        iv_salute_rocketWebp,
                                        -450f,
                                        -4000f
                                    )
                                    animator2.interpolator = AccelerateInterpolator()
                                    animator2.start()
                                    //火箭飞走以后，出现烟雾球
                                    iv_salute_bg.visibility = View.VISIBLE
                                    // The smoke view grows from 0 to 5x in 600 ms while its alpha
                                    // rises and fades back to 0 over 900 ms.
                                    AnimUtil.generateScaleAnim(600, iv_salute_bg, 0f, 5f).start()
                                    AnimUtil.generateAlphaAnimator(
                                        iv_salute_bg,
                                        900,
                                        0f,
                                        1f,
                                        0.8f,
                                        0.5f,
                                        0f
                                    ).start()

                                    // A pooled thread sleeps 900 ms, the length of the alpha
                                    // animation, then hides the smoke view on the main thread.
                                    ZYThreadPools.getInstance().execute {
                                        Thread.sleep(900)
                                        runOnUiThread { iv_salute_bg.visibility = View.INVISIBLE }
                                    }
                                    //弹出奖励弹窗
                                    XPopup.Builder(this@SaluteActivity).isDestroyOnDismiss(true)
                                        .animationDuration(600)
                                        .asCustom(
                                            SaluteRewardPopupView(
                                                this@SaluteActivity,
                                                mEffectList,
                                                mGifts,
                                                routeSaluteBean,
                                                saluteId,
                                                mSaluteInfo?.saluteRewardConfig
                                            )
                                        )
                                        .show()
                                }

                                override fun onAnimationCancel(p0: Animator?) {

                                }
                            })
                        }

                        override fun onAnimationCancel(p0: Animator?) {}
                    }
                    )
                }

                override fun onResult(isExit: Boolean) {
                    // When the animation file finishes, translations, visibility and the click
                    // block are reset, so a new launch starts from the original layout.
                    iv_salute_rocketWebp.translationY = 0f
                    iv_salute_rocketWebp.visibility = View.INVISIBLE
                    cl_salute_centerContainer.translationY = 0f
                    iv_salute_icon.visibility = View.VISIBLE
                    mIsAnim = false
                    view_salute_click.visibility = View.INVISIBLE
                }

            }
        )
    }

    /*礼炮 发射礼炮烟花成功的接口,播放礼炮Webp动画*/
    private fun loadYanHuaAnim(
        animPath: String,
        routeSaluteBean: RouteSaluteBean.ResponseBean,
        saluteId: String,
        voicePath: String
    ) {
        // The firework uses FitCenter, unlike CenterInside for the cannon and CenterCrop for the
        // rocket.
        val transformation: Transformation<Bitmap> = FitCenter()
        ImageUtil.showWebPAnim(
            this,
            Config.CND_BG + animPath,
            iv_salute_animWeb,
            1,
            transformation,
            object : OnResultListener {
                override fun onStartAnim() {
                    // The firework sound chosen by saluteId starts with the animation.
                    mSaluteMusicHelper.startAnimVoice(voicePath)
                }

                override fun onResult(isExit: Boolean) {
                    // The reward popup opens only after the firework finishes, and mIsAnim is then
                    // cleared so ignition works again.
                    iv_salute_animWeb.visibility = View.INVISIBLE
                    XPopup.Builder(this@SaluteActivity).isDestroyOnDismiss(true)
                        .asCustom(
                            SaluteRewardPopupView(
                                this@SaluteActivity,
                                mEffectList,
                                mGifts,
                                routeSaluteBean,
                                saluteId,
                                mSaluteInfo?.saluteRewardConfig
                            )
                        )
                        .show()
                    mIsAnim = false
                    view_salute_click.visibility = View.INVISIBLE
                }

            }
        )
    }


    private fun switchVoiceState() {
        // Applies the voice state to the music helper and shows the matching on or off icon.
        if (mCurVoiceState == VOICE_STATE_ON) {
            mSaluteMusicHelper.setVoiceVolume(true)
            ImageUtil.showImg(
                this,
                Config.CND_BG + "qqs_bg_rocket_soundOn_v1.png",
                iv_salute_voicePlay
            )
        } else {
            mSaluteMusicHelper.setVoiceVolume(false)
            ImageUtil.showImg(
                this,
                Config.CND_BG + "qqs_bg_rocket_soundOff_v1.png",
                iv_salute_voicePlay
            )
        }
    }


    override fun success(type: Int, obj: Any?) {
        // A null result object is ignored for every type.
        if (obj != null) {
            when (type) {
                UserView.SALUTE_STATE -> {
                    // An isErrorQuery result still replaces mSaluteInfo, but the fragments get
                    // codes 2 and 101 instead of 1 and 100.
                    mSaluteInfo = obj as SaluteInfoBean
                    if (mSaluteInfo != null && !mSaluteInfo!!.isErrorQuery) {
                        if (FormatUtil.isNotEmpty(mSaluteInfo!!.rocketTitleImg)) {
                            ImageUtil.showImg(
                                this,
                                Config.CND_BG + mSaluteInfo!!.rocketTitleImg,
                                iv_salute_rocketContent
                            )
                        }
                        mSaluteFragment.doAction(1, mSaluteInfo)
                        mRocketFragment.doAction(100, mSaluteInfo)
                    } else {
                        mSaluteFragment.doAction(2, mSaluteInfo)
                        mRocketFragment.doAction(101, mSaluteInfo)
                    }
                    // A new banner adapter is built on each salute info result, from the records
                    // resolved against the effect, gift and reward config lists.
                    mSaluteInfo?.let {
                        val records = SaluteHelper.getRecordList(
                            mEffectList,
                            it.recordInfos,
                            mGifts,
                            it.saluteRewardConfig
                        )
                        mBannerAdapter = SaluteBannerAdapter(records)
                        (banner_salute as Banner<String, SaluteBannerAdapter>).setAdapter(mBannerAdapter)
                            .setOrientation(1)
                            .setPageTransformer(ZoomOutPageTransformer())
                            .addBannerLifecycleObserver(this)
                    }
                }
                UserView.APP_PAY_ORDER -> {
                    payNew(obj as OrderCreateResponse)
                }
                UserView.APP_PAY_RESULT -> {
                    // Unless a WeChat push event set mIsEnterPush, the purchased count is added to
                    // the cached diamond balance, e.g. 100 stored plus 60 purchased saves 160.
                    var oldDiamond = Preference.getInt(this, "diamond")
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", oldDiamond + mGoodsCount)
                        Log.e("TAG", "微信支付是否相加---" + (oldDiamond + mGoodsCount))
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + oldDiamond)
                    }
                    ToastUtil.show("充值成功")
                    LogUtils.e("TAG", "diamondNew==>" + Preference.getInt(this, "diamond"))
                }
                UserView.APP_PAY_ORDER_ALI -> {
                    val obj1: OrderCreateAliResponse = obj as OrderCreateAliResponse
                    // The order id is kept in the inherited mOrderId, so onEvent can later query
                    // its pay result.
                    mOrderId = obj1.orderId
                    // The order is opened either through CommonUtils.startToApp or through the
                    // inherited Alipay flow, depending on chargeAlipayType.
                    if (CommonUtils.isAdaPay(obj1.chargeAlipayType)) {
                        CommonUtils.startToApp(this, obj1.orderInfo)
                    } else {
                        baseAliPay(obj1)
                    }
                }
            }
        }
    }

    override fun failed(msg: String?) {
        // Null messages are dropped silently; others become a toast.
        if (msg != null) {
            ToastUtil.show(msg)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: CustomEvent) {
        when (eventBean.type) {
            CustomEvent.EVENT_PAY_SUCCESS -> {//支付结果
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId)
                }
            }
            CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID -> {
                mIsEnterPush = true
            }
            CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID -> {
                mIsEnterPush = false
            }
        }
    }

    private fun czDialog() {
        // czLove returns the dialog to keep, which is stored for the next shortfall.
        mUserPreferInCJDialog = mPumpkinHelper.czLove(
            this,
            mUserPreferInCJDialog,
            mMontyType,
            mBaseUserPresenter
        )
    }

    override fun onDestroy() {
        // Detaches the presenter and unregisters from EventBus, so results and events stop
        // reaching this activity after destruction.
        super.onDestroy()
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onFinish() {
    }

    override fun onError() {
    }

    /**
     * The FragmentManager must not be null, since fm!! throws a NullPointerException on
     * construction.
     */
    private class MyPagerAdapter(fragments: ArrayList<Fragment>, titles: Array<String>, fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        val mFragments: ArrayList<Fragment> = fragments
        val mTitles: Array<String> = titles
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
