/*
 * Create-room interceptor that chooses between proceeding, offering a free room and offering a
 * card purchase. Stored preferences are checked first, so getFreeOpen is requested only when the
 * free-open rule and every stored time fail to let the user through. The obj it receives is
 * forwarded unchanged on both paths that call chain.process.
 */
package com.fenrora.quqianshou.module.part2.createroom

import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.interceptor.BaseInterceptImpl
import com.fenrora.quqianshou.interceptor.InterceptChain
import com.fenrora.quqianshou.net.BaseObservable
import com.fenrora.quqianshou.response.basicResponse.FreeOpenResponse
import com.fenrora.quqianshou.util.ParseErrorUtil

/**
 * desc:开房校验
 */
class InterceptCreateRoom : BaseInterceptImpl() {

    override fun intercept(chain: InterceptChain ,obj: Any?) {
        super.intercept(chain,obj)

        val openFree = Preference.getBoolean(chain.activity, "key_open_free")
        val userGender = Preference.getInt(chain.activity, "userGender")

        // Proceeds when the free-open flag is set together with gender value 2, or when
        // UserManager.isWomanFreeRoom accepts the stored gender.
        if ((openFree && userGender == 2) || UserManager.isWomanFreeRoom(userGender)) {
            chain.process(obj)
        } else {
            // Written on every pass through this branch, before the stored times are read.
            Preference.saveInt(chain.activity, "key_free_time", 0)
            val three = Preference.getLong(chain.activity, "key_three_time")
            val seven = Preference.getLong(chain.activity, "key_seven_time")
            val auction = Preference.getLong(chain.activity, "KEY_AUCTION_TIME")
            val ktv = Preference.getLong(chain.activity, "KEY_KTV_TIME")
            // One nonzero time is enough to proceed. For example, three=0, seven=0, auction=0 and
            // ktv=120 proceeds without any network call.
            if (three != 0L || seven != 0L || auction != 0L || ktv != 0L) {
                chain.process(obj)
            } else {
                chain.userPresenter?.getFreeOpen(object : BaseObservable<FreeOpenResponse>() {
                    override fun onNext(freeOpenBean: FreeOpenResponse) {
                        if (freeOpenBean.error == 0) {
                            // Both values must be under their targets. hostCount 1 against
                            // hostCountTg 3, with hostTime below hostTimeTg, shows the free popup.
                            // hostCount 3 against 3 shows the card-buy popup. Neither branch calls
                            // chain.process.
                            if (freeOpenBean.getHostCount() < freeOpenBean.hostCountTg && freeOpenBean.getHostTime() < freeOpenBean.hostTimeTg) {
                                PopupHelper.showFreeCreateRoomPopupView(chain.activity, freeOpenBean)
                            } else {
                                PopupHelper.showCardBuyCreateRoomPopupView(chain.activity)
                            }
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(freeOpenBean.error))
                        }
                    }

                    override fun onFaile(e: Throwable?) {
                        super.onFaile(e)
                        ToastUtil.show(e?.message)
                    }
                })
            }
        }
    }
}
