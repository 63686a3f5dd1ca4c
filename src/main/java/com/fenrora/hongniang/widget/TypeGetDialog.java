/*
 * Shows a full-screen dialog that cannot be cancelled. It lists BrowseBean entries, draws a
 * progress bar toward 10000, and has a share button whose label and action depend on reward, total
 * and person. setDataAndEvent caps total, fills the list through Invite333Adapter, sets the bar
 * and the label, and wires the buttons. toTX carries the "target reached" decision from setup into
 * the share click. The button pulses through setAnim and handler1 only when there is no reward and
 * the target is not reached. onStop clears handler1, so the loop ends when the dialog stops.
 */
package com.fenrora.hongniang.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.Invite333Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TypeGetDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    private View tag_share;

    /**
     * Becomes true when total reaches 10000. It decides both the share label and which event the
     * share button posts.
     */
    private boolean toTX;

    public TypeGetDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeGetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    // Restarts the pulse animation each time it finishes
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    @Override
    protected void onStop() {
        // Dialog calls onStop when it is dismissed, so this ends the pulse however the dialog
        // closes, including through iv_close, which does not clear the handler itself.
        super.onStop();
        handler1.removeCallbacksAndMessages(null);
    }

    /**
     * Same 1000 ms pulse as a 1 to 1.1 to 1 scale, applied to tag_share and requeued after 1000
     * ms.
     */
    private void setAnim() {
        Keyframe scalexFrame1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scalexFrame2 = Keyframe.ofFloat(.5f, 1.1f);
        Keyframe scalexFrame3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scalex = PropertyValuesHolder.ofKeyframe("ScaleX", scalexFrame1, scalexFrame2, scalexFrame3);
        Keyframe scaleyFrame1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scaleyFrame2 = Keyframe.ofFloat(.5f, 1.1f);
        Keyframe scaleyFrame3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaley = PropertyValuesHolder.ofKeyframe("ScaleY", scaleyFrame1, scaleyFrame2, scaleyFrame3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tag_share, scalex, scaley);
        animator.setDuration(1000);
        animator.start();
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    public void setDataAndEvent(int total, int person, ArrayList<BrowseBean> list, final int reward) {
        // Capping keeps the bar weights within 0 to 100 and the remaining amount at zero or more.
        // For example, total 12000 becomes 10000, giving weights 100 and 0 and a remaining amount
        // of 0.
        if (total >= 10000) {
            total = 10000;
            toTX = true;
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_get, null);
        view.setOnClickListener(null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Taps on list items are ignored.
        Invite333Adapter invite333Adapter = new Invite333Adapter(mContext, list, new OnItemClickHandler() {
            @Override
            public void onItemClick(int p) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(invite333Adapter);
        TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        TextView tv_share_content = (TextView) view.findViewById(R.id.tv_share_content);
        View tv_progress1 = view.findViewById(R.id.tv_progress1);
        View tv_progress2 = view.findViewById(R.id.tv_progress2);
        View tv_close = view.findViewById(R.id.tv_close);
        View iv_close = view.findViewById(R.id.iv_close);
        tag_share = view.findViewById(R.id.tag_share);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // Integer division turns total into a weight for the filled part. For example, total 4321
        // gives i = 43, so the weights are 43 and 57.
        int i = total / 100;
        params.horizontalWeight = i;
        params2.horizontalWeight = 100 - i;
        tv_progress1.setLayoutParams(params);
        tv_progress2.setLayoutParams(params2);
        // Label priority: a positive reward comes first, then a reached target, then the person
        // value. Only the last branch starts the pulse.
        if (reward > 0) {
            tv_share_content.setText("已提现");
        } else {
            if (toTX) {
                tv_share_content.setText("立即提现");
            } else {
                // A person value outside 1 to 6 leaves the label as the layout defines it, but the
                // pulse still starts.
                switch (person) {
                    case 1:
                        tv_share_content.setText("邀请好友助力，领更多现金");
                        break;
                    case 2:
                        tv_share_content.setText("分享给好友，再领一次现金");
                        break;
                    case 3:
                        tv_share_content.setText("邀请1名好友，有机会立即提现");
                        break;
                    case 4:
                        tv_share_content.setText("送你一份赚钱秘籍");
                        break;
                    case 5:
                        tv_share_content.setText("分享两个群聊，再领一次现金");
                        break;
                    case 6:
                        tv_share_content.setText("邀请好友注册有机会立即提现");
                        break;
                }
                setAnim();
            }
        }

        // Uses the capped total, so a reached target shows a remaining amount of 0.
        tv_progress.setText(String.format("仅差%s元", FormatUtil.formatMoney(10000 - total, "", false)));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a positive reward, a tap does nothing and the dialog stays open. Otherwise
                // it posts 40022 if the target was reached or 40018 if not, then closes.
                if (reward <= 0) {
                    if (toTX) {
                        EventBus.getDefault().post(new CustomEvent(40022));
                        dismiss();
                    } else {
                        EventBus.getDefault().post(new CustomEvent(40018));
                        dismiss();
                    }
                }
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window to the display's full pixel width and height, or leaves the size unchanged
     * when any lookup in the condition is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = displayMetrics.widthPixels;
            params.height = displayMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int id);
    }
}
