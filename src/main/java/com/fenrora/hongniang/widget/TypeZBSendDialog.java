/*
 * Shows a dialog, which nothing outside it can cancel, for gifting a shop effect item to another
 * user together with a typed greeting. setDataAndEvent shows the dialog and inflates dialog_send.
 * It fills in the recipient's avatar and nickname, the sender's stored name and the item image,
 * then resizes the window with setMargin and installs the view. Confirm hands the greeting to
 * OnClickEvent.onConfirm only when the text is non-empty. Cancel posts a CustomEvent on the
 * default EventBus before dismissing.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class TypeZBSendDialog extends AlertDialog{

    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeZBSendDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeZBSendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public interface OnClickEvent{
        void onConfirm(String content);
    }

    /**
     * user is the recipient. Its avatar and gender fill iv_head and, for head items, also
     * iv_avatar.
     */
    public void setDataAndEvent(ConfigResponse.EffectShop data, User user, final OnClickEvent onClickEvent){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() precedes setContentView, because showing installs AlertDialog's own layout, which
        // would replace a view set earlier.
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_send, null);
        view.setOnClickListener(null);

        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        TextView tv_title = view.findViewById(R.id.tv_title);
        EditText tv_title2 = view.findViewById(R.id.tv_title2);
        // Puts the cursor after any text the layout prefills.
        tv_title2.setSelection(tv_title2.getText().toString().length());
        TextView tv_name = view.findViewById(R.id.tv_name);
        View dialogConfirm = view.findViewById(R.id.dialog_confirm);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EventBus subscribers learn of the cancel only through this event. Confirming
                // posts nothing.
                EventBus.getDefault().post(new CustomEvent(40032));
                dismiss();
            }
        });

        String userUrl = user.getAvatar();
        int userGender = user.getGender();

        // An avatar starting with http is loaded directly, and any other non-empty value is
        // appended to the CDN avatar prefix. An empty avatar falls back to the girl default when
        // gender is 2 and to the boy default otherwise.
        if(FormatUtil.isNotEmpty(userUrl)){
            if(userUrl.startsWith("http")){
                ImageUtil.showImg(mContext, userUrl, iv_head, true);
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + userUrl, iv_head, true);
            }
        }else{
            if(userGender == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv_head, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv_head, true);
            }
        }

        // tv_name shows the sender's own stored name, while tv_title shows the recipient's
        // nickname.
        tv_name.setText(Preference.getString(mContext, "userName"));
        tv_title.setText(user.getNickName());

        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        ImageView iv_avatar_head = view.findViewById(R.id.iv_avatar_head);


        // enter and bg items show their preview in item_icon, and head items lay the item's pic
        // over the recipient's avatar. A type matching no case loads no item image, and a null
        // type throws.
        switch (data.getType()){
            case "enter":
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + data.getPreviewPic(), item_icon, false);
                break;
            case "bg":
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + data.getPreviewPic(), item_icon, false);
                break;
            case "head":
                if(FormatUtil.isNotEmpty(user.getAvatar())){
                    if(user.getAvatar().startsWith("http")){
                        ImageUtil.showImg(mContext, user.getAvatar(), iv_avatar, true);
                    }else{
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + user.getAvatar(), iv_avatar, true);
                    }
                }else{
                    if(user.getGender() == 2){
                        ImageUtil.showImg(mContext, R.drawable.default_girl, iv_avatar, true);
                    }else{
                        ImageUtil.showImg(mContext, R.drawable.default_boy, iv_avatar, true);
                    }
                }

                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + data.getPic(), iv_avatar_head, false);
                break;
        }


        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The greeting is read at tap time, so edits made while the dialog is open are
                // included. An empty field keeps the dialog open and shows a toast asking for a
                // greeting.
                String title = tv_title2.getText().toString();
                if(FormatUtil.isNotEmpty(title)){
                    onClickEvent.onConfirm(title);
                    dismiss();
                }else{
                    ToastUtil.show(mContext, "请输入祝福语");
                }
            }
        });

        setMargin();
        setContentView(view);
    }


    /**
     * Stretches the window to the default display's full pixel size, e.g. 1080 by 1920. If the
     * window manager, display, window or attributes are null, it returns without changing
     * anything.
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
    }

}
