/*
 * Builds a chat input bar shown inside a BottomDialog and sends typed text, with a world or
 * chat-room flag, to an OnKeyBoardCallbackListener. It listens to SoftKeyBroadManager keyboard
 * changes, and keyBoardState (NONE, KEYBORAD, EMOJI) is shared by that callback, show,
 * showEmojiMessage and the dismiss listener. parseKeyboardType turns a NONE state into a full hide
 * through show(false, false). Instances come only from delegation, which inflates the root layout
 * before initView looks up child views in it, and the Context must be an Activity because the
 * keyboard manager is built with a cast.
 */
package com.fenrora.quqianshou.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.MainThreadExecutor;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.keyBoard.SoftKeyBroadManager;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.pk.PkSkillHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;

import org.greenrobot.eventbus.EventBus;

public class PKChatRoomBottomSheetBar implements SoftKeyBroadManager.KeyboardLayoutListener {
    /**
     * Starts as NONE. It becomes KEYBORAD on show(true) or when the keyboard appears, and NONE on
     * hide or dismiss; only showEmojiMessage sets EMOJI.
     */
    private KeyBoardState keyBoardState = KeyBoardState.NONE;

    private final Context mContext;
    private EditText editText;
    private View mRootView;
    private View sendView;
    private FrameLayout selectView;
    private TextView tvType;
    private BottomDialog mDialog;
    private boolean isWorld;

    /**
     * Seeded from the key height stored in MemoryModel, then replaced by the height reported each
     * time the keyboard appears.
     */
    private int selectViewHeight;

    private OnKeyBoardCallbackListener listener;

    private PKChatRoomBottomSheetBar(Context mContext) {
        this.mContext = mContext;
    }

