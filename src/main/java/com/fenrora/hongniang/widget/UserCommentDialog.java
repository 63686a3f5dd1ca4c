/*
 * Shows a bottom-anchored dialog for one user, described by a Bundle holding uid and avatar, with
 * two action buttons that report the uid and which button was tapped. setDataAndEvent shows the
 * dialog first and closes it at once if the argument is not a Bundle. Otherwise it inflates
 * dialog_comment, loads the avatar and wires the buttons. It then stretches and bottom-aligns the
 * window with setMargin before installing the view.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class UserCommentDialog extends AlertDialog{

    private static final String TAG = "UserPreferDialog";

    private Context mContext;

    public UserCommentDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * themeResId is not forwarded, so every instance uses UserPreferDialogStyle. The one-argument
     * constructor delegates here with 0.
     */
    public UserCommentDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public interface OnClickEvent{
        void onConfirm(String uid, int type);
    }

    public void setDataAndEvent(Object object, final OnClickEvent onClickEvent){
        // The dialog stays cancelable, so the back key can dismiss it without any callback.
        setCanceledOnTouchOutside(false);
        show();

        // A non-Bundle argument, including null, dismisses the dialog just shown and returns
        // before any view is built.
        if(!(object instanceof Bundle)){
            dismiss();
            return;
        }

        Bundle bundle = (Bundle) object;
        // A missing key yields null, and a null uid reaches the callback unchanged.
        String uid = bundle.getString("uid");
        String avatar = bundle.getString("avatar");

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_comment, null);

        ImageView item_avatar = view.findViewById(R.id.item_avatar);
        View item_fun1 = view.findViewById(R.id.item_fun1);
        View item_fun2 = view.findViewById(R.id.item_fun2);
        View item_close = view.findViewById(R.id.item_close);
        item_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // An empty avatar loads nothing, leaving what the layout shows, because this dialog has no
        // gender fallback.
        if(FormatUtil.isNotEmpty(avatar)){
            if(avatar.startsWith("http")){
                ImageUtil.showImg(mContext, avatar, item_avatar, true);
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + avatar, item_avatar, true);
            }
        }


        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first button reports type 0 and the second type 1. In both cases the
                // callback runs before dismissal.
                onClickEvent.onConfirm(uid, 0);
                dismiss();
            }
        });

        item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(uid, 1);
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }


    /**
     * Sizes the window to the full display, e.g. 720 by 1280 pixels, then anchors it to the bottom
     * edge. Both steps are skipped when any window object is null.
     */
    private void setMargin(){
        //得到当前屏幕的尺寸
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if(windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null){
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(dm);

        /*
         * 设置dialog的参数
         */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);


        /*
         * 设置dialog位置
         */
        getWindow().setGravity(Gravity.BOTTOM);
    }

}
