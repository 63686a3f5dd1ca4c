/*
 * Shows the debris count of one salute entry taken from a SaluteInfoBean that the host pushes in
 * through doAction. The entry id is chosen by searching saluteConfig for a fixed name, and falls
 * back to "5" when there is no match. That id is the key into the debris map and stays readable
 * through getCurSaluteId. doAction writes to views bound in onCreateView, so it must not be called
 * before the view exists.
 */
package com.fenrora.quqianshou.active

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil

@SuppressLint("ValidFragment")
class RocketFragment : Fragment() {

    private lateinit var mTvRocketNumber: TextView
    private lateinit var mLlBottomContainer: LinearLayout
    private var mSaluteInfoBean: SaluteInfoBean? = null
    /**
     * Default entry id, used until a loaded config supplies a matching entry.
     */
    private var mCurSaluteId = "5"

    companion object {
        const val DO_ACTION_TYPE_ROCKET_CONFIG = 100
        const val DO_ACTION_UPDATE_SALUTE_ROCKET_DEBRIS = 101
        fun newInstance(): RocketFragment {
            val args = Bundle()
            val fragment = RocketFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun getCurSaluteId(): String{
        return mCurSaluteId
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_rocket, container, false)
        mLlBottomContainer = rootView.findViewById(R.id.ll_rocket_bottomContainer)
        mTvRocketNumber = rootView.findViewById(R.id.tv_rocket_number)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.i("TAG", Config.CND_BG)
        ImageUtil.setImageBackGround(activity, Config.CND_BG + "qqs_bg_rocket_wordLight_v1.png", mLlBottomContainer)
    }

    /**
     * Both action types are handled the same way; a null obj is ignored, so the previous bean and
     * count stay in place.
     */
    fun doAction(type: Int, obj: Any?){
        if (type == DO_ACTION_TYPE_ROCKET_CONFIG || type == DO_ACTION_UPDATE_SALUTE_ROCKET_DEBRIS){
            if (obj != null){
                mSaluteInfoBean = obj as SaluteInfoBean
                loadInitDebrisData()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadInitDebrisData(){
        if (mSaluteInfoBean != null){
            val queryDebris = mSaluteInfoBean!!.debris
            val saluteConfig = mSaluteInfoBean!!.saluteConfig

            // Reset on each load so that a config lacking the match falls back to the default
            // instead of keeping an earlier id.
            mCurSaluteId = "5"
            if (!CommonHelper.isEmpty(saluteConfig)){
                for (info in saluteConfig){
                    // The first non-null entry whose name equals the literal wins, and the rest
                    // are skipped.
                    if (info != null && info.name == "火箭"){
                        mCurSaluteId = info.id
                        break
                    }
                }
            }

            // A null debris map leaves the text as it was, and a missing key shows 0. For example,
            // debris {"5": 3} with no matching config shows 3 followed by the suffix.
            if (queryDebris != null){
                val integer = queryDebris[mCurSaluteId]
                mTvRocketNumber.text = if (integer == null) "0个" else integer.toString() + "个"
            }

        }
    }
}
