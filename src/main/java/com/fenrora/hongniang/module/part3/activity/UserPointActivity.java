/*
 * Shows a screen for buying points. It reads a JSON array of `AgentPoint` packages from a raw
 * resource and shows them in a three-column grid where only one can be selected. The confirm
 * button opens `PayActivity` with the selected package's id, price and point values. The point
 * balance is read from `Preference` key "key_agent_point" and re-read when EventBus delivers a
 * `CustomEvent` of type 19999. The activity registers with EventBus in `initView` and unregisters
 * in `onDestroy`.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.Charge2Adapter;
import com.fenrora.hongniang.base.AgentPoint;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.PayActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class UserPointActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private Charge2Adapter adapter;
    /**
     * The package list that the adapter shows; the item click handler and the confirm button both
     * read each entry's selected flag from it.
     */
    private ArrayList<AgentPoint> chargeList;
    private TextView tv_count;

    /**
     * 启动入口
     *
     * @param context 上下文
     */
    public static void startActivity(Context context) {
        // Starts the screen with no extras, so `parseIntent` has nothing to read.
        context.startActivity(new Intent(context, UserPointActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        // Passes false whatever flag is given, so this screen never fits system windows.
        super.setFitsSystemWindows(false);
    }

    /**
     * 解析充值金额
     */
    private void parseCharge() {
        try {
            // The whole raw resource is read into one buffer sized by `available()`, decoded as a
            // string and parsed as a JSON array.
            InputStream is = getResources().openRawResource(R.raw.agentpoint);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String content = new String(buffer);
            JSONArray jsonArray = new JSONArray(content);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            // Each array element is turned back into JSON text and mapped by Gson to an
            // `AgentPoint`, keeping file order, so a grid position equals a list index.
            for (int i = 0; i < jsonArray.length(); i++) {
                AgentPoint myCharge = gson.fromJson(jsonArray.get(i).toString(), AgentPoint.class);
                chargeList.add(myCharge);
            }

            adapter = new Charge2Adapter(UserPointActivity.this, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Selection is single: only the clicked index is marked, and all others are
                    // cleared. With five packages and position 2 clicked, only entry 2 stays
                    // selected, so confirm finds at most one.
                    for (int j = 0; j < chargeList.size(); j++) {
                        AgentPoint myCharge = chargeList.get(j);
                        if (j != position) {
                            myCharge.setSelected(false);
                        } else {
                            myCharge.setSelected(true);
                        }
                        chargeList.set(j, myCharge);
                    }
                    // Gives the updated list back to the adapter so the grid redraws the new
                    // selection.
                    adapter.setData(chargeList);
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }


    /**
     * 初始化View
     */
    @Override
    public void initView() {
        ImageView header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setImageResource(R.drawable.icon_header_back_white);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("充值点数");


        ImageUtil.showImg(UserPointActivity.this, R.drawable.ic_charge_point, (ImageView) findViewById(R.id.tag22), false);
        TextView text_info = (TextView) findViewById(R.id.tv_info1);
        TextView text_title = (TextView) findViewById(R.id.tv_title);
        text_info.setText("剩余点数");
        text_title.setText("充值点数");

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("" + Preference.getInt(UserPointActivity.this, "key_agent_point"));

        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected package is sent to payment with the "point" type; if none is
                // selected, the click does nothing.
                for (int i = 0; i < chargeList.size(); i++) {
                    if (chargeList.get(i).isSelected()) {
                        PayActivity.startActivity(UserPointActivity.this, chargeList.get(i).getId(), "point", chargeList.get(i).getPrice(), chargeList.get(i).getPoint());
                        break;
                    }
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Must come after the two lines above, because `parseCharge` attaches its adapter to
        // `recyclerView`.
        parseCharge();

        // Registers after `tv_count` is assigned, because `onEvent` writes to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_diamond2;
    }


    @Override
    public void parseIntent() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 19999:
                // Refreshes the shown balance from the stored value; other event types are
                // ignored.
                tv_count.setText("" + Preference.getInt(UserPointActivity.this, "key_agent_point"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters to pair with the registration in `initView`, so the destroyed activity gets
        // no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
