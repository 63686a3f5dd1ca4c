/*
 * Bottom sheet with cancel, report, block and shield rows; the chosen action is reported to
 * OnMoreBottomListener as one of the TYPE_CLICK_ constants. The page value passed in decides
 * whether the shield row appears, and isShield decides its label. Each action except cancel
 * notifies the listener first and then dismisses the sheet.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.fenrora.quqianshou.R;

public class MoreBottomPopupView extends BottomPopupView {

    /**
     * Values passed to onClickType to say which row was tapped.
     */
    public static final int TYPE_CLICK_REPORT = 1;
    public static final int TYPE_CLICK_BLOCK = 2;
    public static final int TYPE_CLICK_SHIELD = 3;

    /**
     * Page identifiers; only PAGE_USER_DETAIL changes behaviour, and any other value shows the
     * shield row.
     */
    public static final int PAGE_USER_DETAIL = 1;
    public static final int PAGE_CHAT_ROOM = 2;


    private final OnMoreBottomListener mOnMoreBottomListener;
    private final int mPage;
    private final boolean mIsShield;

    public interface OnMoreBottomListener {
        void onClickType(int type);
    }

    public MoreBottomPopupView(Context context, int page, boolean isShield, OnMoreBottomListener onMoreBottomListener) {
        super(context);

        mOnMoreBottomListener = onMoreBottomListener;
        mPage = page;
        mIsShield = isShield;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_moreBottomPopupView_cancel).setOnClickListener(v -> dismiss());

        findViewById(R.id.tv_moreBottomPopupView_report).setOnClickListener(v -> {
            // A null listener is tolerated; the tap then only closes the sheet.
            if (mOnMoreBottomListener != null) {
                mOnMoreBottomListener.onClickType(TYPE_CLICK_REPORT);
            }
            dismiss();
        });

        findViewById(R.id.tv_moreBottomPopupView_block).setOnClickListener(v -> {
            if (mOnMoreBottomListener != null) {
                mOnMoreBottomListener.onClickType(TYPE_CLICK_BLOCK);
            }
            dismiss();
        });

        TextView tvMoreBottomPopupViewShield = findViewById(R.id.tv_moreBottomPopupView_shield);
        // On the user detail page the shield row is GONE, so the listener set below cannot fire
        // there. Elsewhere the label reflects the state passed in, and the same TYPE_CLICK_SHIELD
        // value is sent whether the label reads shield or unshield.
        if (mPage == PAGE_USER_DETAIL) {
            tvMoreBottomPopupViewShield.setVisibility(View.GONE);
        } else {
            tvMoreBottomPopupViewShield.setVisibility(View.VISIBLE);
            tvMoreBottomPopupViewShield.setText(mIsShield ? "取消屏蔽" : "屏蔽");
        }

        tvMoreBottomPopupViewShield.setOnClickListener(v -> {
            if (mOnMoreBottomListener != null) {
                mOnMoreBottomListener.onClickType(TYPE_CLICK_SHIELD);
            }
            dismiss();
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_more_bottom_view;
    }
}
