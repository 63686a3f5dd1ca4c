/*
 * Shows the user's avatar frames in a three-column grid, split into an owned section and an
 * unowned section, and lets the user wear or take off an owned frame. Each resume rebuilds the
 * list from MyDressHelper. A click on an owned item sends a wear or unwear request over the socket
 * client, and the reply becomes an EventBus event that onEvent applies to the list on the main
 * thread. Section headers sit in the same list as the items and are recognised everywhere by a
 * non-empty type name. The EventBus registration in onCreateView is paired with the unregistration
 * in onDestroyView.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.StoreTypeZB2Adapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.MyDressHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.DressPreviewActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyAvatarFrameFragment extends Fragment {

    /**
     * Backing list for the grid: each header bean has only a type name set and is followed by the
     * items of its section. The span lookup, both click handlers and onEvent all index into this
     * same list.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeZB2Adapter adapter;
    private RecyclerView recyclerView;

    /**
     * Item most recently clicked for wearing or unwearing. shopWear and shopUnWear read its effect
     * id, and the wear-success branch of onEvent uses it to decide which item becomes worn.
     */
    private ConfigResponse.EffectShop curBean;

    public MyAvatarFrameFragment() {

    }

    public static MyAvatarFrameFragment newInstance(Bundle args) {
        MyAvatarFrameFragment fragment = new MyAvatarFrameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here so that it pairs with the unregister in onDestroyView. EventBus throws
        // if the same instance is registered twice without unregistering in between.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_my_avatar_frame, container, false);
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Header rows take all three columns and items take one each. For [header, a, b, c, d,
        // header, e], a, b and c share a row and d starts the next one. The second header then
        // forces a new full-width row before e.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup is installed before mList is assigned below. It falls back to a
                // single column while CommonHelper.isEmpty reports the list empty.
                if (CommonHelper.isEmpty(mList)) {
                    return 1;
                }
                if (FormatUtil.isNotEmpty(mList.get(position).getTypeName())) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        mList = new ArrayList<>();
        adapter = new StoreTypeZB2Adapter(getContext(), mList,
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        ConfigResponse.EffectShop bean = mList.get(position);
                        if (FormatUtil.isNotEmpty(bean.getTypeName())) {
                            return;
                        }
                        DressPreviewActivity.start(getActivity(), bean);
                    }
                }, new OnItemClickHandler() {
            // Second handler: toggles the wear state, and only for items the user owns. The item
            // is kept in curBean because the server reply is handled later in onEvent, which needs
            // to know which item was targeted.
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList.get(position);
                if (FormatUtil.isNotEmpty(bean.getTypeName())) {
                    return;
                }
                if (!bean.isHave()) {
                    return;
                }
                curBean = bean;
                if (curBean.isWear()) {
                    shopUnWear();
                } else {
                    shopWear();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up ownership or wear changes made while the fragment was
        // not visible.
        getData();
    }

    /**
     * Rebuilds mList in place in this order: an owned header, the owned frames, an unowned header,
     * then the frames from allShop that are not in the owned list. Clearing and refilling the same
     * list keeps it valid for the click handlers and the span lookup, which read the field.
     */
    private void getData() {
        mList.clear();
        List<ConfigResponse.EffectShop> allShop = MyDressHelper.getAvatarShops(getContext());
        ConfigResponse.EffectShop bean = new ConfigResponse.EffectShop();
        bean.setTypeName("已拥有");
        mList.add(bean);
        List<ConfigResponse.EffectShop> list1 = MyDressHelper.getAvatarHave(getContext(), allShop);
        mList.addAll(list1);
        ConfigResponse.EffectShop bean2 = new ConfigResponse.EffectShop();
        bean2.setTypeName("未拥有");
        mList.add(bean2);
        List<ConfigResponse.EffectShop> list2 = MyDressHelper.getNoAvatarsData(allShop, list1);
        mList.addAll(list2);
        adapter.setData(mList);
    }

    /**
     * 装备
     */
    private void shopWear() {
        // Sends a wear request of type "head" for curBean, and does nothing if no item has been
        // chosen yet.
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "head");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());

            // On error code 0, the reply's head object is cached in preferences under
            // key_shop_avatar and a wear event carrying the whole body is posted. Any other code
            // posts a socket error event with the parsed message. The list itself changes only in
            // onEvent, not here.
            QQSApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message result) {
                            Gson mGson = new Gson();
                            BaseResponse baseResponse = mGson.fromJson(result.getBodyJson().toString(), BaseResponse.class);
                            Log.d(FlowLog.TAG, "onData: " + result.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                JSONObject jsonObject = result.getBodyJson().optJSONObject("head");
                                if (jsonObject != null) {
                                    Preference.saveString(QQSApplication.getInstance(), "key_shop_avatar", jsonObject.toString());
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_A, result.getBodyJson().toString()));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * 卸下
     */
    private void shopUnWear() {
        // Same request shape as shopWear but sent to the unwear route. A successful reply also
        // caches the head object and then posts the unwear event.
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "head");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());

            QQSApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message result) {
                            Gson mGson = new Gson();
                            BaseResponse baseResponse = mGson.fromJson(result.getBodyJson().toString(), BaseResponse.class);
                            Log.d(FlowLog.TAG, "onData: " + result.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                JSONObject jsonObject = result.getBodyJson().optJSONObject("head");
                                if (jsonObject != null) {
                                    Preference.saveString(QQSApplication.getInstance(), "key_shop_avatar", jsonObject.toString());
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_A, result.getBodyJson().toString()));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so when the view is recreated it registers again
        // without a duplicate.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so each branch can update the
     * adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent messageEvent) {
        switch (messageEvent.getType()) {
            // Marks only the item whose effect id matches curBean as worn and clears every other
            // non-header item. After this branch, at most one frame shows as worn.
            case CustomEvent.EVENT_SHOP_WEAR_A:
                ToastUtil.show("装备成功");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop goods = mList.get(i);
                    if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                        continue;
                    }
                    if (goods.getEffectId().equals(curBean.getEffectId())) {
                        goods.setWear(true);
                    } else {
                        goods.setWear(false);
                    }
                    mList.set(i, goods);
                }
                adapter.setData(mList);
                break;
            // Clears the worn flag on every non-header item without checking which item was taken
            // off.
            case CustomEvent.EVENT_SHOP_UNWEAR_A:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop goods = mList.get(i);
                    if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                        continue;
                    }
                    goods.setWear(false);
                    mList.set(i, goods);
                }
                adapter.setData(mList);
                break;
            // Dress results posted from elsewhere carry an EffectShop. Only those of type "head"
            // change this list, so wear changes to other kinds of dress leave it untouched.
            case CustomEvent.EVENT_DRESS_WEAR_SUCCESS:
                ConfigResponse.EffectShop effectShop2 = (ConfigResponse.EffectShop) messageEvent.object;
                if (effectShop2 != null && "head".equals(effectShop2.getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        ConfigResponse.EffectShop goods = mList.get(i);
                        if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                            continue;
                        }
                        if (goods.getEffectId().equals(effectShop2.getEffectId())) {
                            goods.setWear(true);
                        } else {
                            goods.setWear(false);
                        }
                        mList.set(i, goods);
                    }
                    adapter.setData(mList);
                }
                break;
            case CustomEvent.EVENT_DRESS_UNWEAR_SUCCESS:
                ConfigResponse.EffectShop effectShop3 = (ConfigResponse.EffectShop) messageEvent.object;
                if (effectShop3 != null && "head".equals(effectShop3.getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        ConfigResponse.EffectShop goods = mList.get(i);
                        if (FormatUtil.isNotEmpty(goods.getTypeName())) {
                            continue;
                        }
                        goods.setWear(false);
                        mList.set(i, goods);
                    }
                    adapter.setData(mList);
                }
                break;
        }
    }
}
