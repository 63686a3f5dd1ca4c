/*
 * Lists colour filters in a horizontal row, each pairing a display name with a filter parameter
 * string. The saved choice, stored per user under the user id plus _mFilterName, is matched
 * against those parameters to mark the selected entry, both when the view is created and again in
 * resetFilter. A tap broadcasts the entry as EVENT_BEAUTY_UPDATE and moves the selection to it.
 * mList is null until onViewCreated, so getBeautyFilterList and resetFilter rely on the view
 * existing.
 */
package com.fenrora.quqianshou.module.part4.fragment;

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
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.BeautyAdapter;
import com.fenrora.quqianshou.response.basicResponse.BeautyBean;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BeautyFilterFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {
    private List<BeautyBean> mList;
    private BeautyAdapter mBeautyAdapter;

    private String uid;

    public static BeautyFilterFragment newInstance() {
        Bundle args = new Bundle();
        BeautyFilterFragment fragment = new BeautyFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty_filter, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.rv_beautyFilter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mBeautyAdapter = new BeautyAdapter(1);
        mRecyclerView.setAdapter(mBeautyAdapter);
        mBeautyAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = Preference.getString(requireContext(),"userId");
        mList = new ArrayList<>();
        loadBeautyData();
        mBeautyAdapter.setNewData(mList);
    }

    /**
     * The second argument is the parameter compared with the saved filter name; if the saved value
     * matches none of the seven parameters, no entry ends up selected.
     */
    private void loadBeautyData() {
        mList.add(new BeautyBean("原画", "origin"));
        mList.add(new BeautyBean("自然", "ziran1"));
        mList.add(new BeautyBean("白亮", "bailiang2"));
        mList.add(new BeautyBean("粉嫩", "fennen1"));
        mList.add(new BeautyBean("蜜桃", "mitao1"));
        mList.add(new BeautyBean("清新", "xiaoqingxin1"));
        mList.add(new BeautyBean("个性", "gexing1"));
        String path = Preference.getString(requireContext(),uid+"_mFilterName");
        for (BeautyBean bean:mList) {
            if (bean.getBeautyParam().equals(path)) {
                bean.setSelect(true);
            }else {
                bean.setSelect(false);
            }
        }
    }

    public List<BeautyBean> getBeautyFilterList(){
        return mList;
    }

    /**
     * Selection after a tap is matched by display name, while restoring matches by parameter, so
     * names and parameters must each be unique for only one entry to be selected.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BeautyBean data = mList.get(position);
        if (data == null) {
            return;
        }
        // Posted before the row highlight is updated.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BEAUTY_UPDATE, data));
        for (BeautyBean bean:mList) {
            if (bean.getBeautyName().equals(data.getBeautyName())) {
                bean.setSelect(true);
            }else {
                bean.setSelect(false);
            }
        }
        mBeautyAdapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the saved filter name, selects the entry with that parameter, clears the others and
     * redraws all rows; must be called after onViewCreated, when mList exists.
     */
    public void resetFilter() {
        String path = Preference.getString(requireContext(),uid+"_mFilterName");
        for (BeautyBean bean:mList) {
            if (bean.getBeautyParam().equals(path)) {
                bean.setSelect(true);
            }else {
                bean.setSelect(false);
            }
        }
        mBeautyAdapter.notifyDataSetChanged();
    }
}
