/*
 * Shows a full-screen dialog for editing a room's name and welcome text. The name field starts
 * with the given roomName. The welcome field starts with the text saved under "key_welcome" or,
 * when that is empty, with one of eight preset lines picked at random. Confirm checks that both
 * fields are non-empty, saves a custom welcome for next time, and passes the name, type and
 * welcome to OnClickEvent.
 */
package com.fenrora.quqianshou.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;

import java.util.ArrayList;
import java.util.Random;

public class TypeCreateRoomTitleDialog extends Dialog {
    //默认屏幕左右间距
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    private ArrayList<String> mList;

    public TypeCreateRoomTitleDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCreateRoomTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 对参数进行初始化
     * */
    private void init(Context context){
        mContext = context;
    }

    public void setDataAndEvent(String roomName, String type, OnClickEvent event){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Back presses and outside touches cannot close the dialog; only cancel or a successful
        // confirm does.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_room_title, null);
        view.setOnClickListener(null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(v -> dismiss());

        EditText ed_content = view.findViewById(R.id.ed_content);
        EditText ed_content2 = view.findViewById(R.id.ed_content2);

        ed_content.setText(roomName);

        // Places the cursor after the prefilled name.
        ed_content.setSelection(ed_content.getText().toString().length());

        // Rebuilt on each call; it supplies the random default and, on confirm, tells preset lines
        // apart from custom text.
        mList = new ArrayList<>();
        mList.add("你好呀，遇见有眼缘的，要勇敢申请连麦哦！");
        mList.add("你好呀，怎么不经常看见你发言呢？");
        mList.add("你好呀，我的直播间因为你的到来多了一份热闹！");
        mList.add("你好呀，你可以赞美一下我吗？");
        mList.add("你好呀，来了就和大家一起聊聊天吧。");
        mList.add("你好呀，今天心情怎么样？");
        mList.add("你好呀，你对另一半的地域有要求吗？");
        mList.add("你好呀，你是哪里人呀？");

        View item_beauty = view.findViewById(R.id.item_beauty);
        // Calls onConfirm with all three arguments null and leaves the dialog open, so the
        // listener must recognise this case by the nulls.
        item_beauty.setOnClickListener(v -> event.onConfirm(null,null, null));

        String welcome = Preference.getString(mContext,"key_welcome");
        if (FormatUtil.isEmpty(welcome)){
            // nextInt(mList.size()) gives 0 to 7 here, one index per preset line.
            ed_content2.setText(mList.get((new Random()).nextInt(mList.size())));
        }else{
            ed_content2.setText(welcome);
        }


        View item_confirm = view.findViewById(R.id.item_confirm);
        item_confirm.setOnClickListener(v -> {
            String roomName1 = ed_content.getText().toString();
            String welcome1 = ed_content2.getText().toString();

            // An empty field shows a toast and returns, keeping the dialog open for correction.
            if (FormatUtil.isEmpty(roomName1)){
                ToastUtil.show("房间名称不能为空");
                return;
            }

            if (FormatUtil.isEmpty(welcome1)){
                ToastUtil.show("房间欢迎语不能为空");
                return;
            }

            // Only text that matches no preset line is saved; confirming a preset leaves any
            // earlier saved text unchanged.
            if(!mList.contains(welcome1)){
                Preference.saveString(mContext,"key_welcome",welcome1);
            }


            // type is passed through exactly as given to setDataAndEvent.
            event.onConfirm(roomName1, type,welcome1);
            dismiss();
        });

        setMargin();
        setContentView(view);
    }


    /**
     * 设置Dialog宽高为全屏
     * */
    private void setMargin(){

        // Stretches the window to the display's full pixel size, skipped when any of the window
        // manager, display, window or attributes is null.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes()!=null){
            wm.getDefaultDisplay().getMetrics(metrics);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = metrics.widthPixels;
            p.height = metrics.heightPixels;

            getWindow().setAttributes(p);
        }

    }


    /**
     * 点击确定时满足条件的处理逻辑
     * */
    public interface OnClickEvent{
        void onConfirm(String name, String type, String welcome);
    }

}
