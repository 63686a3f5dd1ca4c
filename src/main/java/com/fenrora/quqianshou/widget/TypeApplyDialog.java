/*
 * Shows a full-screen, non-cancelable dialog that lists users in a RecyclerView. Agreeing to or
 * refusing a pending application is passed on as an EventBus event, not as a callback.
 * setDataAndEvent builds the view and the adapter; before that, setData only stores the list. The
 * item handlers read mList at click time, so a later setData changes which user a position maps
 * to.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Friends2Adapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TypeApplyDialog extends AlertDialog {

    // 默认间距
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    /**
     * The list the click handlers index into. Both setData and setDataAndEvent replace it.
     */
    private ArrayList<User> mList;

    private Friends2Adapter adapter;

    public TypeApplyDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeApplyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Before setDataAndEvent has built the adapter, this only stores the list. Afterwards it also
     * passes the list to the adapter for display.
     */
    public void setData(ArrayList<User> list){
        this.mList = list;
        if(adapter!=null){
            adapter.setData(list);
        }
    }

    /**
     * Shows the dialog first, then builds and installs the content. Outside touches and the back
     * key cannot close it, so the close icon's dismiss is the way out.
     */
    public void setDataAndEvent(ArrayList<User> list) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_friend_apply, null);
        // Setting even a null listener makes the root clickable, so taps on blank areas are
        // consumed there and do nothing.
        contentView.setOnClickListener(null);

        this.mList = list;

        contentView.findViewById(R.id.layout_content);
        ImageView iv_cancel = contentView.findViewById(R.id.item_cancel);
        ImageUtil.showImg(mContext,R.mipmap.ic_sx_close,iv_cancel,false);

        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置适配器
        adapter = new Friends2Adapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Refusal posts only the uid, and only for users whose isApply is true.
                User user = mList.get(position);
                if(user.isApply()){
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FRIEND_APPLY_REFUSE,user.getUid()));
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Positions at or beyond the list size are ignored. Agreement posts the whole User
                // object, not just the uid.
                if(position<mList.size()){
                    User user = mList.get(position);
                    if(user.isApply()){
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FRIEND_APPLY_AGREE,user));
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        });
        mRecyclerView.setAdapter(adapter);


        // Closing is the icon's only action; nothing is posted or reported.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // 设置间距
        setMargin();

        // 显示布局
        setContentView(contentView);
    }

    /**
     * 设置间距
     */
    private void setMargin() {
        // 获取屏幕宽高
        WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // Sizes the dialog window to the full default display, so a 1080x2340 display gives params
        // width 1080 and height 2340. If the window manager, the display, the window or its
        // attributes is null, the window keeps its default size.
        DisplayMetrics metrics = new DisplayMetrics();
        if(mWindowManager !=null){
            if(mWindowManager.getDefaultDisplay() !=null){
                if(getWindow()!=null){
                    if(getWindow().getAttributes()!=null){
                        mWindowManager.getDefaultDisplay().getMetrics(metrics);
                        // 设置间距
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.width = metrics.widthPixels;
                        params.height = metrics.heightPixels;
                        getWindow().setAttributes(params);
                    }
                }
            }
        }
    }

    /**
     * Confirm callback carrying an int type. Nothing in this dialog calls it.
     */
    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
