/*
 * Shows honour medals in a three-column grid with full-width header rows above the owned and the
 * unowned medals. Each card has two tap targets: one opens a preview screen for the medal, the
 * other puts an owned medal on or takes it off through a socket request. Request replies are
 * posted on EventBus and handled in onEvent, which also reacts to wear and unwear events carrying
 * a medal-type EffectShop, so the grid's worn flags follow changes made elsewhere. mList is shared
 * with the adapter and rebuilt on every resume, and curBean holds the medal of the last request.
 */
package com.fenrora.quqianshou.module.part3.fragment;

import android.content.Context;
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

public class HonorFrameFragment extends Fragment {
    private RecyclerView recyclerView;
    private StoreTypeZB2Adapter adapter;
    /**
     * Medal chosen by the last wear tap; onEvent uses it to decide which row became worn, since
     * the wear reply's body is not parsed here.
     */
    private ConfigResponse.EffectShop curBean;
    
    private ArrayList<ConfigResponse.EffectShop> mList;
    public static HonorFrameFragment newInstance(Bundle args) {
        HonorFrameFragment fragment = new HonorFrameFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the view exists and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_my_avatar_frame, container, false);
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Header rows take all three spans so each sits on its own line; medals take one, giving
        // three per row. Example: a header at position 0 spans 3, and positions 1 to 3 fill the
        // next row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // When the list has no rows yet, every position gets span 1.
                if(CommonHelper.isEmpty(mList) ) {
                    return 1;
                }
                ConfigResponse.EffectShop bean = mList.get(position);
                if(FormatUtil.isNotEmpty(bean.getTypeName())) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        // The first handler previews a medal, the second toggles wearing it; both ignore header
        // rows.
        adapter = new StoreTypeZB2Adapter(getContext(), mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList.get(position);
                if (FormatUtil.isNotEmpty(bean.getTypeName())) {
                    return;
                }
                // Unowned medals can still be previewed.
                DressPreviewActivity.start(getActivity(), bean);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList.get(position);
                if (FormatUtil.isNotEmpty(bean.getTypeName())) {
                    return;
                }
                // The wear button does nothing for unowned medals, with no toast.
                if (!bean.isHave()) {
                    return;
                }
                // No confirmation and no search for the worn medal here: a worn medal is taken
                // off, any other owned medal is put on.
                curBean = bean;
                if(curBean.isWear()) {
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
        // The list is rebuilt on every resume, so ownership changed on another screen shows when
        // returning.
        getData();
    }
    
    /**
     * Same layout as the entrance list: header, owned medals, header, the rest. Example: four
     * shops with one owned give header, one row, header, three rows, six in all. No filter is
     * applied here.
     */
    private void getData() {
        mList.clear();
        List<ConfigResponse.EffectShop> honorShops = MyDressHelper.getHonorShops(getContext());
        ConfigResponse.EffectShop bean = new ConfigResponse.EffectShop();
        bean.setTypeName("已拥有");
        mList.add(bean);
        List<ConfigResponse.EffectShop> mountHave = MyDressHelper.getHonorHave(getContext(), honorShops);
        mList.addAll(mountHave);
        
        ConfigResponse.EffectShop bean1 = new ConfigResponse.EffectShop();
        bean1.setTypeName("未拥有");
        mList.add(bean1);
        // Unowned medals are the honour shops left after taking out the owned ones.
        List<ConfigResponse.EffectShop> noHonorData = MyDressHelper.getNoHonorData(honorShops, mountHave);
        mList.addAll(noHonorData);
        
        adapter.setData(mList);
    }
    
    /**
     * Sends a wear request of type medal for curBean; the reply comes later on the client
     * callback.
     */
    private void shopWear() {
        if(curBean==null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "medal");
            object.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + object.toString());
            // The application context is taken now and captured, so the callback saves preferences
            // without going back through the fragment.
            final Context appContext = getContext().getApplicationContext();
            QQSApplication.getClient().request("hall.hallHandler.effectWear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    // Error 0 means success; other codes become a socket error event with a parsed
                    // message.
                    if (baseResponse.getError() == 0) {
                        JSONObject jsonObject = message.getBodyJson().optJSONObject("medal");
                        if (jsonObject != null) {
                            // Stores the server's medal record under key_shop_medal, replacing the
                            // previous one.
                            Preference.saveString(appContext, "key_shop_medal", jsonObject.toString());
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_H, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
    
    /**
     * Mirror of shopWear on the unwear route; on success it posts EVENT_SHOP_UNWEAR_H.
     */
    private void shopUnWear() {
        if(curBean==null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "medal");
            object.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + object.toString());
            final Context appContext = getContext().getApplicationContext();
            QQSApplication.getClient().request("hall.hallHandler.effectUnwear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        JSONObject jsonObject = message.getBodyJson().optJSONObject("medal");
                        if (jsonObject != null) {
                            Preference.saveString(appContext, "key_shop_medal", jsonObject.toString());
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_H, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * Runs on the main thread, so the adapter can be updated from events posted by socket
     * callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_SHOP_WEAR_H:
                ToastUtil.show("装备成功");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop item = mList.get(i);
                    if (!FormatUtil.isNotEmpty(item.getTypeName())) {
                        // Only rows with curBean's effect id are marked worn; all other medal rows
                        // are cleared.
                        if (curBean != null && item.getEffectId().equals(curBean.getEffectId())) {
                            item.setWear(true);
                        } else {
                            item.setWear(false);
                        }
                        mList.set(i, item);
                    }
                }
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_SHOP_UNWEAR_H:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop item = mList.get(i);
                    // Taking one off clears the flag on every medal row.
                    if (!FormatUtil.isNotEmpty(item.getTypeName())) {
                        item.setWear(false);
                        mList.set(i, item);
                    }
                }
                adapter.setData(mList);
                break;
            // Wear events from elsewhere carry the EffectShop as event.object; only medal-type
            // ones touch this list, and rows with the same effect id become the worn ones.
            case CustomEvent.EVENT_DRESS_WEAR_SUCCESS:
                Object object = event.object;
                if (object != null && "medal".equals(((ConfigResponse.EffectShop) object).getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        ConfigResponse.EffectShop item = mList.get(i);
                        if (!FormatUtil.isNotEmpty(item.getTypeName())) {
                            if (item.getEffectId().equals(((ConfigResponse.EffectShop) object).getEffectId())) {
                                item.setWear(true);
                            } else {
                                item.setWear(false);
                            }
                            mList.set(i, item);
                        }
                    }
                    adapter.setData(mList);
                }
                break;
            // An unwear event of medal type clears every medal row, whichever medal it names.
            case CustomEvent.EVENT_DRESS_UNWEAR_SUCCESS:
                Object object1 = event.object;
                if (object1 != null && "medal".equals(((ConfigResponse.EffectShop) object1).getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        ConfigResponse.EffectShop item = mList.get(i);
                        if (!FormatUtil.isNotEmpty(item.getTypeName())) {
                            item.setWear(false);
                            mList.set(i, item);
                        }
                    }
                    adapter.setData(mList);
                }
                break;
            default:
                break;
        }
    }
}
