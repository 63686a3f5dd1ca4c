/*
 * Shows a paged list of red-packet records fetched through UserPresenter. onViewCreated wires the
 * adapter's load-more callback and requests page 1. Each load-more callback raises mIndex and asks
 * for the next page, and success appends every returned page to both mRecordList and the adapter.
 * A page shorter than DEFAULT_SIZE is taken as the last one, so paging stops there. The presenter
 * is attached in onViewCreated and detached in onDestroyView, which bounds the time it reports to
 * this fragment.
 */
package com.fenrora.quqianshou.module.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GetMineRedPacketAdapter;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;

import java.util.ArrayList;
import java.util.List;

public class GetRedPacketFragment extends Fragment implements UserView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 1-based number of the last page requested; it is raised before each load-more request, so
     * the first scroll to the end asks for page 2.
     */
    private int mIndex = 1;
    /**
     * Page size the server is expected to fill; a page of 7 records, being under 10, marks the end
     * of the list.
     */
    private static final int DEFAULT_SIZE = 10;
    private UserPresenter mUserPresenter;

    public static GetRedPacketFragment NewInstance() {
        return new GetRedPacketFragment();
    }

    private RecyclerView mRvGetRedPacket;

    /**
     * Every record received so far, in the order the pages arrived.
     */
    private List<RedPacketRecord.PacketBean> mRecordList = new ArrayList<>();
    private GetMineRedPacketAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_red_packet, container, false);
        mRvGetRedPacket = view.findViewById(R.id.rv_getRedPacket);
        mRvGetRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mAdapter = new GetMineRedPacketAdapter();
        mRvGetRedPacket.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvGetRedPacket);
        // Stops load-more from firing when the first page does not fill the screen, and makes the
        // next request start about two items before the end.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setPreLoadNumber(2);
        mUserPresenter.getRedPacketRecord(mIndex);
    }

    @Override
    public void success(int type, Object object) {
        if(type == UserView.GET_RED_PACKET_RECORD){
            RedPacketRecord temp = (RedPacketRecord) object;
            if(temp != null && temp.recordList != null){
                // A short page is the last one, so paging is ended and the listener is removed,
                // leaving onLoadMoreRequested unable to ask for more.
                if(temp.recordList.size() < DEFAULT_SIZE){
                    mAdapter.loadMoreEnd();
                    mAdapter.setOnLoadMoreListener(null, mRvGetRedPacket);
                }
                mRecordList.addAll(temp.recordList);
                mAdapter.addData(temp.recordList);
                mAdapter.loadMoreComplete();
            }else{
                // A null reply or list ends paging with the load-more footer hidden.
                mAdapter.loadMoreEnd(true);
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
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.getRedPacketRecord(mIndex);
    }
}
