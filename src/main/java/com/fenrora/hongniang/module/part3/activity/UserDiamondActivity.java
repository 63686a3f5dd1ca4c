/*
 * Shows the user's diamond balance from Preference and a three-column grid of recharge packages
 * read from the raw charge JSON resource. Tapping a package selects it and deselects all others.
 * The confirm button opens PayActivity for the first selected package. The balance label is
 * refreshed whenever a CustomEvent of type 19999 arrives on EventBus, which the screen joins in
 * initView and leaves in onDestroy.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChargeAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.PayActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class UserDiamondActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ChargeAdapter adapter;
    private ArrayList<Charge> chargeList;
    private TextView tv_count;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserDiamondActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        //设置启用沉浸模式
        super.setFitsSystemWindows(false);
    }

    /**
     * Reads the whole raw resource into a buffer sized by available(), parses it as a JSONArray,
     * and has Gson turn each element into a Charge before attaching a ChargeAdapter. Any exception
     * is caught, and the grid then stays without an adapter.
     */
    private void parseCharge() {
        try {
            InputStream open = getResources().openRawResource(R.raw.charge);
            byte[] data = new byte[open.available()];
            open.read(data);
            String chargeString = new String(data);
            JSONArray jsonArray = new JSONArray(chargeString);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Charge fromJson = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                chargeList.add(fromJson);
            }
            adapter = new ChargeAdapter(this, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Makes the selection exclusive. With six packages and position 2 tapped, only
                    // index 2 ends up selected. setData then passes the updated list back to the
                    // adapter.
                    for (int i = 0; i < chargeList.size(); i++) {
                        Charge charge = chargeList.get(i);
                        if (i != position) {
                            charge.setSelected(false);
                        } else {
                            charge.setSelected(true);
                        }
                        chargeList.set(i, charge);
                    }
                    adapter.setData(chargeList);
                }
            });
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {

        }
    }

    @Override
    public void initView() {
        View btn_back = findViewById(R.id.header_back);
        TextView header_title = (TextView) findViewById(R.id.header_title);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("我的玫瑰");

        tv_count = (TextView) findViewById(R.id.tv_count);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three packages per row. Nested scrolling is turned off so the grid scrolls together with
        // its parent.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);
        // Must run after recyclerView is assigned, because parseCharge sets its adapter.
        parseCharge();

        EventBus.getDefault().register(this);
        setDiamond();
        View iv_confirm = findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the first selected package. If nothing has been selected yet, the tap does
                // nothing.
                for (int i = 0; i < chargeList.size(); i++) {
                    Charge charge = chargeList.get(i);
                    if (charge.isSelected()) {
                        PayActivity.startActivity(UserDiamondActivity.this, charge.getId(),
                                "diamond", charge.getPrice(), charge.getDiamond());
                        break;
                    }
                }

            }
        });
    }

    @Override
    public void parseIntent() {

    }

    private void setDiamond() {
        // Shows the int stored under "diamond" as plain decimal text.
        tv_count.setText(String.format("%s", Preference.getInt(this, "diamond")));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_diamond;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Only type 19999 is handled; it re-reads the balance from Preference.
        switch (event.getType()) {
            case 19999:
                setDiamond();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
