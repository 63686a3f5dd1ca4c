/*
 * Lets the user pick a recipient for a card from a one-entry list filled from a profile response,
 * a search box, or a link to a separate screen. setDataAndEvent shows the dialog, inflates the
 * layout, binds the views and creates mList and the adapter, so it has to run before setData.
 * Pressing Enter with text in the search box posts the keywords on EventBus; the list itself
 * changes only when setData is called. Tapping an entry sends the card id and that user through
 * OnClickEvent and closes the dialog.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FriendCardZSAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.CardZSActivity;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TypeCardZSDialog extends Dialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    private View btn_back;
    private EditText edit_search;
    private View recyclerViewBg;
    private RecyclerView recyclerView;
    private ImageView layout_empty;
    private FriendCardZSAdapter adapter;
    /**
     * Shared with the adapter; setData clears and refills this same list before passing it to the
     * adapter again.
     */
    private ArrayList<User> mList;

    public TypeCardZSDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCardZSDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Builds at most one User from the response, copying only the first avatar and only when the
     * avatar list is non-empty. A null response hides the list, shows the empty image, and still
     * passes the emptied list to the adapter. Uses mList, the views and the adapter, which exist
     * only after setDataAndEvent.
     */
    public void setData(MainPageResponse pageResponse) {
        mList.clear();
        if (pageResponse != null) {
            User user = new User();
            if (pageResponse.getAvatar() != null && pageResponse.getAvatar().size() > 0) {
                user.setAvatar(pageResponse.getAvatar().get(0));
            }
            user.setUid(pageResponse.getUid());
            user.setNickName(pageResponse.getNickName());
            user.setGender(pageResponse.getGender());
            user.setLocation(pageResponse.getLocation());
            user.setAge(pageResponse.getAge());
            user.setHeight(pageResponse.getHeight());
            mList.add(user);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewBg.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            recyclerViewBg.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }
        adapter.setData(mList);
    }

    /**
     * Shows the dialog before building its content. Back and outside taps do nothing; it closes
     * through cancel, the back button, the title link, or choosing an entry.
     */
    public void setDataAndEvent(final int cardId, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_zs_choose, null);
        view.setOnClickListener(null);

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView item_title2 = view.findViewById(R.id.item_title2);
        item_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CardZSActivity with the same card id and closes this dialog instead of
                // choosing a user here.
                CardZSActivity.startActivity(mContext, cardId);
                dismiss();
            }
        });

        View iv_clear = view.findViewById(R.id.iv_clear);
        edit_search = view.findViewById(R.id.edit_search);
        btn_back = view.findViewById(R.id.btn_back);

        recyclerViewBg = view.findViewById(R.id.recyclerViewBg);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_empty = view.findViewById(R.id.layout_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the Enter key-down, so the matching key-up does not post a second
                // search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keywords = edit_search.getText().toString();

                    // Empty keywords show a prompt and return false, so the key event is left
                    // unconsumed.
                    if (FormatUtil.isEmpty(keywords)) {
                        ToastUtil.show(mContext, "请输入红娘/月老的ID");
                        return false;
                    }
                    // Posts the keywords as a CustomEvent with code 60004 and hides the keyboard;
                    // returning true then consumes the Enter.
                    EventBus.getDefault().post(new CustomEvent(60004, keywords));
                    SoftInputManager.hideSoftInput(mContext, edit_search);
                    return true;
                }
                return false;
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text, refocuses the field and reopens the keyboard so a new id can be
                // typed at once.
                edit_search.setText("");
                edit_search.requestFocusFromTouch();
                SoftInputManager.showSoftInput(mContext, edit_search);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // mList and the adapter are created only here, after the views are bound; a setData call
        // before this point would hit null fields.
        mList = new ArrayList<>();
        adapter = new FriendCardZSAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // position indexes mList, which holds at most one user because setData clears it
                // before adding.
                User user = mList.get(position);
                onClickEvent.onConfirm(cardId, user);
                dismiss();
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the window to the display's full pixel width and height. It leaves the size
     * unchanged when the window manager, display, window or attributes object is null.
     */
    private void setMargin() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives the card id given to setDataAndEvent and the tapped user.
     */
    public interface OnClickEvent {
        void onConfirm(int cardId, User user);
    }
}
