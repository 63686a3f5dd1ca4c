/*
 * Lists received gift income records page by page in a pull-to-refresh list, naming each record by
 * looking up its gift id in a gift catalogue loaded from bundled data. initView loads the
 * catalogue first, then attaches the presenter and asks for page 1; results and errors come back
 * through success and failed. The current page number lives in index, which getData increments
 * before each request, refresh resets, and failed steps back.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.QubaoReceivesAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class QubaoGiftReceiveActivity extends BaseActivity implements UserView {

    private XRecyclerView recyclerView;
    private UserPresenter userPresenter;
    private QubaoReceivesAdapter adapter;

    /**
     * Last page number requested; 0 before the first request, so the first call to getData asks
     * for page 1.
     */
    private int index;
    private ArrayList<MoneyRecordResponse.Records> mList;
    /**
     * Gifts used to name records; ids 100 and 99 from the main catalogue are left out, and entries
     * from the gift2 raw resource are added after them.
     */
    private ArrayList<Gift> allGiftList;

    @Override
    public void success(int event, Object data) {
        if (event == UserView.GET_QUBAO_RECORD_CASH) {
            if (data instanceof MoneyRecordResponse) {
                MoneyRecordResponse moneyRecordResponse = (MoneyRecordResponse) data;
                // Page 1 is a fresh load or a refresh, so earlier rows are dropped instead of
                // being appended to.
                if (index == 1) {
                    mList.clear();
                }
                if (moneyRecordResponse.getRecords() != null && moneyRecordResponse.getRecords().size() > 0) {
                    for (MoneyRecordResponse.Records records : moneyRecordResponse.getRecords()) {
                        // The first gift with a matching id is used; a record with no match is
                        // still listed, without a name or icon.
                        for (Gift gift : allGiftList) {
                            if (records.getGiftId() == gift.getId()) {
                                records.setName(gift.getName());
                                records.setIcon(gift.getImg());
                                break;
                            }
                        }
                        mList.add(records);
                    }
                    adapter.setData(mList);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    // fewer than a full page means there is nothing more to load
                    if (moneyRecordResponse.getRecords().size() < 20) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                }
                // Runs for an empty or null record list too, so the refresh and load-more spinners
                // stop even when nothing new arrived.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(QubaoGiftReceiveActivity.this, msg);
        // the requested page did not arrive, so step back to ask for it again next time
        index = index - 1;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QubaoGiftReceiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_qubao_gift_send_receive;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View back = findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("礼物收入");
        // The catalogue must be loaded before the first request, since success matches every
        // record against allGiftList.
        parseGift();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new QubaoReceivesAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset to 0 so that getData requests page 1, which success treats as a
                // replacement; loading more is re-enabled because an earlier short page may have
                // turned it off.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        getData();
    }

    /**
     * Increments first, so index names the page just requested; e.g. after pages 1 and 2 have
     * loaded, a load-more asks for page 3.
     */
    private void getData() {
        index = index + 1;
        userPresenter.getQubaoRecordCash(index);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Any exception stops loading and is ignored, leaving allGiftList with whatever was already
     * added; if the main catalogue fails, gift2 is not read either.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            for (Gift gift : DataUtil.parseAllGiftData(QubaoGiftReceiveActivity.this)) {
                if (gift.getId() != 100 && gift.getId() != 99) {
                    allGiftList.add(gift);
                }
            }
            parseGoldGift();
        } catch (Exception e) {

        }
    }

    private void parseGoldGift() {
        try {
            // Reads the whole resource in one call sized by available(), decodes it with the
            // platform default charset, and maps each JSON array element to a Gift through Gson.
            InputStream is = getResources().openRawResource(R.raw.gift2);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String jsonString = new String(buffer);
            JSONArray jsonArray = new JSONArray(jsonString);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); ++i) {
                Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                allGiftList.add(gift);
            }

        } catch (Exception e) {

        }
    }
}
