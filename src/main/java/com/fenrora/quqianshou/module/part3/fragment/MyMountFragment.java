/*
 * Lists the user's entrance effects in a single column, split into owned and unowned sections, and
 * lets the user wear or take off an owned effect. When the view is created it asks UserPresenter
 * for a list of effect ids to hide, and every resume rebuilds the list from MyDressHelper. Both
 * getData and success apply the hidden ids, so the effects end up hidden whichever of the two runs
 * last. Clicks on owned items send wear or unwear requests over the socket client. The replies
 * come back as EventBus events, which onEvent applies to the list on the main thread.
 */
package com.fenrora.quqianshou.module.part3.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.DressFilterData;
import com.fenrora.commonlibrary.bean.EnterWearBean;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.StoreTypeZB1Adapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.EnterShopWearUtil;
import com.fenrora.quqianshou.helper.MyDressHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyMountFragment extends Fragment implements UserView {

    private RecyclerView mRvMount;
    /**
     * Shared by the adapter, the click handler and onEvent. For each of the two sections it holds
     * a header bean with only a type name, followed by that section's effects.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeZB1Adapter mAdapter;
    private UserPresenter userPresenter;
    /**
     * Effect last clicked; shopWear and shopUnWear send its id.
     */
    private ConfigResponse.EffectShop curBean;
    /**
     * Filter result from the presenter. It is null until success delivers it, and nothing is
     * hidden while it is null.
     */
    private DressFilterData dressFilterBean;

    public MyMountFragment() {

    }

    public static MyMountFragment newInstance(Bundle args) {
        MyMountFragment fragment = new MyMountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_mount, container, false);
        mRvMount = (RecyclerView) view.findViewById(R.id.rv_mount);
        mRvMount.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, giving one pair per created view.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The result arrives through success. Because getData and success each apply the filter,
        // the order in which they run does not change the final list.
        userPresenter.getDressFilter();

        mList = new ArrayList<>();
        // An unowned effect only shows the bean's own toast text. An owned effect toggles between
        // worn and not worn.
        mAdapter = new StoreTypeZB1Adapter(getContext(), mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop goods = mList.get(position);
                if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                    return;
                }
                if (!goods.isHave()) {
                    ToastUtil.show(goods.getDisHaveToast());
                    return;
                }
                // Kept so that shopWear and shopUnWear know which effect to send after this
                // handler returns.
                curBean = goods;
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
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made while the fragment was hidden and
        // reapplies any stored filter.
        getData();
    }

    /**
     * Rebuilds mList in place in this order: an owned header, the owned entrance effects, an
     * unowned header, then the effects from allShop that are not in the owned list.
     */
    private void getData() {
        mList.clear();
        //入场特效
        ArrayList<String> days = new ArrayList<>();
        days.add("0");
        days.add("1");
        days.add("2");
        List<ConfigResponse.EffectShop> allShop = MyDressHelper.getEnterShops(getContext(), days);
        ConfigResponse.EffectShop bean1 = new ConfigResponse.EffectShop();
        bean1.setTypeName("已拥有");
        mList.add(bean1);
        List<ConfigResponse.EffectShop> list1 = MyDressHelper.getEnterHave(getContext(), allShop);
        mList.addAll(list1);
        ConfigResponse.EffectShop bean2 = new ConfigResponse.EffectShop();
        bean2.setTypeName("未拥有");
        mList.add(bean2);
        List<ConfigResponse.EffectShop> list2 = MyDressHelper.getNoEntersData(allShop, list1);
        mList.addAll(list2);
        // Removes every row whose effect id appears in the filter list; for example, filter [e1]
        // drops the e1 row and leaves e2 and e3. Matching rows are collected first and removed
        // afterwards, because removing from mList while iterating over it would throw
        // ConcurrentModificationException.
        if (dressFilterBean != null) {
            if (!mList.isEmpty()) {
                if (dressFilterBean.getData()!=null) {
                    if (dressFilterBean.getData().getFilterEffectIdList() != null) {
                        if (!dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
                            // 移除过滤列表中的特效
                            List<ConfigResponse.EffectShop> removeBeanList = new ArrayList<>();
                            for (ConfigResponse.EffectShop bean : mList) {
                                for (String s : dressFilterBean.getData().getFilterEffectIdList()) {
                                    if (s.equals(bean.getEffectId())) {
                                        removeBeanList.add(bean);
                                    }
                                }
                            }
                            mList.removeAll(removeBeanList);
                        }
                    }
                }
            }
        }
        mAdapter.setData(mList);
    }

    /**
     * 装备
     */
    private void shopWear() {
        // Sends a wear request of type "enter" for curBean, and does nothing if no effect has been
        // chosen.
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());

            // On error code 0, the reply's enter object is cached under key_shop_enter and the
            // full reply body is posted as EVENT_SHOP_WEAR_E, which onEvent parses to find the
            // worn effect. Any other code posts a socket error event with the parsed message.
            QQSApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message result) {
                            Gson mGson = new Gson();
                            BaseResponse baseResponse = mGson.fromJson(result.getBodyJson().toString(), BaseResponse.class);
                            Log.d("MyMountActivity", "onData: " + result.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                JSONObject jsonObject = result.getBodyJson().optJSONObject("enter");
                                if (jsonObject != null) {
                                    Preference.saveString(QQSApplication.getInstance(), "key_shop_enter", jsonObject.toString());
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_E, result.getBodyJson().toString()));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception ignored) {
        } finally {
            // The finally block runs whether or not the try block threw and whatever the reply's
            // error code is. EnterShopWearUtil.updateEffect is therefore called with this effect
            // id as soon as the click is handled.
            EnterShopWearUtil.updateEffect("enter", curBean.getEffectId());
        }
    }

    /**
     * 卸下
     */
    private void shopUnWear() {
        // Mirrors shopWear, using the unwear route and posting EVENT_SHOP_UNWEAR_E on success.
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d("MyMountActivity", "shopBuy: " + jsonObject.toString());

            QQSApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message result) {
                            Gson mGson = new Gson();
                            BaseResponse baseResponse = mGson.fromJson(result.getBodyJson().toString(), BaseResponse.class);
                            Log.d("MyMountActivity", "onData: " + result.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                JSONObject jsonObject = result.getBodyJson().optJSONObject("enter");
                                if (jsonObject != null) {
                                    Preference.saveString(QQSApplication.getInstance(), "key_shop_enter", jsonObject.toString());
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_E, result.getBodyJson().toString()));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent messageEvent) {
        switch (messageEvent.getType()) {
            // The worn effect is read from the reply body, not from curBean. The item whose id
            // equals enter.wear is marked worn and every other non-header item is cleared. If the
            // body does not parse or has no enter object, every item ends up not worn.
            case CustomEvent.EVENT_SHOP_WEAR_E:
                ToastUtil.show("装备成功");
                EnterWearBean enterWear = JsonUtil.fromJson(messageEvent.getContent(), EnterWearBean.class);
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop goods = mList.get(i);
                    if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                        continue;
                    }

                    if (enterWear != null && enterWear.getEnter() != null && goods.getEffectId() != null && goods.getEffectId().equals(enterWear.getEnter().getWear())) {
                        goods.setWear(true);
                    } else {
                        goods.setWear(false);
                    }
                    mList.set(i, goods);
                }
                mAdapter.setData(mList);
                break;
            // Clears the worn flag on every non-header item.
            case CustomEvent.EVENT_SHOP_UNWEAR_E:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop goods = mList.get(i);
                    if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                        continue;
                    }
                    goods.setWear(false);
                    mList.set(i, goods);
                }
                mAdapter.setData(mList);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the bus and detaches the presenter, so neither one calls back into this
        // fragment after its view is gone.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void success(int actionId, Object data) {
        // Only the dress-filter action is handled. The result is stored for later getData calls
        // and, if the list is already built, applied now with the same rule getData uses. The null
        // check on mList covers a result that arrives before onViewCreated creates the list.
        if (actionId == UserView.GET_DRESS_FILTER) {
            dressFilterBean = (DressFilterData) data;
            if (mList != null && dressFilterBean != null) {
                if (!mList.isEmpty()) {
                    if (dressFilterBean.getData() != null) {
                        if (dressFilterBean.getData().getFilterEffectIdList() != null) {
                            if (!dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
                                // 移除过滤列表中的特效
                                List<ConfigResponse.EffectShop> removeBeanList = new ArrayList<>();
                                for (ConfigResponse.EffectShop bean : mList) {
                                    for (String s : dressFilterBean.getData().getFilterEffectIdList()) {
                                        if (s.equals(bean.getEffectId())) {
                                            removeBeanList.add(bean);
                                        }
                                    }
                                }
                                mList.removeAll(removeBeanList);
                            }
                        }
                    }
                }
            }
            mAdapter.setData(mList);
        }
    }

    @Override
    public void failed(String msg) {

    }
}
