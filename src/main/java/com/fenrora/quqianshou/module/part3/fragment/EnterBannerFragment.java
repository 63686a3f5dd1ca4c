/*
 * Builds a list of entrance effects grouped under two header rows, owned ones first and unowned
 * ones after, and lets the user put on or take off an owned effect. The list is rebuilt from local
 * helper data on each resume, while a dress-filter request runs through the presenter. Effect ids
 * in that filter are removed both in getData and again in success, whichever finishes later. A tap
 * on an owned row stores the row in curBean and sends a socket request, whose reply is posted on
 * EventBus and handled in onEvent, which then resets every row's wear flag.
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
import com.fenrora.quqianshou.helper.MyDressHelper;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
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

public class EnterBannerFragment extends Fragment implements UserView {
    private RecyclerView mRvEnterBanner;
    /**
     * Rows handed to the adapter; header rows are entries with only a type name set, item rows are
     * real effects. Every change to this list ends with setData.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeZB1Adapter mAdapter;
    /**
     * Row targeted by the next wear or unwear request; shopWear and shopUnWear do nothing while it
     * is null.
     */
    private ConfigResponse.EffectShop curBean;
    private UserPresenter userPresenter;
    /**
     * Last dress filter received from the presenter; null until the first GET_DRESS_FILTER
     * success, so the first getData after start shows the unfiltered list.
     */
    private DressFilterData dressFilterBean;
    public static EnterBannerFragment newInstance(Bundle args) {
        EnterBannerFragment fragment = new EnterBannerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_enter_banner, container, false);
        mRvEnterBanner = view.findViewById(R.id.rv_enter_banner);
        mRvEnterBanner.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mList = new ArrayList<>();
        mAdapter = new StoreTypeZB1Adapter(getContext(), mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList.get(position);
                // Header rows do nothing when tapped.
                if (FormatUtil.isNotEmpty(bean.getTypeName())) {
                    return;
                }
                // An unowned effect only shows that row's own hint toast.
                if (!bean.isHave()) {
                    ToastUtil.show(bean.getDisHaveToast());
                    return;
                }
                // Scans for the worn row; after the loop curBean holds the last worn row in list
                // order, or null if none is worn.
                curBean = null;
                for (ConfigResponse.EffectShop item : mList) {
                    if(item.isWear()) {
                        curBean = item;
                    }
                }
                // With nothing worn, wearing goes through a confirmation dialog, and curBean is
                // set to the tapped row only on confirm, so cancelling leaves it null and sends
                // nothing.
                if(curBean == null) {
                    CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "温馨提示");
                    bundle.putString("content", "装扮进场动效将自动卸下已装扮的进场座驾，确定要装扮吗？");
                    bundle.putString("cancel_content", "取消");
                    bundle.putString("confirm_content", "确定");
                    commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            curBean = bean;
                            commonButtonDialogFragment.dismiss();
                            shopWear();
                        }
    
                        @Override
                        public void onCancel() {
                            commonButtonDialogFragment.dismiss();
                        }
                    });
                    commonButtonDialogFragment.setArguments(bundle);
                    commonButtonDialogFragment.show(getChildFragmentManager(), "CommonButtonDialogFragment");
                } else {
                    // With some row already worn, the tapped row is toggled at once: a worn row is
                    // taken off, any other owned row is put on.
                    curBean = bean;
                    if(curBean.isWear()) {
                        shopUnWear();
                    } else {
                        shopWear();
                    }
                }
            }
        });
        mRvEnterBanner.setAdapter(mAdapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Both start on every resume; the filter reply may arrive after getData has already run,
        // which is why success filters the list again.
        userPresenter.getDressFilter();
        getData();
    }
    
    /**
     * Rebuilds mList from scratch. Example: if the helper returns five shops of which two are
     * owned, the list becomes header, two owned rows, header, three unowned rows, seven rows
     * before filtering.
     */
    private void getData() {
        mList.clear();
        ArrayList<String> ids = new ArrayList<>();
        // Fixed id passed to the helper to select the entrance shops.
        ids.add("3");
        List<ConfigResponse.EffectShop> enterBannerShops = MyDressHelper.getEnterBannerShops(getContext(), ids);
        ConfigResponse.EffectShop bean = new ConfigResponse.EffectShop();
        bean.setTypeName("已拥有");
        mList.add(bean);
        List<ConfigResponse.EffectShop> enterHave = MyDressHelper.getEnterHave(getContext(), enterBannerShops);
        mList.addAll(enterHave);
    
        ConfigResponse.EffectShop bean1 = new ConfigResponse.EffectShop();
        bean1.setTypeName("未拥有");
        mList.add(bean1);
    
        // Unowned rows are the shops left after taking out the owned ones.
        List<ConfigResponse.EffectShop> noEntersData = MyDressHelper.getNoEntersData(enterBannerShops, enterHave);
        mList.addAll(noEntersData);
        // Header rows have no effect id and String.equals with null is false, so headers are never
        // removed; an item matched by several filter ids is collected more than once, which
        // removeAll handles.
        if (!mList.isEmpty()&&dressFilterBean!=null&&dressFilterBean.getData()!=null&&dressFilterBean.getData().getFilterEffectIdList()!=null&&!dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
            List<ConfigResponse.EffectShop> removeList = new ArrayList();
            for (ConfigResponse.EffectShop item : this.mList) {
                for (String id : dressFilterBean.getData().getFilterEffectIdList()) {
                    if (id.equals(item.getEffectId())) {
                        removeList.add(item);
                    }
                }
            }
            // Removing after the loop avoids changing mList while it is being iterated.
            this.mList.removeAll(removeList);
        }
        mAdapter.setData(mList);
    }
    
    /**
     * Sends a wear request of type enter for curBean; the reply arrives later on the client's
     * callback, not in this method.
     */
    private void shopWear() {
        if(curBean==null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "enter");
            object.put("effectId", curBean.getEffectId());
            QQSApplication.getClient().request("hall.hallHandler.effectWear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d("MyMountActivity", "onData: " + message.getBodyJson().toString());
                    // Error 0 means success; any other code is turned into a message and posted as
                    // a socket error event.
                    if (baseResponse.getError() == 0) {
                        JSONObject jsonObject = message.getBodyJson().optJSONObject("enter");
                        if (jsonObject != null) {
                            // Keeps the server's current entrance record in preferences under
                            // key_shop_enter, replacing the previous one.
                            Preference.saveString(QQSApplication.getInstance(), "key_shop_enter", jsonObject.toString());
                        }
                        // The whole response body travels with the event so onEvent can read which
                        // effect the server now reports as worn.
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
     * Same request shape as shopWear, sent to the unwear route; on success it posts
     * EVENT_SHOP_UNWEAR_E.
     */
    private void shopUnWear() {
        if(curBean==null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "enter");
            object.put("effectId", curBean.getEffectId());
            Log.d("MyMountActivity", "shopBuy: " + object.toString());
            QQSApplication.getClient().request("hall.hallHandler.effectUnwear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d("MyMountActivity", "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        JSONObject jsonObject = message.getBodyJson().optJSONObject("enter");
                        if (jsonObject != null) {
                            Preference.saveString(QQSApplication.getInstance(), "key_shop_enter", jsonObject.toString());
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
    
    /**
     * Runs on the main thread, so the adapter can be updated here even though the events are
     * posted from socket callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_SHOP_WEAR_E:
                ToastUtil.show("装备成功");
                // The worn id is read from the server response, not from curBean; if parsing gives
                // null or the record has no enter part, every row ends up unworn.
                EnterWearBean bean = JsonUtil.fromJson(event.getContent(), EnterWearBean.class);
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop item = mList.get(i);
                    // Only item rows get their wear flag changed; headers are skipped.
                    if (!FormatUtil.isNotEmpty(item.getTypeName())) {
                        if (bean != null && bean.getEnter() != null && item.getEffectId() != null && item.getEffectId().equals(bean.getEnter().getWear())) {
                            item.setWear(true);
                        } else {
                            item.setWear(false);
                        }
                        mList.set(i, item);
                    }
                }
                mAdapter.setData(mList);
                break;
            // Taking one off clears the flag on every item row, whichever effect was named.
            case CustomEvent.EVENT_SHOP_UNWEAR_E:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop item = mList.get(i);
                    if (!FormatUtil.isNotEmpty(item.getTypeName())) {
                        item.setWear(false);
                        mList.set(i, item);
                    }
                }
                mAdapter.setData(mList);
                break;
            default:
                break;
        }
    }
    
    /**
     * Unregisters before super so no event reaches this fragment once its view is gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }
    
    /**
     * Only the dress-filter result is handled; it is stored for later getData calls and applied at
     * once to the list already built.
     */
    @Override
    public void success(int code, Object data) {
        if (code == UserView.GET_DRESS_FILTER) {
            dressFilterBean = (DressFilterData) data;
            if (!mList.isEmpty()&&dressFilterBean!=null&&dressFilterBean.getData()!=null&&dressFilterBean.getData().getFilterEffectIdList()!=null&&!dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
                List<ConfigResponse.EffectShop> removeList = new ArrayList();
                for (ConfigResponse.EffectShop item : this.mList) {
                    for (String id : dressFilterBean.getData().getFilterEffectIdList()) {
                        if (id.equals(item.getEffectId())) {
                            removeList.add(item);
                        }
                    }
                }
                this.mList.removeAll(removeList);
            }
            mAdapter.setData(mList);
        }
    }
    
    /**
     * A failed filter request leaves dressFilterBean as it was, so the list stays unfiltered or
     * keeps the previous filter.
     */
    @Override
    public void failed(String msg) {
    
    }
}
