/*
 * Centered confirm dialog that stores a per-user true or false choice in Preference for the gift
 * tab named by curSelectTitle, then calls OnMultipleListener.onResult and closes. The user id is
 * read once in the constructor and appended to the preference key, so each account keeps its own
 * choice. Clicks pass through a 500 ms debounce in onClick before onSingleClick acts on them.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;

public class MultipleSendGiftPopupView extends CenterPopupView implements View.OnClickListener {

    /**
     * Minimum gap, in milliseconds, between two handled clicks.
     */
    private static final long mTimeInterval = 500;
    private long mLastClickTime;

    private String mCurSelectTitle;

    private String mContentTitle;

    private OnMultipleListener mOnMultipleListener;

    private String mUid;

    public MultipleSendGiftPopupView(Context context, String curSelectTitle, String contentTitle, OnMultipleListener onMultipleListener) {
        super(context);

        mCurSelectTitle = curSelectTitle;
        mContentTitle = contentTitle;
        mOnMultipleListener = onMultipleListener;

        mUid = Preference.getString(getContext(), "userId");
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tvMultiplePopupViewTitle = findViewById(R.id.tv_multiplePopup_title);
        tvMultiplePopupViewTitle.setText(mContentTitle);
        findViewById(R.id.tv_multiplePopup_cancel).setOnClickListener(this);
        findViewById(R.id.tv_multiplePopup_one).setOnClickListener(this);
        findViewById(R.id.tv_multiplePopup_two).setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_multiple_send_gift_popup_view;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // A tap within 500 ms of the last handled one is dropped. For example, with taps at 1000,
        // 1300 and 1600 ms, only the first and third are handled. mLastClickTime starts at 0, so
        // the first tap passes.
        if (nowTime - mLastClickTime > mTimeInterval) {
            mLastClickTime = nowTime;

            onSingleClick(v);

        }
    }

    private void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_multiplePopup_cancel:
                dismiss();
                break;

            case R.id.tv_multiplePopup_one:
                // Button one stores true and button two stores false, under a key chosen by the
                // tab title. For any other title nothing is saved, but the listener is still
                // called and the dialog closes.
                if (mCurSelectTitle.equals("普通礼物")) {
                    Preference.saveBoolean(getContext(), "KEY_MULTIPLE_GIFT_DIAMOND_TAG_" + mUid, true);
                } else if (mCurSelectTitle.equals("背包")) {
                    Preference.saveBoolean(getContext(), "KEY_MULTIPLE_PACKAGE_TAG_" + mUid, true);
                }
                mOnMultipleListener.onResult();
                dismiss();

                break;

            case R.id.tv_multiplePopup_two:
                if (mCurSelectTitle.equals("普通礼物")) {
                    Preference.saveBoolean(getContext(), "KEY_MULTIPLE_GIFT_DIAMOND_TAG_" + mUid, false);
                } else if (mCurSelectTitle.equals("背包")) {
                    Preference.saveBoolean(getContext(), "KEY_MULTIPLE_PACKAGE_TAG_" + mUid, false);
                }
                mOnMultipleListener.onResult();
                dismiss();

                break;
        }
    }

    public interface OnMultipleListener {
        void onResult();
    }
}
