/*
 * Shows a bottom sheet for choosing which chat speakers receive a gift. The constructor copies the
 * given speakers into mAllSpeakers, which holds each entry's select flag. Item taps toggle one
 * flag, the all row selects or clears every flag, and confirm hands the list to
 * OnChoosePersonListener once at least one speaker is selected. After each change, updateChooseUi
 * refreshes the all row and the adapter redraws. updateSpeakers needs onCreate to have run first,
 * because it uses the adapter and views created there.
 */
package com.fenrora.quqianshou.util.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GiftChoosePersonAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.module.helper.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftChoosePersonPopupView extends BottomPopupView implements
        BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Created in onCreate; null until then.
     */
    private GiftChoosePersonAdapter mAdapter;
    /**
     * Private copies of the speakers; selection state lives here, not in the caller's objects.
     */
    private List<ChatSpeaker> mAllSpeakers;

    private ImageView mIvChooseIcon;
    private TextView mTvChooseName;

    /**
     * Handed to the adapter when it is built in onCreate.
     */
    private final int mRoomType;
    private final OnChoosePersonListener mOnChoosePersonListener;

    public GiftChoosePersonPopupView(@NonNull Context context, int roomType,
                                     List<ChatSpeaker> allSpeakers,
                                     OnChoosePersonListener onChoosePersonListener) {
        super(context);
        mRoomType = roomType;
        // The copy is made before onCreate, so the adapter has data as soon as it is created.
        initAllSpeakers(allSpeakers);
        mOnChoosePersonListener = onChoosePersonListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView rvPerson = findViewById(R.id.rv_popupChooseGift_person);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPerson.setLayoutManager(manager);
        mAdapter = new GiftChoosePersonAdapter(mRoomType);
        rvPerson.setAdapter(mAdapter);
        mAdapter.setNewData(mAllSpeakers);
        mAdapter.setOnItemClickListener(this);

        findViewById(R.id.ll_popupChooseGift_allContainer).setOnClickListener(this);
        findViewById(R.id.tv_popupChooseGift_confirm).setOnClickListener(this);
        mIvChooseIcon = findViewById(R.id.iv_popupChooseGift_icon);
        mTvChooseName = findViewById(R.id.tv_popupChooseGift_allName);

        // Syncs the all row with the initial select flags passed in.
        updateChooseUi();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_gift_person_view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mAllSpeakers directly, relying on the adapter showing that same list in
        // the same order.
        ChatSpeaker tempBean = mAllSpeakers.get(position);
        if (tempBean == null) {
            return;
        }
        // Clearing the last selected speaker is refused with a toast; e.g. with three speakers and
        // one selected, tapping it keeps it selected, but with two selected the tap clears it.
        if (tempBean.isSelect()) {
            int num = choosePeopleNum();
            if (num <= 1) {
                ToastUtil.show("至少选择一位送礼对象");
                return;
            }
            tempBean.setSelect(false);
        } else {
            tempBean.setSelect(true);
        }

        updateChooseUi();
        mAdapter.notifyDataSetChanged();
    }

    private void updateChooseUi() {
        boolean isAll = isChooseAll();
        // The check icon and the text color both reflect whether every speaker is selected.
        mIvChooseIcon.setImageResource(isAll ? R.mipmap.icon_check_select : R.mipmap.icon_check_unselect);
        mTvChooseName.setTextColor(Color.parseColor(isAll ? "#F83E46" : "#333333"));
    }

    private boolean isChooseAll() {
        // An empty list never counts as all selected, so the all row shows unchecked.
        if (CommonHelper.isEmpty(mAllSpeakers)) {
            return false;
        }
        boolean isAll = true;
        for (ChatSpeaker tempBean : mAllSpeakers) {
            if (!tempBean.isSelect()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Counts the set select flags; used by the last-one guard in onItemClick and by the confirm
     * check.
     */
    private int choosePeopleNum() {
        if (CommonHelper.isEmpty(mAllSpeakers)) {
            return 0;
        }
        int num = 0;
        for (ChatSpeaker tempBean : mAllSpeakers) {
            if (tempBean.isSelect()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Requires onCreate to have run; mAdapter and the choose views are null before that.
     */
    public void updateSpeakers(List<ChatSpeaker> allSpeakers) {
        initAllSpeakers(allSpeakers);
        updateChooseUi();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_popupChooseGift_allContainer:
                // The all row toggles: when every speaker is already selected it clears them all,
                // leaving zero selected, which only the confirm check then catches.
                if (isChooseAll()) {
                    for (ChatSpeaker tempBean: mAllSpeakers) {
                        tempBean.setSelect(false);
                    }
                    updateChooseUi();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // An empty list has nothing to select, so the tap does nothing.
                if (CommonHelper.isEmpty(mAllSpeakers)) {
                    return;
                }
                for (ChatSpeaker tempBean : mAllSpeakers) {
                    tempBean.setSelect(true);
                }
                updateChooseUi();
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_popupChooseGift_confirm:
                if (mOnChoosePersonListener == null) {
                    return;
                }
                // With zero selected, confirm shows the same toast and the popup stays open.
                int num = choosePeopleNum();
                if (num == 0) {
                    ToastUtil.show("至少选择一位送礼对象");
                    return;
                }
                dismiss();
                // The full list is passed, selected and unselected alike, so receivers must filter
                // by isSelect().
                mOnChoosePersonListener.onSelectPersonList(mAllSpeakers);
                break;
        }
    }

    private void initAllSpeakers(List<ChatSpeaker> allSpeakers) {
        // The same list object is cleared and refilled rather than replaced, so the object given
        // to setNewData in onCreate is the one that receives new entries.
        if (mAllSpeakers == null) {
            mAllSpeakers = new ArrayList<>();
        }
        mAllSpeakers.clear();
        if (!CommonHelper.isEmpty(allSpeakers)) {
            for (ChatSpeaker tempBean : allSpeakers) {
                // Entries with an empty uid are dropped.
                if (FormatUtil.isEmpty(tempBean.getUid())) {
                    continue;
                }

                // Each kept entry is copied field by field, carrying only these six fields, so
                // toggling selection here leaves the caller's ChatSpeaker objects unchanged.
                ChatSpeaker chatSpeaker = new ChatSpeaker();
                chatSpeaker.setUid(tempBean.getUid());
                chatSpeaker.setStreamName(tempBean.getStreamName());
                chatSpeaker.setSpeakerIndex(tempBean.getSpeakerIndex());
                chatSpeaker.setStreamAvatar(tempBean.getStreamAvatar());
                chatSpeaker.setGender(tempBean.getGender());
                chatSpeaker.setSelect(tempBean.isSelect());
                mAllSpeakers.add(chatSpeaker);
            }
        }
    }

    public interface OnChoosePersonListener {
        void onSelectPersonList(List<ChatSpeaker> selectPersonList);
    }
}
