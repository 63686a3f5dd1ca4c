/*
 * Shows a paged list of gift-sending records, labelled with each gift's name and icon. initView
 * builds a gift catalogue from DataUtil and the raw gift2 resource, attaches the presenter and
 * requests page 1. Each success response with records is matched by gift id against that
 * catalogue, appended to mList and handed to the adapter. index holds the last requested page:
 * getData raises it, onRefresh resets it and failed rolls it back.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.QubaoSendAdapter;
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
import java.util.List;

import org.json.JSONArray;

public class QubaoGiftSendActivity extends BaseActivity implements UserView {
    private XRecyclerView recyclerView;
    private UserPresenter userPresenter;
    private QubaoSendAdapter adapter;
    /**
     * Last requested page number. It starts at 0 and getData raises it before each request, so the
     * first request asks for page 1.
     */
    private int index;
    /**
     * Catalogue used to turn a record's giftId into a name and icon, filled by parseGift and then
     * parseGoldGift.
     */
    private ArrayList<Gift> allGiftList;
    /**
     * The same list object is given to the adapter when it is built and again through setData.
     */
    private ArrayList<MoneyRecordResponse.Records> mList;

    @Override
    public void success(int requestCode, Object obj) {
        switch (requestCode) {
            case UserView.GET_QUBAO_RECORD_SEND:
                if (obj instanceof MoneyRecordResponse) {
                    MoneyRecordResponse r = (MoneyRecordResponse) obj;
                    // A response for page 1 comes from the first load or a refresh, so old rows
                    // are dropped; later pages are appended.
                    if (index == 1) {
                        mList.clear();
                    }
                    if (r.getRecords() != null && r.getRecords().size() > 0) {
                        for (MoneyRecordResponse.Records re : r.getRecords()) {
                            // Linear search in which the first gift with a matching id wins; a
                            // record with no match is still added, keeping its own name and icon.
                            for (Gift gift : allGiftList) {
                                if (re.getGiftId() == gift.getId()) {
                                    re.setName(gift.getName());
                                    re.setIcon(gift.getImg());
                                    break;
                                }
                            }
                            mList.add(re);
                        }
                        adapter.setData(mList);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A page shorter than 20 rows is taken as the last one. For example, 13
                        // records turn load-more off, and only onRefresh turns it back on.
                        if (r.getRecords().size() < 20) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }

                    // Runs even for an empty or missing page so the refresh and load-more
                    // indicators stop.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void failed(String errInfo) {
        ToastUtil.show(this, errInfo);
        // The failed page is requested again on the next load.
        if (index > 0) {
            index--;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, QubaoGiftSendActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_qubao_gift_send_receive;
    }

    @Override
    public void initView() {
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("打赏支出");

        // The catalogue is built before the first request is sent.
        parseGift();

        userPresenter = new UserPresenter();
        // Attaching routes success and failed callbacks to this activity until onDestroy detaches
        // it.
        userPresenter.attachView(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new QubaoSendAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData request page 1, which makes success clear the list.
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
     * Raises the page number first and then requests that page, so the number counts pages already
     * asked for.
     */
    private void getData() {
        index++;
        userPresenter.getQubaoRecordSend(index);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }


    /**
     * Copies DataUtil's gifts into a new catalogue and then appends the gift2 resource. An
     * exception ends this step, leaving the gifts added so far, and skips parseGoldGift.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            List<Gift> g = DataUtil.parseAllGiftData(this);
            for (Gift gift : g) {
                // Gifts with id 100 or 99 from the DataUtil list are left out of the catalogue.
                if (gift.getId() == 100 || gift.getId() == 99) {
                    continue;
                }
                allGiftList.add(gift);
            }
            parseGoldGift();
        } catch (Exception e) {

        }
    }

    /**
     * Reads the raw gift2 resource as a JSON array and deserializes each element with Gson into a
     * Gift. These are appended after the DataUtil gifts, so the DataUtil entry wins if an id
     * appears in both.
     */
    private void parseGoldGift() {
        try {
            Resources resources = getResources();
            InputStream in = resources.openRawResource(R.raw.gift2);
            // The whole resource is read into one buffer and decoded with the platform default
            // charset before JSON parsing.
            byte[] b = new byte[in.available()];
            in.read(b);
            String content = new String(b);
            JSONArray jsonArray = new JSONArray(content);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.get(i).toString();
                Gift gift = gson.fromJson(json, Gift.class);
                allGiftList.add(gift);
            }
        } catch (Exception e) {

        }
    }
}
