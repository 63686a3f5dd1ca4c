/*
 * Shows a confirmation dialog for buying or gifting a shop effect item priced in hearts, and
 * nothing outside the dialog can cancel it. setDataAndEvent does all the work: it shows the
 * dialog, inflates dialog_buy, fills the validity text, item images and price line from the
 * EffectShop entry, and wires the two buttons. It then sizes the window with setMargin and
 * installs the view. Only a confirm tap reaches the caller, through OnClickEvent.onConfirm.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

public class TypeZBBuyDialog extends AlertDialog{

    private static final int MARGIN_DEFAULT = 55;

    /**
     * Used for inflation, image loading, preferences and the window service. Both constructors set
     * it through init.
     */
    private Context mContext;

    public TypeZBBuyDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeZBBuyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public interface OnClickEvent{
        void onConfirm();
    }

    /**
     * type picks the wording: 1 to 3 ask to buy and 4 to 6 ask to gift. Any other value leaves the
     * button and title as the layout defines them.
     */
    public void setDataAndEvent(int type, ConfigResponse.EffectShop data, final OnClickEvent onClickEvent){
        // Outside touches and the back key are ignored, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() must come before setContentView, because showing runs AlertDialog's onCreate,
        // which installs its own layout and would replace a view set earlier.
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_buy, null);
        view.setOnClickListener(null);


        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        ImageView iv_avatar_head = view.findViewById(R.id.iv_avatar_head);
        TextView item_title = view.findViewById(R.id.item_title);
        TextView item_title2 = view.findViewById(R.id.item_title2);
        TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so an exception thrown by the callback leaves
                // the dialog open.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        String item_name = null;

        // A time of 10000 is shown as permanent. Any other value is shown as that many days, e.g.
        // 30 gives "（使用期限：30天）".
        if(data.getTime() == 10000){
            item_title2.setText("（使用期限：永久）");
        }else{
            item_title2.setText(String.format("（使用期限：%s天）", data.getTime()));
        }


        // enter and bg items show their preview in item_icon, while head items lay the item's pic
        // over the user's own avatar. An unmatched type leaves item_name null, so the title reads
        // "null". A null type throws.
        switch (data.getType()){
            case "enter":
                item_name = "进场特效";
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + data.getPreviewPic(), item_icon, false);
                break;
            case "bg":
                item_name = "背景装扮";
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + data.getPreviewPic(), item_icon, false);
                break;
            case "head":
                item_name = "头像装扮";
                // A stored avatar starting with http is used as is, and any other non-empty value
                // is appended to the CDN avatar prefix. An empty avatar falls back to the girl
                // default when gender is 2 and to the boy default otherwise.
                String userUrl = Preference.getString(mContext, "avatar");
                int userGender = Preference.getInt(mContext, "userGender");
                if(FormatUtil.isNotEmpty(userUrl)){
                    if(userUrl.startsWith("http")){
                        ImageUtil.showImg(mContext, userUrl, iv_avatar, true);
                    }else{
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + userUrl, iv_avatar, true);
                    }
                }else{
                    if(userGender == 2){
                        ImageUtil.showImg(mContext, R.drawable.default_girl, iv_avatar, true);
                    }else{
                        ImageUtil.showImg(mContext, R.drawable.default_boy, iv_avatar, true);
                    }
                }

                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + data.getPic(), iv_avatar_head, false);
                break;
        }


        // 1-3：购买，4-6：赠送
        switch (type){
            case 1:
            case 2:
            case 3:
                dialog_confirm.setText("立即购买");
                item_title.setText(Html.fromHtml(String.format("是否确定购买此%s将花费<font color='#FF5E87'>%s爱心</font>", item_name, data.getDiamond())));
                break;
            case 4:
            case 5:
            case 6:
                dialog_confirm.setText("立即赠送");
                item_title.setText(Html.fromHtml(String.format("是否确定赠送好友此%s将花费<font color='#FF5E87'>%s爱心</font>", item_name, data.getDiamond())));
                break;
        }


        setMargin();
        setContentView(view);
    }


    /**
     * Stretches the window to the default display's full pixel size, e.g. 1080 by 1920. If the
     * window manager, display, window or attributes are null, it returns without changing the
     * size.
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
