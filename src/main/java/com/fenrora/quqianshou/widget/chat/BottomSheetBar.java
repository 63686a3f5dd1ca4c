/*
 * A chat input bar shown in a BottomDialog, whose panel mode is tracked with KeyBoardState. The
 * delegation factories inflate the layout, optionally set mode and then call initView; mode must
 * be set before initView, because initEditLayout reads it. show(true) opens the dialog and the
 * soft keyboard. Keyboard events from SoftKeyBroadManager and clicks on the emoji button change
 * keyBoardState. parseKeyboardType then turns that state into visibility changes, and NONE closes
 * the whole bar through show(false). Sending passes the current text and the checkbox state to
 * OnKeyBoardCallbackListener.
 */
package com.fenrora.quqianshou.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.MainThreadExecutor;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.keyBoard.SoftKeyBroadManager;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.Locale;

public class BottomSheetBar implements SoftKeyBroadManager.KeyboardLayoutListener {
    /**
     * When mode equals this value, the hint text changes and updateDanmuState never shows the
     * danmu checkbox.
     */
    public static String DT_INPUT_MODE = "dt_input_mode";
    private View mRootView;
    private EditText editText;
    private View sendView;
    private View emojiView;
    private CheckBox checkBox;
    private final Context mContext;
    private BottomDialog mDialog;
    private FrameLayout selectView;
    private KeyBoardState keyBoardState = KeyBoardState.NONE;
    /**
     * Starts from the height stored in MemoryModel and is replaced by the height each
     * keyboard-open event reports.
     */
    private int selectViewHeight;
    private Animation showEmojiAni;
    private String mode;

    public void setType(String mode) {
        this.mode = mode;
    }

    private BottomSheetBar(Context context) {
        this.mContext = context;
    }

    /**
     * This factory leaves mode null, so both checks against DT_INPUT_MODE fail and the default
     * behaviour applies.
     */
    public static BottomSheetBar delegation(Context context) {
        BottomSheetBar bar = new BottomSheetBar(context);
        bar.mRootView = LayoutInflater.from(context).inflate(R.layout.layout_tik_key_board, null, false);
        bar.initView();
        return bar;
    }

    public static BottomSheetBar delegation(Context context, String type) {
        BottomSheetBar bar = new BottomSheetBar(context);
        bar.mRootView = LayoutInflater.from(context).inflate(R.layout.layout_tik_key_board, null, false);
        bar.setType(type);
        bar.initView();
        return bar;
    }

    @Override
    public void onKeyboardStateChanged(boolean isActive, int keyboadHeight) {
        if (!isActive) {
            // Only the keyboard state falls back to NONE. If the emoji button already switched to
            // EMOJI, the keyboard closing keeps the state, and parseKeyboardType shows the panel
            // instead of closing the bar.
            if (keyBoardState == KeyBoardState.KEYBORAD) {
                //只有在键盘模式下才会切换
                keyBoardState = KeyBoardState.NONE;
            }
            parseKeyboardType();
        } else {
            keyBoardState = KeyBoardState.KEYBORAD;
            selectViewHeight = keyboadHeight;
            if (selectView.getMeasuredHeight() != selectViewHeight) {
                // The panel is sized to the keyboard height minus dip2Pixel(60). For example, an
                // 800 px keyboard with dip2Pixel(60) equal to 180 gives 620 px.
                selectView.getLayoutParams().height = selectViewHeight - FormatUtil.dip2Pixel(60);
            }
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        }
    }

