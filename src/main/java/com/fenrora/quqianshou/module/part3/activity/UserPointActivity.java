/*
 * Shows the agent's remaining point balance and a three-column grid of point packages, and sends
 * the chosen package to the payment screen. initView wires the header, balance and confirm button,
 * then calls parseCharge, which reads a JSON array cached in Preference under
 * "key_agent_charge_point", maps each element to an AgentPoint with Gson and binds the list
 * through Charge2Adapter. Item taps and the confirm button share chargeList: a tap sets the
 * selection flags, and confirm reads them. The balance text is re-read from Preference when an
 * EVENT_DIAMOND_UPDATE event arrives, using the EventBus registration made in initView and removed
 * in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Charge2Adapter;
import com.fenrora.quqianshou.base.AgentPoint;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.common.PayActivity;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class UserPointActivity extends BaseActivity {

    private TextView tv_count;
    private RecyclerView recyclerView;
    private ArrayList<AgentPoint> chargeList;
    private Charge2Adapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserPointActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up, so this screen never fits system
        // windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_diamond2;
    }

    /**
     * Must run after recyclerView is assigned, because the adapter is set on it at the end. Any
     * exception is swallowed: if the stored string is missing or is not a JSON array, chargeList
     * stays null and no adapter is set, which the confirm handler's null check allows for.
     */
    private void parseCharge() {
        try {
            String dataJson = Preference.getString(this, "key_agent_charge_point");
            JSONArray jsonArray = new JSONArray(dataJson);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into JSON text so Gson can map it onto an
                // AgentPoint.
                String array = jsonArray.get(i).toString();
                AgentPoint charge = gson.fromJson(array, AgentPoint.class);
                chargeList.add(charge);
            }
            adapter = new Charge2Adapter(UserPointActivity.this, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Radio-style selection. Tapping position 1 of three packages leaves the flags
                    // false, true, false, and the updated list is handed back to the adapter.
                    for (int i = 0; i < chargeList.size(); i++) {
                        AgentPoint charge = chargeList.get(i);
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
    public void parseIntent(){

    }
    @Override
    public void initView() {
        ImageView ivBack = findViewById(R.id.header_back);
        ivBack.setImageResource(R.mipmap.icon_header_back_white);
        TextView tvTitle = findViewById(R.id.header_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvTitle.setText("充值点数");
        ImageUtil.showImg(this,R.mipmap.ic_charge_point,findViewById(R.id.tag22),false);
        TextView tv_info1 = findViewById(R.id.tv_info1);
        TextView tv_title_user_info = findViewById(R.id.tv_title);
        tv_info1.setText("剩余点数");
        tv_title_user_info.setText("充值点数");
        tv_count = findViewById(R.id.tv_count);
        // The empty-string prefix turns the stored int balance into text.
        tv_count.setText(""+ Preference.getInt(this,"key_agent_point"));
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers a failed parse. Only the first selected package opens
                // PayActivity, and a tap with nothing selected does nothing.
                for (int i = 0; chargeList != null && i < chargeList.size(); i++) {
                    if (chargeList.get(i).isSelected()) {
                        PayActivity.startActivity(UserPointActivity.this,
                                chargeList.get(i).getId(),"point",
                                chargeList.get(i).getPrice(),
                                chargeList.get(i).getPoint(),202);
                        break;
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        parseCharge();
        // Registered only after tv_count is assigned, because onEvent writes to it.
        EventBus.getDefault().register(this);
        TextView tv_info3 = findViewById(R.id.tv_info3);
        tv_info3.setText(Html.fromHtml(String.format("如遇充值问题请联系客服" + "<font color='#F83E46'>点击查看></font>")));
        tv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.jumpToCustomer(UserPointActivity.this,"chargeExchange");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event){
        // Other event types are ignored.
        if(event.getType()==CustomEvent.EVENT_DIAMOND_UPDATE){
            tv_count.setText(""+ Preference.getInt(this,"key_agent_point"));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
