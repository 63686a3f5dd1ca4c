/*
 * Shows a full-screen dialog for picking a user to receive a card, found by searching an ID.
 * setDataAndEvent inflates the layout, wires the controls, and creates mList and the adapter that
 * shares it. Pressing Enter posts the search text on the default EventBus rather than searching
 * here; setData then shows the outcome as at most one User in the list, or as the empty image.
 * Tapping that user reports the card id and User through OnClickEvent and closes the dialog, while
 * item_title2 instead opens CardZSActivity for the same card.
 */
package com.fenrora.quqianshou.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FriendCardZSAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part4.activity.CardZSActivity;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TypeCardZSDialog extends Dialog {
    //默认屏幕左右间距
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * The same list object the adapter was built with; setData clears and refills it, so item
     * positions index straight into it.
     */
    private ArrayList<User> mList;
    private FriendCardZSAdapter adapter;

    private View btn_back, recyclerViewBg;
    private RecyclerView recyclerView;
    private ImageView layout_empty;

    private EditText edit_search;

    public TypeCardZSDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCardZSDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 对参数进行初始化
     * */
    private void init(Context context){
        mContext = context;
    }


    /**
     * 搜索用
     */
    public void setData(MainPageResponse response) {
        // Relies on the mList, adapter and views created by setDataAndEvent, so it must be called
        // after that method. The list always ends up with zero or one entry.
        mList.clear();

        if (response != null) {
            User user = new User();
            // Only the first avatar is kept; an absent or empty avatar list leaves the User
            // without one.
            if(response.getAvatar()!=null && response.getAvatar().size()>0){
                user.setAvatar(response.getAvatar().get(0));
            }
            user.setUid(response.getUid());
            user.setNickName(response.getNickName());
            user.setGender(response.getGender());
            user.setLocation(response.getLocation());
            user.setAge(response.getAge());
            user.setHeight(response.getHeight());
            mList.add(user);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewBg.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        } else {
            // A null response means no result: the list and its background are hidden and the
            // empty image is shown.
            recyclerView.setVisibility(View.GONE);
            recyclerViewBg.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }

        // The adapter is refreshed in both branches, so a null response also clears an earlier
        // result from view.
        adapter.setData(mList);

    }

    public void setDataAndEvent(int card, OnClickEvent event){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_zs_choose, null);
        view.setOnClickListener(null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(v -> {
            dismiss();
        });

        TextView item_title2 = view.findViewById(R.id.item_title2);
        item_title2.setOnClickListener(v -> {
            // Passes the same card id on to CardZSActivity and closes this dialog.
            CardZSActivity.startActivity(mContext, card);
            dismiss();
        });


        View iv_clear = view.findViewById(R.id.iv_clear);
        edit_search = view.findViewById(R.id.edit_search);
        btn_back = view.findViewById(R.id.btn_back);

        recyclerViewBg = view.findViewById(R.id.recyclerViewBg);
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        layout_empty = view.findViewById(R.id.layout_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));


        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes each Enter press post once, since the key also
                // arrives as ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String number = edit_search.getText().toString();
                    // Empty input shows a toast and returns false, leaving the key event
                    // unconsumed.
                    if (FormatUtil.isEmpty(number)) {
                        ToastUtil.show("请输入主播的ID");
                        return false;
                    }

                    // Sends the typed text unchanged under EVENT_CARD_ZS_DIALOG_SEARCH, hides the
                    // keyboard, and returns true to mark the key as handled.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_ZS_DIALOG_SEARCH, number));
                    SoftInputManager.hideSoftInput(mContext, edit_search);
                    return true;
                }
                return false;
            }
        });


        iv_clear.setOnClickListener(view1 -> {
            // Clears the input and puts focus and the soft keyboard back on it for a new search.
            edit_search.setText("");
            edit_search.requestFocusFromTouch();
            SoftInputManager.showSoftInput(mContext, edit_search);
        });


        btn_back.setOnClickListener(view1 -> {
            dismiss();
        });

        // Created fresh on every call, before the adapter receives it.
        mList = new ArrayList<>();
        adapter = new FriendCardZSAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // position indexes mList, the list the adapter was given.
                User user = mList.get(position);

                // Reports the chosen user together with the card id given to setDataAndEvent, then
                // closes.
                event.onConfirm(card, user);

                dismiss();
            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        setMargin();
        setContentView(view);
    }


    /**
     * 设置Dialog宽高为全屏
     * */
    private void setMargin(){

        // Stretches the window to the display's full pixel width and height. This is skipped when
        // the window manager, display, window or attributes is null.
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
        void onConfirm(int card, User user);
    }

}
