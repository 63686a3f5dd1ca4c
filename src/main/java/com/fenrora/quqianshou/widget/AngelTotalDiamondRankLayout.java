/*
 * Shows a panel with a total count and a ranked list fetched from the chat server. bindData makes
 * the panel visible and sends an empty request to the "chat.chatHandler.receiveRank" route. When
 * the reply arrives, it switches to the activity's UI thread, parses the reply with Gson, and
 * fills in the total and the adapter. A close icon and a dismiss area both hide the panel.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AngelTotalAdapter;
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import org.json.JSONObject;

public class AngelTotalDiamondRankLayout extends FrameLayout implements View.OnClickListener {

    private TextView mTvTotalNumber;
    private AngelTotalAdapter mAngelTotalAdapter;

    public AngelTotalDiamondRankLayout(Context context) {
        super(context);
        initView(context);
    }

    public AngelTotalDiamondRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AngelTotalDiamondRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated straight into this FrameLayout as its parent, so the views found
        // below are children of this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_angel_total_meigui_view, this);
        mTvTotalNumber = findViewById(R.id.tv_angelTotal_number);

        RecyclerView rvAngelTotal = findViewById(R.id.rv_angelTotal);
        rvAngelTotal.setLayoutManager(new LinearLayoutManager(context));
        rvAngelTotal.setAdapter(mAngelTotalAdapter = new AngelTotalAdapter());

        findViewById(R.id.iv_angelTotal_close).setOnClickListener(this);
        findViewById(R.id.view_angelTotal_dismiss).setOnClickListener(this);

    }

    /**
     * The panel is shown before the reply arrives, so until then it shows whatever total and list
     * it last held. A null activity returns before any request is sent, since the reply is
     * delivered through it.
     */
    public void bindData(Activity activity) {
        if (activity == null) return;
        setVisibility(VISIBLE);
        try {
            JSONObject req = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.receiveRank", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // View changes are posted to the activity's UI thread because Android views
                    // may only be touched there.
                    activity.runOnUiThread(() -> {
                        ReceiveRankAngelBean receiveRankBean = new Gson().fromJson(message.getBodyJson().toString(), ReceiveRankAngelBean.class);
                        // Error 0 means success. Any other code is turned into a message by
                        // ParseErrorUtil and shown as a toast, which leaves the old list in place.
                        if (receiveRankBean.getError() == 0) {
                            mTvTotalNumber.setText(String.valueOf(receiveRankBean.getTotals()));
                            mAngelTotalAdapter.setNewData(receiveRankBean.getReceiveRanks());
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(receiveRankBean.getError()));
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request are caught here;
            // failures inside the later callback are not.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_angelTotal_close:
            case R.id.view_angelTotal_dismiss:
                setVisibility(GONE);
                break;
        }
    }

}
