/*
 * Runs a prize wheel panel in the room screen: eight prize images on a rotating layout, a bouncing
 * hint icon, and a start image. Tapping the start image calls slop, which checks the locally
 * stored diamond count and sends a "hall.hallHandler.slot" request over the Pomelo client. On
 * success the reply's enter, head and bg objects are saved to preferences, 50 diamonds are
 * deducted and the reply is posted on EventBus. cj spins layout_cj toward curIndex, and when the
 * spin ends showCJDialog hands cjResponse and allGiftList to a reused dialog. The isRunning and
 * isRequesting flags stop a new request from starting while a spin or request is in progress.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {
    private View ll_cj;
    private TypeCJDialog cjDialog;

    /**
     * Wires up the wheel panel and must run before slop or cj, because it assigns random, iv_cj5,
     * iv_cj6 and layout_cj, which those methods use without null checks.
     */
    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        ll_cj.setOnClickListener(null);
        View tv_cz = findViewById(R.id.tv_cz);
        View tv_jl = findViewById(R.id.tv_jl);
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz();
            }
        });
        tv_jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJJL();
            }
        });
        // The eight prize slots are looked up inside ll_cj, and cj assumes they sit 45 degrees
        // apart on layout_cj.
        ImageView iv1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv8 = ll_cj.findViewById(R.id.iv8);

        ImageView iv_cj1 = findViewById(R.id.iv_cj1);
        ImageView iv_cj2 = findViewById(R.id.iv_cj2);
        ImageView iv_cj3 = findViewById(R.id.iv_cj3);
        ImageView iv_cj4 = findViewById(R.id.iv_cj4);
        iv_cj5 = findViewById(R.id.iv_cj5);
        iv_cj6 = findViewById(R.id.iv_cj6);

        View item_cj_cancel = findViewById(R.id.item_cj_cancel);
        item_cj_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; rotation state, indices and the flags are kept, so the
                // next spin continues from the same angle.
                ll_cj.setVisibility(View.GONE);
            }
        });

        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/slot_turnTable_rose.png", iv3);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_thank.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);

        random = new Random();
        iv_cj6 = findViewById(R.id.iv_cj6);
        // Bobs the hint icon down by 15dp and back once a second, forever, using the device
        // density to convert dp to pixels.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f, FormatUtil.Dp2Px(this, 15f), 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        iv_cj6.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // An infinite animator would keep running after the view leaves the window, so it
                // is cancelled on detach.
                animator.cancel();
            }
        });

        layout_cj = findViewById(R.id.layout_cj);
        iv_cj5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slop();
            }
        });
    }

    /**
     * lastRotation and lastIndex record where the wheel came to rest, and cj measures the next
     * spin from them; isRunning covers a spin and isRequesting covers a server call.
     */
    private Random random;
    private int curIndex;
    private int lastIndex;
    private boolean isRunning;
    /**
     * Volatile because the response callback clears this flag while click handlers read it.
     */
    private volatile boolean isRequesting;
    private int lastRotation;
    private View layout_cj;
    private ImageView iv_cj5;
    private ImageView iv_cj6;
    private CJResponse cjResponse;
    private ArrayList<Gift> allGiftList;

    private void slop() {
        // Ignores taps while a spin animates or a slot request is pending, so one tap costs
        // diamonds at most once.
        if (isRunning || isRequesting) return;
        int field = Preference.getInt(this, "diamond");
        // Under 50 diamonds in the local count, no request is sent and cz runs instead.
        if (field < 50) {
            cz();
            return;
        }
        try {
            JSONObject object = new JSONObject();
            isRequesting = true;
            XQApplication.getClient(this).request("hall.hallHandler.slot", object.toString(), new
                    OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            // Cleared before parsing, so a later tap can send a new request even
                            // if this reply carries an error.
                            isRequesting = false;
                            Gson gson = new Gson();
                            BaseResponse result = gson.fromJson(message.getBodyJson().toString(), BaseResponse
                                    .class);
                            Log.d("XQRoomActivity===", "onData: " + message.getBodyJson().toString());
                            if (result.getError() == 0) {
                                JSONObject jsonObject = message.getBodyJson();
                                JSONObject enter = jsonObject.optJSONObject("enter");
                                if (enter != null) {
                                    Preference.saveString(XQRoomActivity.this, "key_shop_enter", enter.toString());
                                }
                                JSONObject head = jsonObject.optJSONObject("head");
                                if (head != null) {
                                    Preference.saveString(XQRoomActivity.this, "key_shop_avatar",
                                            head.toString());
                                }
                                JSONObject bg = jsonObject.optJSONObject("bg");
                                if (bg != null) {
                                    EventBus.getDefault().post(new CustomEvent(40029, message.getBodyJson().toString
                                            ()));
                                    Preference.saveString(XQRoomActivity.this, "key_shop_bg", bg.toString());
                                }
                                // Reads the count again at reply time rather than reusing the
                                // earlier value; for example, a stored 120 becomes 70.
                                int field = Preference.getInt(XQRoomActivity.this, "diamond");
                                Preference.saveInt(XQRoomActivity.this, "diamond", field - 50);
                                //抽奖
                                EventBus.getDefault().post(new CustomEvent(40036, message));
                            } else {
                                // Error replies post only the parsed error message and leave the
                                // diamond count and stored shop data unchanged.
                                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil
                                        .parseError
                                                (result
                                                        .getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            // If building or sending the request throws, the flag is reset here, otherwise every
            // later tap would be ignored.
            isRequesting = false;
        }
    }

    /**
     * Computes the end angle of the spin. Each earlier spin ends where it stopped, so lastRotation
     * keeps growing.
     */
    private void cj() {
        if (isRunning) return;
        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        // Ten full turns plus the slot offset at 45 degrees per slot; adding 8 keeps the offset
        // positive. Example: lastRotation 0, lastIndex 0, curIndex 3 gives 3600 + 5 * 45 = 3825
        // degrees. With both indices in 0..7 the offset stays between 1 and 15 slots.
        int rotation = lastRotation + 360 * 10 + (lastIndex + 8 - curIndex) * 45;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is set only when the animation actually starts. The hint icon is hidden
                // during the spin and shown again at the end.
                isRunning = true;
                iv_cj6.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                // Saving the end angle and index makes the next spin start from where this one
                // stopped, so the wheel does not jump back.
                lastRotation = rotation;
                lastIndex = curIndex;
                iv_cj6.setAlpha(1f);
                showCJDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Creates the dialog on the first call and reuses it after that. If either piece of data is
     * missing, nothing is shown.
     */
    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        if (cjResponse == null || allGiftList == null) return;
        // A spin can finish after the activity is destroyed, so the dialog is only filled in while
        // the activity is still alive.
        if (!this.isDestroyed()) {
            cjDialog.setDataAndEvent(cjResponse, allGiftList);
        }
    }
}
