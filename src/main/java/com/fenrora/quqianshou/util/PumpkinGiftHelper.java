/*
 * Drives a pumpkin-style gift flow for a screen. It configures a charge dialog whose confirmation
 * turns a chosen Charge into an order request on the UserPresenter. It also builds record dialogs
 * while asking the presenter for the matching records, and plays a remotely loaded SVGA animation
 * over a background layout. The caller's OnSvgaAnimResultCallBack receives the diamond count of a
 * confirmed charge and the end or failure of the animation. Because the helper registers itself on
 * the given Lifecycle, ON_DESTROY clears the parser and any held dialog, and a later animation
 * call then builds a new parser.
 */
package com.fenrora.quqianshou.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.Charge;
import com.fenrora.quqianshou.base.Gift;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.widget.TypeCJJLDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class PumpkinGiftHelper implements LifecycleObserver {

    /**
     * Created on the first switchPumpkinAnim call and reused for later ones; set back to null in
     * onDestroy.
     */
    private SVGAParser mParser;

    /**
     * All answers go to one listener: getGoodCounts gets the diamond count of a confirmed charge
     * before its order is requested, onFinish fires when the animation has played, and onError
     * fires when loading or decoding it fails.
     */
    public interface OnSvgaAnimResultCallBack{
        void getGoodCounts(int counts);
        void onFinish();
        void onError();
    }

    private PumpkinGiftHelper.OnSvgaAnimResultCallBack mOnSvgaAnimResultCallBack;

    /**
     * The callback is stored without a null check and later called directly, so it must not be
     * null.
     */
    public PumpkinGiftHelper(Lifecycle lifecycle, PumpkinGiftHelper.OnSvgaAnimResultCallBack onSvgaAnimResultCallBack){
        lifecycle.addObserver(this);
        mOnSvgaAnimResultCallBack = onSvgaAnimResultCallBack;
    }


    private AlertDialog mAlertDialog;

    /**
     * Reuses the passed dialog, or creates one when it is null, then rebinds the "charge" data and
     * handler on every call; the caller keeps the returned dialog to pass back in next time.
     */
    public UserPreferInCJDialog czLove(Context context,UserPreferInCJDialog dialog ,final int moneyType, UserPresenter userPresenter) {
        if (dialog == null) {
            dialog = new UserPreferInCJDialog(context, R.style.UserPreferDialogStyle);
        }
        dialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof Charge) {
                    // An unbound phone stops the flow here: an event is posted and neither the
                    // callback nor the presenter is called.
                    if (!DeviceUtil.checkPhoneBind(context))  {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_CHECK_PHONE_BIND));
                        return;
                    }
                    Charge charge = (Charge) object;
                    mOnSvgaAnimResultCallBack.getGoodCounts(charge.getDiamond());
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", moneyType);
                    // Type 0 goes to createOrder and type 1 to createAliOrder; any other type
                    // builds the parameters but requests no order.
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                    }
                }
            }
        });
        return dialog;
    }

    //          元旦记录
    public TypeCJJLDialog showYuanDanCJJL(Context context, UserPresenter userPresenter, ArrayList<Gift> typeCJJLS, int tabIndex) {
        TypeCJJLDialog TypeCJJLDialog = new TypeCJJLDialog(context, R.style.UserPreferDialogStyle);
        TypeCJJLDialog.setDataAndEvent(typeCJJLS);
        // The dialog is filled at once from the given list, while the request passes tabIndex plus
        // one, so tab 0 asks for 1; the records come back through the presenter, not through this
        // method.
        userPresenter.myCatchDollrecord(tabIndex+1);
        return TypeCJJLDialog;
    }

    //南瓜灯记录
    public TypeCJJLDialog showCJJL(Context context, UserPresenter userPresenter, ArrayList<Gift> typeCJJLS, int tabIndex) {
        TypeCJJLDialog TypeCJJLDialog = new TypeCJJLDialog(context, R.style.UserPreferDialogStyle);
        TypeCJJLDialog.setDataAndEvent(typeCJJLS);
        // Same pattern as showYuanDanCJJL, but the records are requested through
        // getPersonPumpkinRecord.
        userPresenter.getPersonPumpkinRecord(tabIndex+1);
        return TypeCJJLDialog;
    }

    public void switchPumpkinAnim(Context context, int chickenSource, RelativeLayout rlPumpkinBg, SVGAImageView mSivSvgaAnim){

        if (mParser == null){
            mParser = new SVGAParser(context);
        }
        try {
            // chickenSource 1 picks the first URL, and any other value picks the second.
            mParser.decodeFromURL(new URL(chickenSource == 1 ? "https://cdn.app.example/activity/activity_goldPumpkin_v1.svga"
                    : "https://cdn.app.example/activity/activity_silverPumpkin_v1.svga"), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    // The background is hidden only once decoding has succeeded, so on a failed
                    // load it stays visible.
                    rlPumpkinBg.setVisibility(View.GONE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    mSivSvgaAnim.setImageDrawable(drawable);
                    mSivSvgaAnim.startAnimation();
                    mSivSvgaAnim.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            // Hides the animation view before notifying, so the listener already
                            // sees the finished state.
                            mSivSvgaAnim.setVisibility(View.GONE);
                            mOnSvgaAnimResultCallBack.onFinish();
                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }

                @Override
                public void onError() {
                    mOnSvgaAnimResultCallBack.onError();
                    rlPumpkinBg.setVisibility(View.VISIBLE);
                    mSivSvgaAnim.setVisibility(View.GONE);
                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(@NotNull List<? extends File> list) {
                }
            });
        } catch (MalformedURLException e) {
            // A malformed URL is only printed; neither onFinish nor onError is called.
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        mParser = null;
        if (mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
    }
}