    public static PKChatRoomBottomSheetBar delegation(Context mContext) {
        PKChatRoomBottomSheetBar keyBoardBar = new PKChatRoomBottomSheetBar(mContext);
        // The root view must be assigned before initView, since initEditLayout finds every child
        // view inside it.
        keyBoardBar.mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_pk_chat_room_key_board, null, false);
        keyBoardBar.initView();
        return keyBoardBar;
    }

    @Override
    public void onKeyboardStateChanged(boolean visible, int softKeyboardHeight) {
        // A hidden keyboard resets only KEYBORAD to NONE, so an EMOJI state survives the keyboard
        // closing and keeps the bar open.
        if (!visible) {
            if (keyBoardState == KeyBoardState.KEYBORAD) {
                keyBoardState = KeyBoardState.NONE;
            }
            parseKeyboardType();
        } else {
            keyBoardState = KeyBoardState.KEYBORAD;
            selectViewHeight = softKeyboardHeight;
            // The panel is sized to the keyboard height less 60dp; for example, an 800 px keyboard
            // at density 3 gives 800 - 180 = 620 px. The panel is still hidden here.
            if (selectView.getMeasuredHeight() != selectViewHeight) {
                selectView.getLayoutParams().height = selectViewHeight - FormatUtil.dip2Pixel(60.0F);
            }
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        }
    }

    public PKChatRoomBottomSheetBar setListener(OnKeyBoardCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        init();
        mDialog = new BottomDialog(mContext);
        mDialog.setContentView(mRootView);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes and resets the state before hiding; once the root
                // view is GONE, the show(false, false) call returns at once.
                keyBoardState = KeyBoardState.NONE;
                selectView.setVisibility(View.GONE);
                show(false, false);
            }
        });
    }

    private void init() {
        initEditLayout();
    }

    private void initEditLayout() {
        editText = mRootView.findViewById(R.id.input_message);
        sendView = mRootView.findViewById(R.id.tv_send);
        selectView = mRootView.findViewById(R.id.single_chat_frame_layout);
        tvType = mRootView.findViewById(com.push.R.id.tv_type);
        selectViewHeight = MemoryModel.getInstance().getKeyHeight();
        selectView.setVisibility(View.GONE);
        // Throws ClassCastException if the Context is not an Activity.
        SoftKeyBroadManager softKeyBroadManager = new SoftKeyBroadManager((Activity) mContext);
        softKeyBroadManager.addSoftKeyboardStateListener(this);
        initListener();
    }


    public void setTypeViewStatus(boolean show) {
        if (tvType != null) {
            tvType.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void sendMsg() {
        if (listener != null) {
            // Text is trimmed only when FormatUtil.isNotEmpty accepts it, and it goes to the
            // listener either way with the current isWorld flag. The field is not cleared here;
            // without a listener nothing happens.
            String s = editText.getText().toString();
            if (FormatUtil.isNotEmpty(s)) {
                s = s.trim();
            }
            listener.sendMsg(s, isWorld);
        }
    }


    private void initListener() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN sends once per Enter press, and returning true
                // consumes the key so no newline reaches the field.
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


        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and restyles the hint, label and background, which must
                // be a GradientDrawable or the cast throws. The event lets other EventBus
                // subscribers follow the new mode.
                isWorld = !isWorld;
                GradientDrawable gradientDrawable = (GradientDrawable) (tvType.getBackground());
                if (isWorld) {
                    editText.setHint(String.format("发世界消息%s玫瑰", getSendWorldCost()));
                    tvType.setText("世界");
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_f4c210));
                } else {
                    editText.setHint("打个招呼...");
                    tvType.setText("聊天室");
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_8de6ff));
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_TYPE_SWITCH, isWorld));
            }
        });
    }

    private int getSendWorldCost() {
        return PkSkillHelper.getSendWorldCost();
    }


    /**
     * show(true) applies the given mode with the same styling as a tap on tvType but posts no
     * switch event. show(false) hides the bar and clears the text.
     */
    public void show(boolean show, boolean isWorld) {
        KLog.e("show");
        if (show) {
            GradientDrawable gradientDrawable = (GradientDrawable) (tvType.getBackground());
            this.isWorld = isWorld;
            if (isWorld) {
                editText.setHint(String.format("发世界消息%s玫瑰", getSendWorldCost()));
                tvType.setText("世界");
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_f4c210));
            } else {
                editText.setHint("打个招呼...");
                tvType.setText("聊天室");
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_8de6ff));
            }
            mRootView.setVisibility(View.VISIBLE);
            mDialog.show();
            editText.requestFocus();

            // The soft keyboard is requested 150 ms later, so it runs after the dialog has been
            // shown and the field focused.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputManager.showSoftInputView(mContext, editText);
                }
            }, 150);
            keyBoardState = KeyBoardState.KEYBORAD;
        } else {
            // Makes hiding idempotent, so repeated calls from onDismiss and parseKeyboardType do
            // nothing once the bar is hidden.
            if (mRootView.getVisibility() == View.GONE) {
                return;
            }
            keyBoardState = KeyBoardState.NONE;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mRootView.setVisibility(View.GONE);
            SoftInputManager.hideSoftInput(mContext, editText);
            editText.setText("");
        }
    }

    /**
     * Hides the keyboard after 50 ms and cycles the state: EMOJI goes to NONE and closes the bar,
     * KEYBORAD goes to EMOJI, and NONE goes to EMOJI with views left as they are.
     */
    private void showEmojiMessage() {
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputManager.hideSoftInput(mContext, editText);
            }
        }, 50);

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
        // EMOJI falls through both branches, leaving the views unchanged.
        if (keyBoardState == KeyBoardState.KEYBORAD) {
            editText.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
        } else if (keyBoardState == KeyBoardState.NONE) {
            show(false, false);
        }
    }

    public void clear() {
        if (editText == null) {
            return;
        }
        editText.setText("");
    }

    public void setInputText(String s) {
        if (editText == null) {
            return;
        }
        // Prefixes an @ and adds a trailing space; for example, "abc" becomes "@abc ", with the
        // cursor at the end.
        setText(String.format("@%s ", s));
    }

    public void setText(String s) {
        if (editText == null) {
            return;
        }
        editText.setText(s);
        // Moves the cursor after the last character, skipped when the text is empty.
        if (editText.getText() != null && editText.getText().toString().length() > 0) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public interface OnKeyBoardCallbackListener {
        void sendMsg(String msg, boolean isWorld);
    }
}
