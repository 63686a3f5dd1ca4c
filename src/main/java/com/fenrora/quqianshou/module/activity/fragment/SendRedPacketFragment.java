/*
 * Shows a paged list of red packets the user sent and, on tap, a popup with how that packet was
 * claimed. Paging works by page number: mIndex starts at 1, grows with each load-more request, and
 * stops after a page shorter than DEFAULT_SIZE. A tap stores the packet's share count and total
 * diamonds in mNumber and mCurDiamond, then asks the presenter for its claims by id. When that
 * reply arrives as GET_RED_PACKET_RECORD_MINE, showSinglePacketDetail builds the popup from those
 * stored values, so it reflects the most recent tap. mRecordList grows with the adapter so a
 * clicked position can be looked up in it.
 */
package com.fenrora.quqianshou.module.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GetMineRedPacketAdapter;
import com.fenrora.quqianshou.adapter.SendRedPacketAdapter;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class SendRedPacketFragment extends Fragment implements UserView, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private int mIndex = 1;
    private static final int DEFAULT_SIZE = 10;
    private UserPresenter mUserPresenter;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads it.
     */
    public static SendRedPacketFragment NewInstance() {
        Bundle bundle = new Bundle();
        SendRedPacketFragment sendRedPacketFragment = new SendRedPacketFragment();
        sendRedPacketFragment.setArguments(bundle);
        return sendRedPacketFragment;
    }

    private RecyclerView mRvSendRedPacket;
    private SendRedPacketAdapter mAdapter;
    /**
     * Mirrors the adapter's data in arrival order; onItemClick indexes it by adapter position, so
     * both must be appended together.
     */
    private List<RedPacketRecord.PacketBean> mRecordList = new ArrayList<>();
    /**
     * Share count and total diamonds of the last tapped packet, written in onItemClick and read
     * later when the claim list arrives.
     */
    private int mNumber, mCurDiamond;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_red_packet, container, false);
        mRvSendRedPacket = view.findViewById(R.id.rv_sendRedPacket);
        mRvSendRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mAdapter = new SendRedPacketAdapter();
        mRvSendRedPacket.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvSendRedPacket);
        mAdapter.setOnItemClickListener(this);
        mAdapter.disableLoadMoreIfNotFullPage();
        // The first page alone never triggers load-more, and later requests start about two items
        // before the end.
        mAdapter.setPreLoadNumber(2);
        // Requests page 1 of sent packets; the reply comes back through success as
        // SEND_RED_PACKET_RECORD.
        mUserPresenter.sendRedPacketRecord(mIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.sendRedPacketRecord(mIndex);
    }

    @Override
    public void success(int type, Object object) {
        if(type == UserView.SEND_RED_PACKET_RECORD){
            RedPacketRecord temp = (RedPacketRecord) object;
            if(temp != null && temp.recordList != null){
                mRecordList.addAll(temp.recordList);
                mAdapter.addData(temp.recordList);
                mAdapter.loadMoreComplete();
                // After appending, a page with fewer than 10 records ends paging with the footer
                // hidden.
                if(temp.recordList.size() < DEFAULT_SIZE){
                    mAdapter.loadMoreEnd(true);
                }
            }else{
                mAdapter.loadMoreEnd(true);
            }
        }else if(type == UserView.GET_RED_PACKET_RECORD_MINE){
            RedPacketRecord temp = (RedPacketRecord) object;
            if(temp != null && temp.recordList != null){
                showSinglePacketDetail(temp.recordList);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mUserPresenter != null){
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the adapter position directly, which holds only while mRecordList and the adapter
        // hold the same rows in the same order.
        RedPacketRecord.PacketBean bean = mRecordList.get(position);
        if(bean != null){
            mCurDiamond = bean.diamond;
            mNumber = bean.number;
            // The popup is not shown here; it opens when the reply reaches success.
            mUserPresenter.getRedPacketInfoById(bean.redPacketId);
        }
    }

    private void showSinglePacketDetail(List<RedPacketRecord.PacketBean> list){
        FragmentActivity activity = getActivity();
        // The reply can arrive after the activity is gone, and the popup needs a live activity to
        // inflate and show.
        if(activity == null || activity.isDestroyed()){
            return;
        }

        // This separate inflation only serves as the anchor for showAtLocation; setContentView
        // inflates its own copy of the layout, and every findViewById below reads from that copy.
        View relativeLayoutView = LayoutInflater.from(activity).inflate(R.layout.layout_red_packet_dialog, null);
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_red_packet_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();
        easyPopup.showAtLocation(relativeLayoutView, Gravity.CENTER, 0,0);
        // Switches the shared red-packet dialog layout to detail mode: the grab parts are hidden
        // and the detail title and close button shown.
        easyPopup.findViewById(R.id.rl_redPacket_dialogTop).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.rl_redPacket_bottomContainer).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.iv_redPacket_dialogQiang).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogDetailTitle).setVisibility(View.VISIBLE);
        easyPopup.findViewById(R.id.iv_redPacket_icon).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogContent).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogDesc).setVisibility(View.GONE);
        ImageView closeImv = easyPopup.findViewById(R.id.iv_redPacket_dialogClose);
        closeImv.setImageResource(R.mipmap.bg_avatar_tip_close);
        closeImv.setVisibility(View.VISIBLE);
        closeImv.setOnClickListener(v -> {
            easyPopup.dismiss();
        });

        TextView gettedNumber = easyPopup.findViewById(R.id.tv_redPacket_dialogGetNumber);
        TextView allMeigui = easyPopup.findViewById(R.id.tv_redPacket_dialogGetAllMeigui);
        RecyclerView listRcv = easyPopup.findViewById(R.id.rv_redPacket_dialogList);
        listRcv.setLayoutManager(new LinearLayoutManager(activity));

        // With 3 claims on a 5-share packet this reads 已领取3/5; the total comes from the tapped
        // item, not from summing the claims.
        gettedNumber.setText(String.format("已领取%d/%d", list.size(), mNumber));
        allMeigui.setText(String.format("总玫瑰%d", mCurDiamond));
        GetMineRedPacketAdapter adapter = new GetMineRedPacketAdapter();
        adapter.setIsAdd(false);
        listRcv.setAdapter(adapter);

        // once every share is claimed, mark the largest one as best
        int index = 0;
        // Uses a strict comparison, so ties keep the earliest entry: diamonds 5, 12, 12, 3 mark
        // index 1 as best.
        if(list.size() >= mNumber){
            int dia = list.get(0).diamond;
            for (int i = 1; i < list.size(); i++) {
                if(dia < list.get(i).diamond){
                    dia = list.get(i).diamond;
                    index = i;
                }
            }
            list.get(index).isBest = true;
        }

        // Set after isBest is marked, so the flag is present when the rows bind.
        adapter.setNewData(list);
    }
}
