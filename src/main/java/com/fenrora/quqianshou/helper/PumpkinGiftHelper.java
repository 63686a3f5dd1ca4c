/*
 * Wires a recharge dialog so that confirming a Charge item checks the phone binding, reports the
 * diamond count to the callback, and asks the presenter to create an order for the chosen payment
 * channel. The constructor registers the helper on the given Lifecycle. On destroy, the helper
 * dismisses and clears any dialog held in mAlertDialog.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PumpkinGiftHelper implements LifecycleObserver {

    /**
     * czLove calls this without a null check, so the constructor argument must be non-null by the
     * time a Charge is confirmed.
     */
    private OnSvgaAnimResultCallBack mOnSvgaAnimResultCallBack;
    private AlertDialog mAlertDialog;

    /**
     * Registering here makes onDestroy run automatically when the lifecycle owner is destroyed.
     */
    public PumpkinGiftHelper(Lifecycle lifecycle, OnSvgaAnimResultCallBack onSvgaAnimResultCallBack) {
        lifecycle.addObserver(this);
        mOnSvgaAnimResultCallBack = onSvgaAnimResultCallBack;
    }

    public interface OnSvgaAnimResultCallBack {

        void onFinish();

        void onError();

        void getGoodCounts(int good);

    }

    /**
     * Reuses the passed dialog when non-null and otherwise builds a new one, then installs the
     * click handler again on each call; callers keep the returned dialog to reuse it next time.
     */
    public UserPreferInCJDialog czLove(Context context, UserPreferInCJDialog dialog, int moneyType, UserPresenter userPresenter) {
        if (dialog == null) {
            dialog = new UserPreferInCJDialog(context, R.style.UserPreferDialogStyle);
        }
        dialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof Charge) {
                    // An unbound phone stops the flow before the callback or any order; the event
                    // is posted for subscribers instead.
                    if(!DeviceUtil.checkPhoneBind(context)){
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_CHECK_PHONE_BIND));
                        return;
                    }
                    Charge charge = (Charge) object;
                    mOnSvgaAnimResultCallBack.getGoodCounts(charge.getDiamond());
                    Map<String, Object> orderParams = new HashMap<>();
                    orderParams.put("goodsId", charge.getId());
                    orderParams.put("goodsType", "diamond");
                    orderParams.put("source", moneyType);
                    // chargeType 0 goes to createOrder and 1 to createAliOrder; any other value
                    // still reports the diamonds and builds the params, but creates no order.
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(orderParams);
                            break;
                        case 1:
                            userPresenter.createAliOrder(orderParams);
                            break;
                    }
                }
            }
        });
        return dialog;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
    }
}
