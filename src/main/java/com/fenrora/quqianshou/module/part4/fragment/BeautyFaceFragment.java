/*
 * Lists face-beauty adjustments in a horizontal row, each seeded with a float level saved in
 * preferences under the user id plus a per-adjustment suffix. It must be hosted by
 * BeautyAdjustmentActivity: loading applies the first entry through the host's doAction, taps
 * apply and select the tapped entry, and resetFace reloads saved levels and reapplies the selected
 * one. updateBeautyData lets outside code replace an entry by name and broadcasts it as
 * EVENT_BEAUTY_UPDATE. mList exists only after onViewCreated, so the public methods depend on the
 * view having been created.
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
import com.fenrora.quqianshou.module.part4.activity.BeautyAdjustmentActivity;
import com.fenrora.quqianshou.response.basicResponse.BeautyBean;
import com.fenrora.quqianshou.util.CustomEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BeautyFaceFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {
    private List<BeautyBean> mList;
    /**
     * Set in onViewCreated by casting the host; any other host activity makes that cast throw.
     */
    private BeautyAdjustmentActivity mActivity;
    private BeautyAdapter mBeautyAdapter;

    /**
     * Current user id, read before loading because every preference key starts with it.
     */
    private String uid;

    public static BeautyFaceFragment newInstance() {
        Bundle args = new Bundle();
        BeautyFaceFragment fragment = new BeautyFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty_face, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.rv_beautyFace);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mBeautyAdapter = new BeautyAdapter(2);
        mRecyclerView.setAdapter(mBeautyAdapter);
        mBeautyAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (BeautyAdjustmentActivity) getActivity();
        uid = Preference.getString(requireContext(),"userId");
        mList = new ArrayList<>();
        loadBeautyData();
        mBeautyAdapter.setNewData(mList);
    }

    /**
     * Builds the seven entries from saved levels, e.g. for user id u1 the whitening level is read
     * from key u1_mColorLevel, then applies the first entry on the host right away.
     */
    private void loadBeautyData() {
        mList.add(new BeautyBean("美白", true,Preference.getFloat(requireContext(),uid+"_mColorLevel")));
        mList.add(new BeautyBean("磨皮", Preference.getFloat(getContext(),uid+"_mBlurLevel")));
        mList.add(new BeautyBean("瘦脸", Preference.getFloat(getContext(),uid+"_mCheekThinning")));
        mList.add(new BeautyBean("大眼", Preference.getFloat(getContext(),uid+"_mEyeEnlarging")));
        mList.add(new BeautyBean("V脸", Preference.getFloat(getContext(),uid+"_mCheekV")));
        mList.add(new BeautyBean("亮眼", Preference.getFloat(getContext(),uid+"_mEyeBright")));
        mList.add(new BeautyBean("美牙", Preference.getFloat(getContext(),uid+"_mToothWhiten")));
        mActivity.doAction(mList.get(0));
    }

    /**
     * Replaces the first entry whose name equals data's name; with no match the list is unchanged
     * but the event is still posted. Null data, or a call before onViewCreated, returns without
     * posting.
     */
    public void  updateBeautyData(BeautyBean data){
        if (data == null){
            return;
        }
        if (mList == null){
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getBeautyName().equals(data.getBeautyName())){
                mList.set(i,data);
                break;
            }
        }
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BEAUTY_UPDATE, data));
    }

    /**
     * Returns the fragment's own list field, which is null before onViewCreated.
     */
    public List<BeautyBean> getBeautyFaceList(){
        return mList;
    }

    /**
     * Applies the tapped entry on the host, then marks as selected every entry whose name matches
     * and clears the rest before redrawing all rows.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BeautyBean data = mList.get(position);
        if (data == null){
            return;
        }
        mActivity.doAction(data);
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
     * Requires onViewCreated to have run. Matches each entry by display name to its saved key, so
     * an entry whose name fits none of them keeps its current level; only selected entries are
     * passed to doAction again.
     */
    public void resetFace() {
        for (BeautyBean bean:mList) {
            if (bean.getBeautyName().equals("美白")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mColorLevel"));
            }
            if (bean.getBeautyName().equals("磨皮")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mBlurLevel"));
            }
            if (bean.getBeautyName().equals("瘦脸")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mCheekThinning"));
            }
            if (bean.getBeautyName().equals("大眼")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mEyeEnlarging"));
            }
            if (bean.getBeautyName().equals("V脸")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mCheekV"));
            }
            if (bean.getBeautyName().equals("亮眼")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mEyeBright"));
            }
            if (bean.getBeautyName().equals("美牙")) {
                bean.setFaceLevel(Preference.getFloat(requireContext(),uid+"_mToothWhiten"));
            }
            if (bean.isSelect()){
                mActivity.doAction(bean);
            }
        }
    }
}