    public BottomSheetBar setListener(OnKeyBoardCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    private OnKeyBoardCallbackListener listener;

    public interface OnKeyBoardCallbackListener {
        void sendMsg(String text, boolean danmu);
    }

    private void initView() {
        init();
        mDialog = new BottomDialog(mContext);
        mDialog.setContentView(mRootView);

        // This replaces the dismiss listener that BottomDialog set in setContentView. From now on,
        // any dismissal resets the state, hides the panel and runs the close path.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                keyBoardState = KeyBoardState.NONE;
                selectView.setVisibility(View.GONE);
                // show(false) does nothing when the root is already GONE, so a dismissal that
                // show(false) itself started does not repeat the close work.
                show(false);
            }
        });
    }

    private void init() {
        initEditLayout();
    }

    private void initEditLayout() {
        editText = mRootView.findViewById(R.id.input_message);
        sendView = mRootView.findViewById(R.id.tv_send);
        emojiView = mRootView.findViewById(R.id.emoji_iv);
        checkBox = mRootView.findViewById(R.id.switch_iv);
        selectView = mRootView.findViewById(R.id.single_chat_frame_layout);
        emojiView.setVisibility(View.GONE);

        selectViewHeight = MemoryModel.getInstance().getKeyHeight();
        selectView.setVisibility(View.GONE);

        // The context must be an Activity, or this cast throws. The bar registers itself for
        // keyboard open and close events.
        SoftKeyBroadManager manager = new SoftKeyBroadManager((Activity) mContext);
        manager.addSoftKeyboardStateListener(this);
        initListener();

        showEmojiAni = AnimationUtils.loadAnimation(mContext, R.anim.pull_bottom_in);

        if (TextUtils.equals(DT_INPUT_MODE, mode)) {
            editText.setHint("友善评论...");
        }
    }

    private void sendMsg() {
        boolean isDanmu = checkBox.isChecked();
        if (listener != null) {
            listener.sendMsg(editText.getText().toString(), isDanmu);
        }
    }

    private void initListener() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to key-down means one Enter press sends once, not again on key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMsg();
                    return true;
                }
                return false;
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterHall.User user = MemoryModel.getInstance().getUser();
                // Only a user with a positive rankDanmuId can switch danmu. The choice is saved
                // per user under the uid followed by "_danmu_state".
                if (user != null && user.getRankDanmuId() > 0) {
                    boolean isDanmu = checkBox.isChecked();
                    MemoryModel.getInstance().saveBooleanValue(UserManager.getUid() + "_danmu_state", isDanmu);
                } else {
                    // A CheckBox toggles itself before its click listener runs, so negating it
                    // here restores the previous state. The unlock hint is shown instead.
                    checkBox.setChecked(!checkBox.isChecked());
                    ToastUtil.show(getDanmuMsg());
                }
            }
        });

        // Starts hidden. updateDanmuState decides whether it becomes visible.
        checkBox.setVisibility(View.GONE);

        checkBox.setChecked(MemoryModel.getInstance().isEnableShowDanmu());
        updateDanmuState();
        emojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmojiMessage();
            }
        });
    }

    private String getDanmuMsg() {
        ConfigResponse config = MemoryModel.getInstance().getMsgConfig();
        if (config == null || config.getFeatNode() == null) {
            // Without a config or feature node the hint falls back to level 70. Otherwise the
            // level comes from the config; for example, 50 gives "财富等级达到50级解锁".
            return "财富等级达到70级解锁";
        }
        return String.format(Locale.CHINA, "财富等级达到%d级解锁", config.getFeatNode().getDanmu());
    }

    private boolean enableShowDanmuOpen() {
        ConfigResponse config = MemoryModel.getInstance().getMsgConfig();
        // True only when rankCountDown is present and at most zero. For example, 0 shows the
        // checkbox and 3 keeps it hidden.
        return (config != null && config.getRankCountDown() != null) && config.getRankCountDown() <= 0;
    }

    private void updateDanmuState() {
        if (checkBox == null) {
            return;
        }
        if (TextUtils.equals(DT_INPUT_MODE, mode)) {
            return;
        }

        // A checkbox that is already visible is left alone, so once shown it stays shown for the
        // life of this bar.
        if (checkBox.getVisibility() != View.VISIBLE) {
            boolean enableShowDanmu = enableShowDanmuOpen();
            checkBox.setVisibility(enableShowDanmu ? View.VISIBLE : View.GONE);
        }

    }

    //打开或关闭键盘
    public void show(boolean isOpen) {
        KLog.e("show");
        if (isOpen) {
            mRootView.setVisibility(View.VISIBLE);
            updateDanmuState();
            mDialog.show();
            editText.requestFocus();
            // The soft keyboard is requested 150 ms after the dialog is shown and the field has
            // asked for focus.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputManager.showSoftInputView(mContext, editText);
                }
            }, 150);
            // The state becomes keyboard straight away, without waiting for the keyboard-open
            // callback.
            keyBoardState = KeyBoardState.KEYBORAD;
        } else {
            // 底部已经关闭，不用再次关闭
            if (mRootView.getVisibility() == View.GONE) return;

            // Closing dismisses the dialog, hides the root and the keyboard, and clears the field,
            // so unsent text is dropped.
            keyBoardState = KeyBoardState.NONE;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mRootView.setVisibility(View.GONE);
            SoftInputManager.hideSoftInput(mContext, editText);
            editText.setText("");
        }
    }

    private void showEmojiMessage() {
        // The keyboard is hidden after 50 ms whichever branch runs below.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputManager.hideSoftInput(mContext, editText);
            }
        }, 50);
        // EMOJI goes to NONE and closes the bar. KEYBORAD goes to EMOJI and waits for the
        // keyboard-closed callback to call parseKeyboardType. NONE goes to EMOJI and applies it at
        // once.
        if (keyBoardState == KeyBoardState.EMOJI) {
            keyBoardState = KeyBoardState.NONE;
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        } else if (keyBoardState == KeyBoardState.KEYBORAD) {
            keyBoardState = KeyBoardState.EMOJI;
        } else if (keyBoardState == KeyBoardState.NONE) {
            keyBoardState = KeyBoardState.EMOJI;
            parseKeyboardType();
        }
    }

    private void parseKeyboardType() {
        if (keyBoardState == KeyBoardState.KEYBORAD) {
            editText.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
        } else if (keyBoardState == KeyBoardState.EMOJI) {
            showEmojiView();
        } else if (keyBoardState == KeyBoardState.NONE) {
            // Any path that leaves the state at NONE and then calls this method ends the input
            // session.
            show(false);
        }
    }

    public void clear() {
        if (editText == null) return;
        editText.setText("");
    }

    public void setInputText(String text) {
        if (editText == null) return;
        // For example, "Tom" becomes "@Tom " with a trailing space, and setText puts the cursor
        // after it.
        setText(String.format("@%s ", text));
    }

    public void setText(String text) {
        if (editText == null) return;
        editText.setText(text);
        // Moving the cursor to the end only for non-empty text avoids setting a selection on an
        // empty field.
        if (editText.getText() != null && editText.getText().toString().length() > 0) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    private void showEmojiView() {
    }
}
