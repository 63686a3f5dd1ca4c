/*
 * Compound view shown while the user is away from a room. It inflates a countdown layout, shows a
 * message naming the allowed minutes (bindData) and a remaining-time label (updateTime) that
 * callers refresh. Tapping the rounded back button sends a delAskForLeave request over the app's
 * shared Pomelo client, guarded against double taps, and the response is ignored.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;

import org.json.JSONObject;

public class RoomQjView extends ConstraintLayout implements View.OnClickListener {
    private TextView mTvQjContent;
    private TextView mTvQjMineBack;
    private TextView mTvQjTime;
    private Context mContext;
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so the double-tap window is shared by every instance of this view.
     */
    private static long lastClickTime;

    public RoomQjView(Context context) {
        super(context);
        initView(context);
    }

    public RoomQjView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomQjView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_djs_hn_view, this);
        mTvQjMineBack = findViewById(R.id.tv_hnDjs_qjMineBack);
        // Translucent white fill with a white 1dp border and 32dp corner radius, both converted to
        // pixels before being passed to the builder.
        mTvQjMineBack.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#1AFFFFFF")).
                setAllRoundDp(FormatUtil.Dp2Px(context, 32)).
                setFrameColor(Color.parseColor("#FFFFFF")).
                setStrokeWidthDp(FormatUtil.Dp2Px(context, 1)).build());
        mTvQjMineBack.setOnClickListener(this);
        mTvQjTime = findViewById(R.id.tv_hnDjs_qjTime);
        // Listening on the container makes the whole view clickable, so taps land here; onClick
        // takes no action for this id.
        findViewById(R.id.cl_container).setOnClickListener(this);
        mTvQjContent = findViewById(R.id.tv_hnDjs_qjContent);
    }

    public void bindData(int time) {
        mTvQjContent.setText(String.format("请在%d分钟内返回房间...", time));
    }

    /**
     * time is passed unchanged to FormatUtil.getTime; callers drive the countdown by calling this
     * repeatedly.
     */
    public void updateTime(int time) {
        String formatTime = FormatUtil.getTime(time);
        mTvQjTime.setText(formatTime);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hnDjs_qjMineBack) {
            if (isFastDoubleClick()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // Sends an empty JSON object, and the handler does nothing, so the view never
                // reacts to the server's answer. Any exception from building or sending is only
                // printed.
                QQSApplication.getClient().request("chat.chatHandler.delAskForLeave", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message msg) {

                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the last accepted tap was under 500 ms ago, and does not move the
     * reference time in that case. Example: taps at 1000, 1300 and 1600 ms give 1300 rejected (300
     * ms) and 1600 accepted (600 ms after 1000). A zero or negative gap, such as after the clock
     * is set back, counts as a new tap.
     */
    private boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (0 < timeInterval && timeInterval < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
