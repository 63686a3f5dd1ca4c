/*
 * Lists the user's still-valid entrance effects, shown under the title 座驾装扮, and lets a tap wear
 * or unwear one. Each resume rebuilds the list from preferences: seven per-user angel expiry
 * times, a bless level with its time, and a JSON map in key_shop_enter. That map holds effect ids
 * with expiry times, plus a "wear" entry naming the worn id. A tap sends an effectWear or
 * effectUnwear socket request for the tapped item. A successful reply overwrites key_shop_enter
 * and posts a CustomEvent, and onEvent then updates the wear flags on the main thread. EventBus
 * registration in initView is paired with unregistration in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.push.R;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.StoreTypeZB1Adapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Deprecated // 该代码已弃用
public class MyMountActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvMount;

    private StoreTypeZB1Adapter mAdapter;
    /**
     * The same list instance backs the adapter. It is cleared and refilled by getData and has its
     * flags changed in place by onEvent.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    /**
     * The item tapped last. The request builders read it, and onEvent uses it to decide which
     * entries count as worn. It stays null until the first tap.
     */
    private ConfigResponse.EffectShop curBean;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyMountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Registration is needed for onEvent to receive the wear and unwear results posted by the
        // request callbacks.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("座驾装扮");

        mRvMount = findViewById(com.fenrora.quqianshou.R.id.rv_mount);
        mRvMount.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();

        //给RecyclerView添加数据
        mAdapter = new StoreTypeZB1Adapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes mList directly, since the adapter was given that
                // same list.
                ConfigResponse.EffectShop bean = mList.get(position);
                curBean = bean;
                // Tapping toggles the item: a worn item is unworn, and any other item is worn.
                if (curBean.isWear()) {
                    shopUnWear();
                } else {
                    shopWear();
                }
            }
        });
        mRvMount.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume drops expired entries and picks up changes saved to
        // preferences while the screen was away.
        getData();
    }

    //获取数据
    private void getData() {
        // Clearing first keeps repeated resumes from appending duplicates.
        mList.clear();
        // 1. 获取购买过的数据
        String shopEnterData = Preference.getString(this, "key_shop_enter");
        String userId = Preference.getString(this, "userId");
        // Angel keys end with the stored userId, so each account keeps its own expiry times.
        long timeAngel1 = Preference.getLong(this, "key_angel1_time" + userId);
        long timeAngel2 = Preference.getLong(this, "key_angel2_time" + userId);
        long timeAngel3 = Preference.getLong(this, "key_angel3_time" + userId);
        long timeAngel4 = Preference.getLong(this, "key_angel4_time" + userId);
        long timeAngel5 = Preference.getLong(this, "key_angel5_time" + userId);
        long timeAngel6 = Preference.getLong(this, "key_angel6_time" + userId);
        long timeAngel7 = Preference.getLong(this, "key_angel7_time" + userId);
        String blessLevel = Preference.getString(this, "key_bless_level");
        long blessTime = Preference.getLong(this, "key_bless_time");

        // 添加天使
        if (timeAngel1 != 0 && System.currentTimeMillis() < timeAngel1) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel1);
            shopBean.setName("天使");
            shopBean.setEffectId("angel1");
            // The picture name comes from the effect id, so "angel1" gives
            // "xq_shop_enter_showBg_angel1.png". Angels 4 to 7 below use fixed file names instead.
            shopBean.setPic(String.format("xq_shop_enter_showBg_%s.png", shopBean.getEffectId()));
            mList.add(shopBean);
        }
        if (timeAngel2 != 0 && System.currentTimeMillis() < timeAngel2) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel2);
            shopBean.setName("天使");
            shopBean.setEffectId("angel2");
            shopBean.setPic(String.format("xq_shop_enter_showBg_%s.png", shopBean.getEffectId()));
            mList.add(shopBean);
        }
        if (timeAngel3 != 0 && System.currentTimeMillis() < timeAngel3) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel3);
            shopBean.setName("天使");
            shopBean.setEffectId("angel3");
            shopBean.setPic(String.format("xq_shop_enter_showBg_%s.png", shopBean.getEffectId()));
            mList.add(shopBean);
        }
        if (timeAngel4 != 0 && System.currentTimeMillis() < timeAngel4) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel4);
            shopBean.setName("天使");
            shopBean.setEffectId("angel4");
            shopBean.setPic("xq_shop_enter_showBg_angelNew3_v2.png");
            mList.add(shopBean);
        }
        if (timeAngel5 != 0 && System.currentTimeMillis() < timeAngel5) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel5);
            shopBean.setName("天使");
            shopBean.setEffectId("angel5");
            shopBean.setPic("xq_shop_enter_showBg_angelNew4_v1.png");
            mList.add(shopBean);
        }
        if (timeAngel6 != 0 && System.currentTimeMillis() < timeAngel6) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel6);
            shopBean.setName("天使");
            shopBean.setEffectId("angel6");
            // Gender 1 selects the _1 image, and any other value selects the _2 image.
            if(UserManager.getGender() == 1){
                shopBean.setPic("xq_shop_enter_showBg_angelNew5_1_v1.png");
            }else{
                shopBean.setPic("xq_shop_enter_showBg_angelNew5_2_v1.png");
            }
            mList.add(shopBean);
        }
        if (timeAngel7 != 0 && System.currentTimeMillis() < timeAngel7) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(timeAngel7);
            shopBean.setName("天使");
            shopBean.setEffectId("angel7");
            shopBean.setPic("xq_shop_enter_showBg_angelNew6_v1.png");
            mList.add(shopBean);
        }
        // Bless keys carry no userId suffix. The entry needs a non-empty level and a time still
        // ahead of the clock. For example, level "2" gives effect id "bless2" and the picture
        // "xq_shop_enter_showBg_bless2.png".
        if (FormatUtil.isNotEmpty(blessLevel) && System.currentTimeMillis() < blessTime) {
            ConfigResponse.EffectShop shopBean = new ConfigResponse.EffectShop();
            shopBean.setTime(blessTime);
            shopBean.setName("祈福");
            switch (blessLevel) {
                case "1":
                    shopBean.setEffectId("bless1");
                    break;
                case "2":
                    shopBean.setEffectId("bless2");
                    break;
                case "3":
                    shopBean.setEffectId("bless3");
                    break;
            }
            shopBean.setPic(String.format("xq_shop_enter_showBg_%s.png", shopBean.getEffectId()));
            mList.add(shopBean);
        }

        // Stays null when the map has no "wear" key. In that case no entry matches below, and
        // nothing is marked as worn.
        String wear = null;
        try {
            // If key_shop_enter is missing or not valid JSON, this throws. The catch then still
            // pushes the angel and bless entries built above to the adapter in this pass.
            JSONObject shopObj = new JSONObject(shopEnterData);
            Iterator<String> iterator = shopObj.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // "wear" holds the worn effect id rather than a time, so it is read as a string
                // and never turned into a list entry.
                if ("wear".equals(key)) {
                    wear = shopObj.getString("wear");
                } else {
                    // Every other key is an effect id looked up through DataUtil. Ids for which it
                    // returns null are skipped.
                    JSONObject jsonObj = DataUtil.getShopBean(this, key);
                    if (jsonObj != null) {
                        ConfigResponse.EffectShop shopBean = gson.fromJson(jsonObj.toString(), ConfigResponse.EffectShop.class);
                        long time = shopObj.getLong(key);
                        // Kept while the stored time is in the future, or when it is exactly
                        // 10000, which is kept whatever the clock says.
                        if (time > System.currentTimeMillis() || time == 10000L) {
                            shopBean.setTime(time);
                            mList.add(shopBean);
                        }
                    }
                }
            }

            // 当前有佩戴的一个
            for (int i = 0; i < mList.size(); i++) {
                ConfigResponse.EffectShop bean = mList.get(i);
                if (bean.getEffectId().equals(wear)) {
                    bean.setWear(true);
                }
                mList.set(i, bean);
            }

            // Hands the adapter the same list instance it already holds, after all entries and
            // flags are set.
            mAdapter.setData(mList);
        } catch (Exception e) {
            e.printStackTrace();
            mAdapter.setData(mList);
        }
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_my_mount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    // 佩戴座驾
    private void shopWear() {
        // Does nothing until an item has been tapped.
        if (curBean == null) {
            return;
        }
        try {
            JSONObject shopObj = new JSONObject();
            // The request body is {"type":"enter","effectId":<id of the tapped item>}.
            shopObj.put("type", "enter");
            shopObj.put("effectId", curBean.getEffectId());
            Log.d("MyMountActivity", "shopBuy: "+ shopObj.toString());
            QQSApplication.getClient()
                    .request("hall.hallHandler.effectWear", shopObj.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d("MyMountActivity", "onData: "+message.getBodyJson().toString());
                            // An error of 0 means success. Any other code is turned into text by
                            // ParseErrorUtil and posted as a socket-error event, which this
                            // class's onEvent does not handle.
                            if (baseResponse.getError() == 0) {
                                // Replaces the cached key_shop_enter map with the server's "enter"
                                // object so the next getData reflects the change. If the reply has
                                // no such object, the cache is left as it was.
                                JSONObject obj = message.getBodyJson().optJSONObject("enter");
                                if (obj != null) {
                                    Preference.saveString(MyMountActivity.this, "key_shop_enter", obj.toString());
                                }
                                // UI updates are posted through EventBus rather than made here,
                                // and onEvent receives them on the main thread because of its MAIN
                                // thread mode.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_E, message.getBodyJson().toString()));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Mirrors shopWear with the unwear route. On success it posts EVENT_SHOP_UNWEAR_E instead.
     */
    private void shopUnWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject shopObj = new JSONObject();
            shopObj.put("type", "enter");
            shopObj.put("effectId", curBean.getEffectId());
            Log.d("MyMountActivity", "shopBuy: "+ shopObj.toString());
            QQSApplication.getClient()
                    .request("hall.hallHandler.effectUnwear", shopObj.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d("MyMountActivity", "onData: "+message.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                JSONObject obj = message.getBodyJson().optJSONObject("enter");
                                if (obj != null) {
                                    Preference.saveString(MyMountActivity.this, "key_shop_enter", obj.toString());
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_E, message.getBodyJson().toString()));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_SHOP_WEAR_E:
                ToastUtil.show("装备成功");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop bean = mList.get(i);
                    if (bean.getEffectId().equals(curBean.getEffectId())) {
                        bean.setWear(true);
                    } else {
                        bean.setWear(false);
                    }
                    mList.set(i, bean);
                }
                mAdapter.setData(mList);
                break;
            case CustomEvent.EVENT_SHOP_UNWEAR_E:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop bean = mList.get(i);
                    bean.setWear(false);
                    mList.set(i, bean);
                }
                mAdapter.setData(mList);
                break;
        }

    }

}
