/*
 * Shows a five-column grid of the gifts that the user in the uid extra has received (roomType 1,
 * also the default) or sent (any other roomType). parseGift builds a catalogue from DataUtil plus
 * gifts cached as JSON under the preference "key_gift_down", and only then requests the user's
 * page. success picks the received or sent count map, and showGift keeps each catalogue gift whose
 * id is in that map, carrying its count. While alive, the activity is registered on EventBus and
 * closes itself when a close event names this uid.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.adapter.UserGiftAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserGiftActivity extends BaseActivity implements UserView {

    private static final String TAG = "UserGiftActivity";
    private RecyclerView mRv;
    private int roomType;
    private String uid;
    private UserGiftAdapter userGiftAdapter;
    private ArrayList<Gift> allGiftList;//全部的礼物列表
    /**
     * The rows handed to the adapter. showGift appends to this list, and nothing here clears it.
     */
    private ArrayList<Gift> giftList;

    public static void startActivity(Context context, int roomType, String uid) {
        Intent intent = new Intent(context, UserGiftActivity.class);
        intent.putExtra("roomType", roomType);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_user_gift;
    }

    @Override
    public void initView() {
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TextView titleView = findViewById(R.id.header_title);
        ImageView backView = findViewById(com.fenrora.commonlibrary.R.id.header_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setText(roomType == 1 ? "收到的礼物" : "送出的礼物");
        mRv = findViewById(com.fenrora.quqianshou.R.id.rv);

        allGiftList = new ArrayList<>();
        giftList = new ArrayList<>();
        userGiftAdapter = new UserGiftAdapter(com.fenrora.quqianshou.R.layout.adapter_user_gift);
        mRv.setLayoutManager(new GridLayoutManager(this, 5));
        mRv.setAdapter(userGiftAdapter);

        // Must be attached before parseGift, because parseGift sends the request whose reply
        // arrives in success.
        mBaseUserPresenter.attachView(this);
        parseGift();
    }

    @Override
    public void parseIntent() {
        // Defaults to 1 when the extra is missing, which gives the received-gifts view and title.
        roomType = getIntent().getIntExtra("roomType", 1);
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int code, Object object) {
        switch (code) {
            case UserView.GET_MAIN_PAGE:
                if (object instanceof MainPageResponse) {
                    Log.d(TAG, "success: " + object.toString());
                }
                MainPageResponse mainPageResponse = (MainPageResponse) object;
                // Matches the title chosen in initView: roomType 1 reads getGiftReceive and any
                // other value reads getGiftSend.
                if (roomType == 1) {
                    showGift(mainPageResponse.getGiftReceive());
                } else {
                    showGift(mainPageResponse.getGiftSend());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE:
                //当前用户的数据有更新时关闭页面
                String userId = customEvent.getContent();
                // Events about other users are ignored. The page closes only when the event
                // content equals this page's uid.
                if (uid.equals(userId)) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Errors are not shown to the user on this page.
     */
    @Override
    public void failed(String msg) {
    }

    /**
     * 解析全部的礼物数据
     */
    private void parseGift() {
        // If DataUtil throws, the outer catch skips everything after it, including the page
        // request, and the grid stays empty.
        try {
            ArrayList<Gift> giftTemps = DataUtil.parseAllGiftData(this);
            for (Gift temp : giftTemps) {
                // Catalogue entries with id 100, 99 or 0, or with no image, are left out of the
                // grid.
                if (temp.getId() != 100 && temp.getId() != 99 && temp.getId() != 0 && FormatUtil.isNotEmpty(temp.getImg())) {
                    allGiftList.add(temp);
                }
            }
            String down = Preference.getString(this, "key_gift_down");
            if (FormatUtil.isNotEmpty(down)) {
                // If the cached JSON fails to parse partway, the entries already added stay, the
                // rest are dropped, and the page request below still runs.
                try {
                    JSONArray array = new JSONArray(down);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.optJSONObject(j);
                        if (object == null) continue;

                        Gift gift = new Gift();
                        gift.setId(object.optInt("id", 0));
                        gift.setName(object.optString("name"));
                        gift.setImg(object.optString("img"));

                        // optInt falls back to 0 when "id" is missing, so such entries are skipped
                        // along with those without an image. For example,
                        // {"name":"x","img":"a.png"} is dropped.
                        if (gift.getId() == 0 || !FormatUtil.isNotEmpty(gift.getImg())) continue;
                        allGiftList.add(gift);
                    }
                } catch (Exception e) {
                }
            }
            mBaseUserPresenter.getUserDetailPage(uid, UserView.GET_MAIN_PAGE);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one row per catalogue gift present in the map, keeping catalogue order. For example,
     * a map {5:3, 8:1} with catalogue ids 2, 5, 8 yields rows for 5 with 3 and 8 with 1.
     */
    private void showGift(HashMap<Integer, Integer> giftCountMap) {
        if (giftCountMap != null && allGiftList != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < allGiftList.size(); i++) {
                //说明该礼物用户送过或者收到过
                if (giftCountMap.get(allGiftList.get(i).getId()) != null) {
                    //用该字段存储礼物数量
                    Gift gift = new Gift();
                    gift.setId(allGiftList.get(i).getId());
                    // The count from the map goes into the diamond field, which the adapter reads
                    // as the amount.
                    gift.setDiamond(giftCountMap.get(allGiftList.get(i).getId()));
                    gift.setImg(allGiftList.get(i).getImg());
                    list.add(allGiftList.get(i).getImg());
                    giftList.add(gift);
                }
            }
            userGiftAdapter.setNewData(giftList);
        }
    }

}
