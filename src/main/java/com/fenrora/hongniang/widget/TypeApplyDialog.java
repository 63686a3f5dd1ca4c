/*
 * Shows a non-cancelable, full-screen dialog listing users in a RecyclerView and turns item taps
 * into EventBus events. setDataAndEvent shows the dialog, inflates the layout, builds a
 * FriendsAdapter over mList with five item handlers and wires the close image. setData can later
 * swap the list and pushes it into the adapter once one exists. Only the first two handlers act,
 * each posting a different event code with the tapped user's uid, and only for users whose
 * isApply() is true.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FriendsAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TypeApplyDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    /**
     * Null until setDataAndEvent builds it; setData checks for this so it can be called earlier
     * and then only stores the list.
     */
    private FriendsAdapter adapter;

    public TypeApplyDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeApplyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list the click handlers read, so taps after this call look up users in the new
     * list.
     */
    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        if (adapter != null)
            adapter.setData(this.mList);
    }

    /**
     * Shared by setData, setDataAndEvent and the click handlers, which read it at tap time through
     * TypeApplyDialog.this rather than keeping the list given at construction.
     */
    private ArrayList<User> mList;

    public void setDataAndEvent(ArrayList<User> mList) {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_friend_apply, null);
        view.setOnClickListener(null);

        this.mList = mList;
        View layout_content = view.findViewById(R.id.layout_content);
        ImageView item_cancel = view.findViewById(R.id.item_cancel);
        ImageUtil.showImg(mContext, R.drawable.ic_sx_close, item_cancel, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The five handlers are passed in the order the adapter expects; the last three have empty
        // bodies, so those item actions do nothing here.
        adapter = new FriendsAdapter(mContext, this.mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Looks up the user at the tapped position in the current list; users whose
                // isApply() is false produce no event.
                User user = TypeApplyDialog.this.mList.get(pos);
                if (user.isApply()) {
                    EventBus.getDefault().post(new CustomEvent(40053, user.getUid()));
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Positions at or beyond the list size are ignored, so a tap on a row the current
                // list no longer holds posts nothing.
                if (pos < TypeApplyDialog.this.mList.size()) {
                    User user = TypeApplyDialog.this.mList.get(pos);
                    if (user.isApply()) {
                        EventBus.getDefault().post(new CustomEvent(40054, user.getUid()));
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {

            }
        });
        recyclerView.setAdapter(adapter);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Stretches the window to the display size before the content view is set.
        setMargin();
        setContentView(view);
    }

    public interface OnClickEvent {
        void onConfirm(int which);
    }

    private void setMargin() {
        //获取屏幕宽高
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Returns without resizing if the window manager, display, window or its attributes are
        // missing; otherwise sets the window's width and height to the display's pixel size.
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager == null)
            return;
        if (windowManager.getDefaultDisplay() == null)
            return;
        if (getWindow() == null)
            return;
        if (getWindow().getAttributes() == null)
            return;
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dm.widthPixels;
        attributes.height = dm.heightPixels;
        getWindow().setAttributes(attributes);
    }
}
