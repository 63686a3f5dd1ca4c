/*
 * Shows a full-screen dialog that cannot be cancelled, where the user edits a room name and a
 * welcome text and then confirms. setDataAndEvent does all the work: it shows the dialog, inflates
 * the layout, prefills both fields, wires the two buttons, then sizes the window and installs the
 * view. The welcome field starts from the text saved under the "key_welcome" preference, or from a
 * random built-in greeting when nothing is saved. On confirm both fields must be non-empty, a
 * custom welcome is saved, and the caller's OnClickEvent receives the values.
 */
package com.fenrora.hongniang.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Random;

public class TypeCreateRoomTitleDialog extends Dialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;
    /**
     * Built-in greetings, rebuilt on each setDataAndEvent call. They supply the random default and
     * let the confirm handler tell built-in text from text the user wrote.
     */
    private ArrayList<String> mList;

    public TypeCreateRoomTitleDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCreateRoomTitleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(String name, final String id, final TypeCreateRoomTitleDialog.OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before the view is built, so the window is already displayed when setMargin
        // resizes it and setContentView fills it.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_room_title, null);
        // Setting a click listener marks the root view clickable, so taps on empty areas are
        // consumed there.
        view.setOnClickListener(null);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final EditText ed_content = (EditText) view.findViewById(R.id.ed_content);
        final EditText ed_content2 = (EditText) view.findViewById(R.id.ed_content2);
        ed_content.setText(name);
        // Moves the cursor to the end of the prefilled name so typing appends to it.
        ed_content.setSelection(ed_content.getText().toString().length());
        mList = new ArrayList<>();
        mList.add("你好呀，遇见有眼缘的，要勇敢申请连麦哦！");
        mList.add("你好呀，怎么不经常看见你发言呢？");
        mList.add("你好呀，我的直播间因为你的到来多了一份热闹！");
        mList.add("你好呀，你可以赞美一下我吗？");
        mList.add("你好呀，来了就和大家一起聊聊天吧。");
        mList.add("你好呀，今天心情怎么样？");
        mList.add("你好呀，你对另一半的地域有要求吗？");
        mList.add("你好呀，你是哪里人呀？");
        String welcome = Preference.getString(mContext, "key_welcome");
        if (FormatUtil.isEmpty(welcome)) {
            // With the eight greetings above, nextInt returns an index from 0 to 7, each equally
            // likely.
            int roomNum = new Random().nextInt(mList.size());
            ed_content2.setText(mList.get(roomNum));
        } else {
            ed_content2.setText(welcome);
        }

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed_content.getText().toString();
                String welcome = ed_content2.getText().toString();
                // Checks run in order, so an empty name is reported before an empty welcome. A
                // failed check leaves the dialog open with nothing saved or passed on.
                if (FormatUtil.isEmpty(s)) {
                    ToastUtil.show(mContext, "房间名称不能为空");
                    return;
                }
                if (FormatUtil.isEmpty(welcome)) {
                    ToastUtil.show(mContext, "房间欢迎语不能为空");
                    return;
                }
                // Only remember welcome texts the user wrote, not the built-in ones
                if (!mList.contains(welcome)) {
                    Preference.saveString(mContext, "key_welcome", welcome);
                }
                // The room name is the first argument, and the id given to setDataAndEvent comes
                // back unchanged. The callback runs before dismiss.
                onClickEvent.onConfirm(s, id, welcome);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window's width and height to the display's full pixel size. If the window manager,
     * display, window or its attributes is null, the window keeps its default size.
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
        void onConfirm(String code, String type, String welcome);
    }
}
