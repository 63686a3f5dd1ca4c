/*
 * Shows the user's bound bank cards in a list and can act as a card picker for another screen.
 * UserPresenter.getBank loads the cards; success parses the reply into BankInfo objects in mList,
 * the same list the adapter displays. When started with needResult true, tapping a card stores its
 * number and bank name through DeviceUtil, posts EVENT_BANK_INFO on EventBus and closes the
 * screen. An EVENT_GET_BANK event triggers a reload. The presenter attachment and EventBus
 * registration made in initView are undone in onDestroy.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.CardBindedAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.BankInfo;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Description 功能描述：我的银行卡
 */
@Deprecated
public class CardActivity extends BaseActivity implements UserView {

    RecyclerView recyclerView;
    View layout_empty;
    private CardBindedAdapter adapter;
    UserPresenter userPresenter;

    /**
     * The adapter is given this same list, so the positions passed to onItemClick index into it
     * directly.
     */
    ArrayList<BankInfo> mList;

    /**
     * Read from the "needResult" extra, defaulting to false; while false, tapping a card does
     * nothing.
     */
    boolean needResult;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing true opens the screen in picker mode, where tapping a card returns it through
     * EventBus.
     */
    public static void startActivity(Context context, boolean needResult) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("needResult", needResult);
        context.startActivity(intent);
    }

    /**
     * Always passes false to the base class, whatever flag is given.
     */
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View navigation_back = findViewById(R.id.navigation_back);
        TextView header_title = findViewById(R.id.header_title);

        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("我的银行卡");

        recyclerView = findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        layout_empty = findViewById(com.fenrora.quqianshou.R.id.layout_empty);
        // Starts hidden; no code in this file makes it visible again.
        layout_empty.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardBindedAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int i) {
                // needResult is read at click time, so the value set by parseIntent applies.
                if (needResult) {
                    BankInfo bankInfo = mList.get(i);
                    DeviceUtil.saveBankNo(CardActivity.this, bankInfo.getCardNo());
                    DeviceUtil.saveBankName(CardActivity.this, bankInfo.getBankName());
                    // Posted before finish so that subscribers receive the chosen card along with
                    // the values just saved through DeviceUtil.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BANK_INFO, bankInfo));
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The first load; its result comes back through success with GET_BANK.
        userPresenter.getBank();

        findViewById(com.fenrora.quqianshou.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who pass checkRealName go to CardAddActivity; all others go to
                // SMRZActivity first.
                if (DeviceUtil.checkRealName(CardActivity.this))
                    CardAddActivity.startActivity(CardActivity.this);
                else
                    SMRZActivity.startActivity(CardActivity.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // CardAddActivity posts this after a successful bind, so the list here refreshes to
        // include the new card.
        if (event.getType() == CustomEvent.EVENT_GET_BANK) {
            userPresenter.getBank();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_card;
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        needResult = intent.getBooleanExtra("needResult", false);
    }

    @Override
    public void success(int what, Object msg) {
        if (what == UserView.GET_BANK) {
            // Replies that are not a JsonArray are ignored and leave the list unchanged.
            if (msg instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) msg;
                // The list is cleared before parsing, so a repeated load replaces the cards rather
                // than appending duplicates.
                mList.clear();
                try {
                    // Converts the Gson array to an org.json array and parses each element's JSON
                    // text with Gson. If anything throws, the empty catch swallows it and setData
                    // is skipped.
                    JSONArray array = new JSONArray(jsonArray.toString());
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        BankInfo bankInfo = gson.fromJson(array.getString(i), BankInfo.class);
                        mList.add(bankInfo);
                    }
                    adapter.setData(mList);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        // Shows any presenter failure as a toast and leaves the current list as it is.
        ToastUtil.show(msg);
    }
}
