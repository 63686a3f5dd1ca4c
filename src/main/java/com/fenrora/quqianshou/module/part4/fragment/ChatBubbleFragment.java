/*
 * Lists chat bubble effects in a three-column grid split into an owned section and a not-owned
 * section, and lets the user wear or remove a bubble. Each time the fragment resumes, getData
 * rebuilds mList from MyDressHelper and hands it to the adapter; rows whose typeName is non-empty
 * act as full-width section titles and are ignored by clicks. A tap on the wear button sends an
 * effectWear or effectUnwear request through the application's Pomelo client, and a successful
 * reply updates the worn flags locally. EventBus events from other screens apply the same flag
 * changes, so the EventBus registration made in onCreateView must be undone in onDestroyView.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ZBCommonAdapter;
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

public class ChatBubbleFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView mRvChatBubble;
    private ZBCommonAdapter mZbCommonAdapter;
    /**
     * Backing list shared with the adapter and the span lookup; title rows and bubble rows are
     * mixed in display order, so a position from a click maps directly to an index here.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    /**
     * Bubble whose wear button was tapped last; the network reply handlers read it when the
     * response arrives, so it must be set before a request is sent.
     */
    private ConfigResponse.EffectShop mCurSelectEffect;

    public static ChatBubbleFragment newInstance() {
        Bundle b = new Bundle();
        ChatBubbleFragment f = new ChatBubbleFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_chat_bubble, container, false);
        mList = new ArrayList<>();
        mRvChatBubble = view.findViewById(R.id.rv_chatBubble);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // With a list of [title, A, B, title2, C], the spans are 3, 1, 1, 3, 1, so each title
        // fills a row and bubbles sit three to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Guards calls made before getData has filled the list.
                if (CommonHelper.isEmpty(mList)) {
                    return 1;
                }

                // section titles span the full row
                String typeName = mList.get(position).getTypeName();
                if (FormatUtil.isNotEmpty(typeName)) {
                    return 3;
                }

                return 1;
            }
        });
        mRvChatBubble.setLayoutManager(layoutManager);
        mZbCommonAdapter = new ZBCommonAdapter(mList);
        mRvChatBubble.setAdapter(mZbCommonAdapter);
        mZbCommonAdapter.bindToRecyclerView(mRvChatBubble);
        // Because bindToRecyclerView was called first, the adapter can inflate this layout into
        // the RecyclerView when the list is empty.
        mZbCommonAdapter.setEmptyView(R.layout.layout_empty_view);
        mZbCommonAdapter.setOnItemClickListener(this);
        mZbCommonAdapter.setOnItemChildClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in DressPreviewActivity show up on return.
        getData();
    }

    private void getData() {
        // Clearing first keeps repeated resumes from appending duplicate sections.
        mList.clear();

        List<ConfigResponse.EffectShop> bubbleShops = MyDressHelper.getBubbleShops(getContext());

        // A bare EffectShop with only typeName set serves as the "已拥有" section header.
        ConfigResponse.EffectShop title = new ConfigResponse.EffectShop();
        title.setTypeName("已拥有");
        mList.add(title);

        List<ConfigResponse.EffectShop> bubbleHave = MyDressHelper.getBubbleHave(getContext(), bubbleShops);
        mList.addAll(bubbleHave);

        ConfigResponse.EffectShop title2 = new ConfigResponse.EffectShop();
        title2.setTypeName("未拥有");
        mList.add(title2);

        // The not-owned rows are derived from the full shop list and the owned list computed just
        // above, so both calls share the same bubbleShops.
        List<ConfigResponse.EffectShop> noBubblesData = MyDressHelper.getNoBubblesData(bubbleShops, bubbleHave);
        mList.addAll(noBubblesData);

        mZbCommonAdapter.setNewData(mList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position comes straight from the adapter and indexes mList, which works because the
        // adapter was given this same list.
        ConfigResponse.EffectShop effectShop = mList.get(position);
        String typeName = effectShop.getTypeName();
        // Header rows have a typeName, so clicks on them do nothing.
        if (FormatUtil.isNotEmpty(typeName)) {
            return;
        }

        DressPreviewActivity.start(getActivity(), effectShop);
    }

    /**
     * 商城装备
     */
    private void shopWear() {
        if (mCurSelectEffect == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // The type value "bubbel" is the same key used to read the reply body and to filter
            // EventBus events below.
            object.put("type", "bubbel");
            object.put("effectId", mCurSelectEffect.getEffectId());
            QQSApplication.getClient().request("hall.hallHandler.effectWear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The reply can arrive after the fragment is detached; with no activity there
                    // is nothing to update, so the reply is dropped.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Parsing and the adapter update are moved to the UI thread because onData is
                    // handed off rather than touching views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // An error code of 0 means success; any other code is turned into a
                            // message by ParseErrorUtil and shown as a toast.
                            if (baseResponse.getError() == 0) { // 装备
                                JSONObject object2 = message.getBodyJson().optJSONObject("bubbel");
                                if (object2 != null) {
                                    // The returned bubble object is stored under this preference
                                    // key so other code can read the current bubble without a
                                    // request.
                                    Preference.saveString(activity, "KEY_PERSONAL_GET_QQS_BUBBEL", object2.toString());
                                }
                                shopData();
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Marks every non-header row whose effectId equals mCurSelectEffect's as worn and clears all
     * others, so only the chosen bubble is shown as worn, then refreshes the adapter.
     */
    private void shopData() {
        ToastUtil.show("装备成功");
        for (int i = 0; i < mList.size(); i++) {
            ConfigResponse.EffectShop effectShop = mList.get(i);
            String typeName = effectShop.getTypeName();
            // Header rows are skipped because they carry no effectId.
            if (!FormatUtil.isNotEmpty(typeName)) {
                String effectId = effectShop.getEffectId();
                if (effectId.equals(mCurSelectEffect.getEffectId())) {
                    effectShop.setWear(true);
                } else {
                    effectShop.setWear(false);
                }
                mList.set(i, effectShop);
            }
        }

        mZbCommonAdapter.setNewData(mList);
    }

    /**
     * 商城卸下
     */
    private void shopUnWear() {
        // Same request flow as shopWear, but sent to effectUnwear, and a successful reply calls
        // unShopData.
        if (mCurSelectEffect == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("type", "bubbel");
            object.put("effectId", mCurSelectEffect.getEffectId());
            QQSApplication.getClient().request("hall.hallHandler.effectUnwear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getError() == 0) {
                                JSONObject object2 = message.getBodyJson().optJSONObject("bubbel");
                                if (object2 != null) {
                                    Preference.saveString(activity, "KEY_PERSONAL_GET_QQS_BUBBEL", object2.toString());
                                }
                                unShopData();
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Clears the worn flag on every bubble row rather than only the selected one, then refreshes
     * the grid.
     */
    private void unShopData() {
        ToastUtil.show("已卸下");
        for (int i = 0; i < mList.size(); i++) {
            ConfigResponse.EffectShop effectShop = mList.get(i);
            String typeName = effectShop.getTypeName();
            if (!FormatUtil.isNotEmpty(typeName)) {
                effectShop.setWear(false);
                mList.set(i, effectShop);
            }
        }

        mZbCommonAdapter.setNewData(mList);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Header rows carry no effect, so child clicks on them are ignored like item clicks.
        ConfigResponse.EffectShop effectShop = mList.get(position);
        String typeName = effectShop.getTypeName();
        if (FormatUtil.isNotEmpty(typeName)) {
            return;
        }

        int id = view.getId();
        // Only the wear button reacts; other child views registered with the adapter fall through.
        if (id == R.id.tv_bubbel_zb) {
            mCurSelectEffect = effectShop;
            // The button toggles: a worn bubble is removed, any other bubble is worn.
            if (effectShop.isWear()) {
                shopUnWear();
            } else {
                shopWear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_DRESS_WEAR_SUCCESS:
                ConfigResponse.EffectShop effectShop = (ConfigResponse.EffectShop) customEvent.object;
                if (effectShop != null) {
                    // Events for other effect types share the same event codes, so only "bubbel"
                    // items change this list.
                    if ("bubbel".equals(effectShop.getType())) {
                        for (int i = 0; i < mList.size(); i++) {
                            ConfigResponse.EffectShop effectShop1 = mList.get(i);
                            String typeName = effectShop1.getTypeName();
                            if (!FormatUtil.isNotEmpty(typeName)) {
                                String effectId = effectShop1.getEffectId();
                                // Same rule as shopData: the row matching the event's effectId
                                // becomes worn and all other bubble rows are cleared, without the
                                // toast.
                                if (effectId.equals(effectShop.getEffectId())) {
                                    effectShop1.setWear(true);
                                } else {
                                    effectShop1.setWear(false);
                                }
                                mList.set(i, effectShop1);
                            }
                        }

                        mZbCommonAdapter.setNewData(mList);
                    }
                }
                break;
            case CustomEvent.EVENT_DRESS_UNWEAR_SUCCESS:
                ConfigResponse.EffectShop effectShop2 = (ConfigResponse.EffectShop) customEvent.object;
                if (effectShop2 != null) {
                    // For a bubble unwear event every bubble row is cleared, matching unShopData.
                    if ("bubbel".equals(effectShop2.getType())) {
                        for (int i = 0; i < mList.size(); i++) {
                            ConfigResponse.EffectShop effectShop1 = mList.get(i);
                            String typeName = effectShop1.getTypeName();
                            if (!FormatUtil.isNotEmpty(typeName)) {
                                effectShop1.setWear(false);
                                mList.set(i, effectShop1);
                            }
                        }

                        mZbCommonAdapter.setNewData(mList);
                    }
                }
                break;
        }
    }

}
