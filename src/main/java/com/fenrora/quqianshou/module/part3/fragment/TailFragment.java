/*
 * Shows the user's profile tails in a three-column grid with an owned section and a not-owned
 * section, and lets the user choose which one to wear. onCreateView builds the grid and asks
 * UserPresenter for guard data. onViewCreated reads the admin flag, lover name, guard name and
 * rank title from Preference and creates mList, which success appends to, so success relies on
 * onViewCreated having run. success turns the GuardBean and the per-activity expiry map from
 * TailHelper into TailTypeBean entries, using activeTimeDeal for campaign windows and isBeOverdue
 * for expiry. onItemClick sends the matching wear or guard request, then moves the selection and
 * the local "wear" value in guardBean, so later taps and entries see the new state.
 */
package com.fenrora.quqianshou.module.part3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TailAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.TailHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GuardBean;
import com.fenrora.quqianshou.response.basicResponse.TailBean;
import com.fenrora.quqianshou.util.LoverConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TailFragment extends Fragment implements UserView, BaseQuickAdapter.OnItemClickListener {
    /**
     * Shared by the adapter and the span lookup. It holds section headers and TailTypeBean entries
     * (item type 1); success fills it and onItemClick edits the entries in place.
     */
    private List<MultiItemEntity> mList;
    private RecyclerView mRv;
    private TailAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * Time of the last accepted tap in ms. Starting at 0 lets the first tap through.
     */
    private long mCurClickTime = 0;
    private static final long CLICK_TIME_DURATION = 500;
    /**
     * Read from Preference in onViewCreated. success then overwrites loverName with the value from
     * the guard data.
     */
    private String loverName, guardName, rankTitle;
    private boolean superAdmin;
    /**
     * Set by success. The list stays empty until success hands it to the adapter, so no tap
     * reaches code that reads this field before it is set.
     */
    private GuardBean guardBean;
    /**
     * Copied into the adapter's field of the same name when guard data arrives, and read by
     * initHaveState for the lover title.
     */
    public int loverConfigId;
    /**
     * Maps each activity key to its expiry string, as loaded by TailHelper from the guard data.
     * Keys outside the fixed 2023 ones are split on "_", and the second part is taken as a uid.
     */
    private HashMap<String, String> mActiveMap;
    /**
     * Creates the fragment with the given bundle as its arguments.
     */
    public static TailFragment newInstance(Bundle bundle) {
        TailFragment fragment = new TailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void success(int type, Object data) {
        // Only guard data is handled here. Other result types and payloads are ignored.
        if (type == UserView.GET_GUARD && data instanceof GuardBean) {
            guardBean = (GuardBean) data;
            loverName = guardBean.loverName;
            loverConfigId = guardBean.loverConfigId;
            // Keeps the adapter's lover config id in step with the guard data before any items are
            // bound.
            if (adapter != null) {
                adapter.loverConfigId = loverConfigId;
            }
            mActiveMap = TailHelper.INSTANCE.loadActivityActiveTail(guardBean);

            // Starts the owned section. Entries are appended in display order: admin, activity
            // tails, lover, guards, rank title.
            mList.add(new TailBean("已拥有"));
            //超级管理
            if (superAdmin) {
                mList.add(initHaveState(1, "超级管理员", ""));
            }
            //活动
            if (!CommonHelper.isEmpty(mActiveMap)) {
                // The 2023 campaigns use fixed keys ending in _1 or _2. Each one is shown as owned
                // while its expiry is still in the future. The uid strings "1" to "6" identify
                // them later in initHaveState and TailHelper.
                if (!isBeOverdue(mActiveMap.get("2023january_1")))
                    mList.add(initHaveState(5, "新年大明星", "1"));
                if (!isBeOverdue(mActiveMap.get("2023january_2")))
                    mList.add(initHaveState(5, "新年至尊富豪", "2"));
                if (!isBeOverdue(mActiveMap.get("2023goddess_1")))
                    mList.add(initHaveState(5, "女神驾到", "3"));
                if (!isBeOverdue(mActiveMap.get("2023goddess_2")))
                    mList.add(initHaveState(5, "大哥登场", "4"));
                if (!isBeOverdue(mActiveMap.get("2023foolSpring_1")))
                    mList.add(initHaveState(7, "大哥驾到", "5"));
                if (!isBeOverdue(mActiveMap.get("2023foolSpring_2")))
                    mList.add(initHaveState(7, "靓女驾到", "6"));
                // Any other key is a per-person tail shaped as campaign_uid. For example, key
                // "2024qixi_42" with a future expiry adds a type 6 entry for uid "42", named with
                // the nickname TailHelper finds for that uid. Keys with no "_" are skipped.
                for (String key : mActiveMap.keySet()) {
                    if (key.contains("2023january") || key.contains("2023goddess") || key.contains("2023foolSpring"))
                        continue;
                    if (!isBeOverdue(mActiveMap.get(key))){
                        String[] split = key.split("_");
                        if (split.length > 1){
                            String loveNickNameByUid = TailHelper.INSTANCE.getLoveNickNameByUid(guardBean, split[1]);
                            mList.add(initHaveState(6, loveNickNameByUid, split[1],key));
                        }
                    }
                }
            }
            //甜蜜情侣
            if (FormatUtil.isNotEmpty(loverName))
                mList.add(initHaveState(2, loverName, ""));
            // Two passes reorder the guards so the current guardUid comes first, while the others
            // keep their order. For example, infos [A, B, C] with guardUid B become [B, A, C]; if
            // no uid matches, the order is unchanged.
            if (!CommonHelper.isEmpty(guardBean.infos)) {
                List<GuardBean.InfosBean> tmp = new ArrayList<>();
                for (int i = 0; i < guardBean.infos.size(); i++) {
                    if (guardBean.infos.get(i).uid.equals(guardBean.guardUid))
                        tmp.add(guardBean.infos.get(i));
                }
                for (int i = 0; i < guardBean.infos.size(); i++) {
                    if (!guardBean.infos.get(i).uid.equals(guardBean.guardUid))
                        tmp.add(guardBean.infos.get(i));
                }
                for (int i = 0; i < tmp.size(); i++) {
                    // Each guard becomes an owned type 3 entry keyed by its uid.
                    GuardBean.InfosBean guardInfosBean = tmp.get(i);
                    //心动守护
                    mList.add(initHaveState(3, guardInfosBean.nickName, guardInfosBean.uid));
                }
            }
            //推荐官
            if (FormatUtil.isNotEmpty(rankTitle))
                mList.add(initHaveState(4, rankTitle, ""));


            // Starts the not-owned section. A placeholder is added for each campaign whose window
            // is open now and whose tail the user lacks or has let expire.
            mList.add(new TailBean("未拥有"));
            TailBean.TailTypeBean tailTypeBean;
            //判断活动
            if (activeTimeDeal("2023january")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2023january")) {
                    tailTypeBean = initNotState("新年大明星", "元旦活动获取", 5, "1");
                    mList.add(tailTypeBean);
                    tailTypeBean = initNotState("新年至尊富豪", "元旦活动获取", 5, "2");
                    mList.add(tailTypeBean);
                } else {
                    if(isBeOverdue(mActiveMap.get("2023january_1"))){
                        tailTypeBean = initNotState("新年大明星", "元旦活动获取", 5, "1");
                        mList.add(tailTypeBean);
                    }
                    if(isBeOverdue(mActiveMap.get("2023january_2"))){
                        tailTypeBean = initNotState("新年至尊富豪", "元旦活动获取", 5, "2");
                        mList.add(tailTypeBean);
                    }
                }
            }
            if (activeTimeDeal("2023goddess")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2023goddess")) {
                    tailTypeBean = initNotState("女神驾到", "女神节活动获取", 5, "3");
                    mList.add(tailTypeBean);
                    tailTypeBean = initNotState("大哥登场", "女神节活动获取", 5, "4");
                    mList.add(tailTypeBean);
                } else {
                    if(isBeOverdue(mActiveMap.get("2023goddess_1"))){
                        tailTypeBean = initNotState("女神驾到", "女神节活动获取", 5, "3");
                        mList.add(tailTypeBean);
                    }
                    if(isBeOverdue(mActiveMap.get("2023goddess_2"))){
                        tailTypeBean = initNotState("大哥登场", "女神节活动获取", 5, "4");
                        mList.add(tailTypeBean);
                    }
                }
            }
            // Single-tail campaigns follow a different rule. The placeholder shows unless some
            // active key contains the campaign name. The match is by substring, so for "2024qixi"
            // a key such as "2024qixi-2_42" also counts as found.
            if (activeTimeDeal("2023newYear4")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2023newYear4")) {
                    tailTypeBean = initNotState("2.14情侣", "情人节活动获取", 6, "");
                    mList.add(tailTypeBean);
                } else {
                    boolean isfind = false;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2023newYear4")){
                            isfind = true;
                            break;
                        }
                    }
                    if(!isfind){
                        tailTypeBean = initNotState("2.14情侣", "情人节活动获取", 6, "");
                        mList.add(tailTypeBean);
                    }
                }
            }
            if (activeTimeDeal("2023foolSpring")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2023foolSpring")) {
                    tailTypeBean = initNotState("大哥驾到", "愚你踏青活动获取", 7, "5");
                    mList.add(tailTypeBean);
                    tailTypeBean = initNotState("靓女驾到", "愚你踏青活动获取", 7, "6");
                    mList.add(tailTypeBean);
                } else {
                    if(isBeOverdue(mActiveMap.get("2023foolSpring_1"))){
                        tailTypeBean = initNotState("大哥驾到", "愚你踏青活动获取", 7, "5");
                        mList.add(tailTypeBean);
                    }
                    if(isBeOverdue(mActiveMap.get("2023foolSpring_2"))){
                        tailTypeBean = initNotState("靓女驾到", "愚你踏青活动获取", 7, "6");
                        mList.add(tailTypeBean);
                    }
                }
            }
            if (activeTimeDeal("2024newyear")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2024newyear")) {
                    tailTypeBean = initNotState("旷世情侣", "新年活动获取", 8, "7");
                    mList.add(tailTypeBean);
                }else{
                    boolean isfind = false;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2024newyear")){
                            isfind = true;
                            break;
                        }
                    }
                    if(!isfind){
                        tailTypeBean = initNotState("旷世情侣", "新年活动获取", 8, "7");
                        mList.add(tailTypeBean);
                    }
                }
            }
            if (activeTimeDeal("2024qixi")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2024qixi")) {
                    tailTypeBean = initNotState("七夕情侣", "七夕情侣获取", 9, "8");
                    mList.add(tailTypeBean);
                }else {
                    boolean isfind = false;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2024qixi")){
                            isfind = true;
                            break;
                        }
                    }
                    if(!isfind){
                        tailTypeBean = initNotState("七夕情侣", "七夕情侣获取", 9, "8");
                        mList.add(tailTypeBean);
                    }
                }
            }
            if (activeTimeDeal("2024qixi-2")) {
                if (!TailHelper.INSTANCE.isHaveActive(guardBean, "2024qixi-2")) {
                    tailTypeBean = initNotState("至尊情侣", "七夕情侣获取", 10, "9");
                    mList.add(tailTypeBean);
                }else {
                    boolean isfind = false;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2024qixi-2")){
                            isfind = true;
                            break;
                        }
                    }
                    if(!isfind){
                        tailTypeBean = initNotState("至尊情侣", "七夕情侣获取", 10, "9");
                        mList.add(tailTypeBean);
                    }
                }
            }
            //甜蜜情侣
            if (FormatUtil.isEmpty(loverName))
                mList.add(initNotState("甜蜜情侣", "锁定情侣获得", 2));
            //心动守护
            if (FormatUtil.isEmpty(guardName) && CommonHelper.isEmpty(guardBean.infos))
                mList.add(initNotState("心动守护", "成功守护获得", 3));
            // Hands the whole list to the adapter once, after both sections are built.
            adapter.setNewData(mList);
        }
    }

    /**
     * Any presenter failure becomes a toast. The list is left as it is.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_tail, container, false);
        mRv = view.findViewById(R.id.rv);
        // Three columns per row. The span lookup below lets a header fill a whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRv.setLayoutManager(manager);
        // Starts with no data; success supplies the list later.
        adapter = new TailAdapter(null);
        mRv.setAdapter(adapter);
        userPresenter = new UserPresenter();
        // Attaching before getGuard lets the presenter deliver success or failed to this fragment.
        userPresenter.attachView(this);
        userPresenter.getGuard();

        // mList is read only at layout time, by which point onViewCreated has created it.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //标题占三列，剩下占一列
                return mList.get(position).getItemType() == 0 ? 3 : 1;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These preferences are read once per view. The lock and sel rules in initHaveState depend
        // on them.
        superAdmin = Preference.getBoolean(requireContext(), "key_trend_admin",false);
        loverName = Preference.getString(requireContext(), "key_lover_name");
        guardName = Preference.getString(requireContext(), "key_guard_name");
        rankTitle = Preference.getString(requireContext(), "KEY_USER_TITLE_END");
        mList = new ArrayList<>();
        // Taps go to onItemClick.
        adapter.setOnItemClickListener(this);
    }

    /**
     * Returns true when the campaign named by type has a stored config and now lies within [start,
     * end] in ms, with both ends inclusive. For example, start 1000 and end 2000 give true at 1500
     * and at 2000, and false at 2001. A type with no stored config gives false.
     */
    private boolean activeTimeDeal(String type){
        XQRoomActive xqRoomActive = getActiveInfo(type);
        if (xqRoomActive == null) return false;
        long timeDiff = xqRoomActive.getEndTime() - 0L;
        long curTime = System.currentTimeMillis();
        boolean isTimeInInterval = timeDiff >= curTime && xqRoomActive.getStartTime() <= curTime;
        return isTimeInInterval;
    }

    /**
     * Owned entry with no activity key.
     */
    private TailBean.TailTypeBean initHaveState(int type, String name, String uid) {
        return initHaveState(type, name, uid, null);
    }
    /**
     * Builds an owned entry. type picks the labels and the lock and selection rules; uid links the
     * entry back to a guard, a fixed campaign tail or a per-person activity tail. sel marks the
     * worn tail, and lock marks one that onItemClick refuses to switch to.
     */
    private TailBean.TailTypeBean initHaveState(int type, String name, String uid,String activeKey) {
        String activeWear = "";
        String anticipation = "";
        // activeWear is the key of the worn activity tail, and anticipation is that key's expiry.
        // Because of this, a worn tail whose time has passed no longer blocks the lover or guard
        // tail from showing as worn.
        if (!CommonHelper.isEmpty(guardBean.activityTailInfos)){
            activeWear = (String) guardBean.activityTailInfos.get("wear");
            if(FormatUtil.isNotEmpty(activeWear))
                anticipation = mActiveMap.get(activeWear);
        }
        TailBean.TailTypeBean tailTypeBean = new TailBean.TailTypeBean();
        switch (type) {
            case 1:
                tailTypeBean.name = name;
                tailTypeBean.title = "超级管理员";
                tailTypeBean.desc = "管理员专属";
                tailTypeBean.lock = false;
                tailTypeBean.sel = true;
                tailTypeBean.clickAble = false;
                tailTypeBean.uid = uid;
                tailTypeBean.type = 1;
                break;
            case 2:
                String loverTitleById = LoverConfigManager.getLoverTitleById(loverConfigId);
                // The name is cut by FormatUtil.subString with length 2, then joined with the
                // title LoverConfigManager gives for the lover config id.
                tailTypeBean.name = String.format("%s的%s", FormatUtil.subString(name, 2), loverTitleById);
                tailTypeBean.title = "甜蜜情侣";
                tailTypeBean.desc = "锁定情侣获得";
                tailTypeBean.lock = superAdmin;
                // The lover tail shows as worn when the user is not admin and either no activity
                // tail is worn or the worn one is overdue.
                tailTypeBean.sel = !superAdmin && (FormatUtil.isEmpty(activeWear) || isBeOverdue(anticipation));
                tailTypeBean.usable = true;
                tailTypeBean.clickAble = true;
                tailTypeBean.uid = uid;
                tailTypeBean.type = 2;
                break;
            case 3:
                tailTypeBean.name = String.format("%s的守护", name);
                tailTypeBean.title = "心动守护";
                tailTypeBean.desc = "成功守护获得";
                //是超级管理或有初始情侣 锁住
                tailTypeBean.lock = superAdmin || FormatUtil.isNotEmpty(loverName);
                // Only the current guard's entry can show as worn, and only under the same
                // activity-wear condition as the lover tail.
                tailTypeBean.sel = uid.equals(guardBean.guardUid) && (FormatUtil.isEmpty(activeWear) || isBeOverdue(anticipation));
                tailTypeBean.usable = true;
                tailTypeBean.clickAble = true;
                tailTypeBean.uid = uid;
                tailTypeBean.type = 3;
                break;
            case 4:
                tailTypeBean.name = name;
                tailTypeBean.title = rankTitle;
                tailTypeBean.desc = "推荐官活动获得";
                // hasGuard becomes true when any activityTailInfos value is non-null, and the
                // "wear" entry counts too.
                boolean hasGuard = false;
                if (!CommonHelper.isEmpty(guardBean.activityTailInfos)){
                    for (Object o : guardBean.activityTailInfos.values()) {
                        if (o != null){
                            hasGuard = true;
                            break;
                        }
                    }
                }
                //是超级管理或有初始情侣或守护id 锁住
                tailTypeBean.lock = superAdmin || FormatUtil.isNotEmpty(loverName) || FormatUtil.isNotEmpty(guardName) || hasGuard;
                //不是超级管理和守护id和情侣id  使用
                tailTypeBean.sel = !superAdmin && FormatUtil.isEmpty(loverName) && FormatUtil.isEmpty(guardName) && !hasGuard;
                tailTypeBean.usable = true;
                tailTypeBean.clickAble = true;
                tailTypeBean.uid = uid;
                tailTypeBean.type = 4;
                break;
            case 5:
                tailTypeBean.name = name;
                tailTypeBean.title = name;
                // uid "1" or "2" gets the January description; any other uid gets the goddess
                // description.
                tailTypeBean.desc = (uid.equals("1") || uid.equals("2"))? "元旦活动获得" : "女神节活动获得";
                tailTypeBean.lock = superAdmin;
                // Shows as worn when TailHelper maps the worn key to this entry's uid.
                tailTypeBean.sel = !superAdmin && FormatUtil.isNotEmpty(activeWear) && TailHelper.INSTANCE.getUidNameByWear(activeWear).equals(uid);
                tailTypeBean.usable = true;
                tailTypeBean.clickAble = true;
                tailTypeBean.uid = uid;
                tailTypeBean.type = 5;
                break;
            case 6:
                // Names longer than two characters are cut to two characters plus a dot. For
                // example, "Alexa" becomes "Al.".
                String showName = name;
                if (FormatUtil.isNotEmpty(name) && name.length() > 2)
                    showName =  name.substring(0,2) + ".";
                // The activity key sets the labels and the item type. A 2024newyear key gives 8; a
                // key containing 2024qixi-2 gives 10 and any other 2024qixi key gives 9; every
                // other key, or none, gives 6.
                if (FormatUtil.isNotEmpty(activeKey) && activeKey.contains("2024newyear")){
                    tailTypeBean.name = String.format("%s的%s", showName, "旷世情侣");
                    tailTypeBean.title = "旷世情侣";
                    tailTypeBean.type = 8;
                    tailTypeBean.desc = "新年活动获取";
                }else if (FormatUtil.isNotEmpty(activeKey) && (activeKey.contains("2024qixi")||activeKey.contains("2024qixi-2"))){
                    tailTypeBean.name = String.format("%s的%s", showName, activeKey.contains("2024qixi-2") ? "至尊情侣" : "七夕情侣");
                    tailTypeBean.title = "七夕情侣";
                    tailTypeBean.type = activeKey.contains("2024qixi-2") ? 10 : 9;
                    tailTypeBean.desc = "七夕活动获取";
                }else {
                    tailTypeBean.name = String.format("%s的%s", showName, "甜蜜情侣");
                    tailTypeBean.title = "2.14情侣";
                    tailTypeBean.desc = "情人节活动获得";
                    tailTypeBean.type = 6;
                }
                tailTypeBean.lock = superAdmin;
                // The worn uid is the part after the first "_" of the wear key. For example,
                // "2024qixi_42" gives "42". With no "_", the worn uid stays empty.
                String wearUid = "";
                if (FormatUtil.isNotEmpty(activeWear)){
                    String[] split = activeWear.split("_");
                    if (split.length > 1){
                        wearUid = split[1];
                    }
                }
                tailTypeBean.sel = !superAdmin && FormatUtil.isNotEmpty(activeWear) && wearUid.equals(uid);
                tailTypeBean.usable = true;
                tailTypeBean.clickAble = true;
                tailTypeBean.uid = uid;

                break;
            case 7:
                tailTypeBean.name = name;
                tailTypeBean.title = name;
                tailTypeBean.desc = "愚你踏青活动获得";
                tailTypeBean.lock = superAdmin;
                tailTypeBean.sel = !superAdmin && FormatUtil.isNotEmpty(activeWear) && TailHelper.INSTANCE.getUidNameByWear(activeWear).equals(uid);
                tailTypeBean.usable = true;
                tailTypeBean.clickAble = true;
                tailTypeBean.uid = uid;
                tailTypeBean.type = 7;
                break;
            // Unknown types return a bean with only its default fields set.
            default:
                break;
        }
        return tailTypeBean;
    }

    /**
     * 初始化未拥有列表
     */
    private TailBean.TailTypeBean initNotState(String title, String desc, int type) {
        // Placeholders are neither usable, locked, selected nor clickable, so onItemClick ignores
        // them.
        TailBean.TailTypeBean tailTypeBean = new TailBean.TailTypeBean();
        tailTypeBean.title = title;
        tailTypeBean.desc = desc;
        tailTypeBean.usable = false;
        tailTypeBean.lock = false;
        tailTypeBean.sel = false;
        tailTypeBean.clickAble = false;
        tailTypeBean.type = type;

        return tailTypeBean;
    }
    /**
     * Same as the three-argument version, but also keeps the uid of the campaign tail it stands
     * for.
     */
    private TailBean.TailTypeBean initNotState(String title, String desc, int type, String uid) {
        TailBean.TailTypeBean tailTypeBean = new TailBean.TailTypeBean();
        tailTypeBean.title = title;
        tailTypeBean.desc = desc;
        tailTypeBean.usable = false;
        tailTypeBean.lock = false;
        tailTypeBean.sel = false;
        tailTypeBean.clickAble = false;
        tailTypeBean.type = type;
        tailTypeBean.uid = uid;

        return tailTypeBean;
    }

    /**
     * Handles a tap on a tail. It ignores taps that come too soon after the last one, as well as
     * headers, placeholders and the tail already worn. It warns on locked tails, sends the request
     * for the tail's type, then updates the selection locally.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A 500 ms debounce measured from the last accepted tap. Taps at 0, 300 and 600 ms lead to
        // actions at 0 and 600 only, because 300 is within 500 ms of 0.
        if ((System.currentTimeMillis() - mCurClickTime) <= CLICK_TIME_DURATION) {
            return;
        }
        mCurClickTime = System.currentTimeMillis();
        // Headers are not TailTypeBean, so tapping one does nothing.
        if (mList.get(position) instanceof TailBean.TailTypeBean) {
            TailBean.TailTypeBean tailTypeBean = (TailBean.TailTypeBean) mList.get(position);
            if (!tailTypeBean.clickAble)
                return;
            if (tailTypeBean.sel)
                return;
            // A locked tail only shows a toast and sends no request.
            if (tailTypeBean.lock) {
                ToastUtil.show("当前有更高等级装扮");
                return;
            }
            String tailUrl = "";
            // Activity tails of types 5 to 10 go to setActivityTailWear. In every branch, the
            // third argument is the level TailHelper gives for the uid.
            if (tailTypeBean.type == 5 || tailTypeBean.type == 6
                    || tailTypeBean.type == 7|| tailTypeBean.type == 8
                    || tailTypeBean.type == 9|| tailTypeBean.type == 10){
                // Types 8 to 10 pass an empty first argument and, as the second, a name TailHelper
                // derives from the type number.
                if (tailTypeBean.type == 8 || tailTypeBean.type == 9|| tailTypeBean.type == 10 ){
                    tailUrl = TailHelper.INSTANCE.getActiveYearNameByLevel(tailTypeBean.type);
                    userPresenter.setActivityTailWear("", tailUrl,TailHelper.INSTANCE.getTailLevelByUid(tailTypeBean.uid));
                }else {
                    // Types 5 and 7 pass the uid's level as the first argument, while type 6
                    // passes an empty one. The second argument is the activity name TailHelper
                    // gives for the uid.
                    tailUrl = tailTypeBean.type == 5|| tailTypeBean.type == 7 ? TailHelper.INSTANCE.getTailLevelByUid(tailTypeBean.uid) : "";
                    userPresenter.setActivityTailWear(tailUrl, TailHelper.INSTANCE.getActiveNameByUid(tailTypeBean.uid),TailHelper.INSTANCE.getTailLevelByUid(tailTypeBean.uid));
                }

            } else {
                // Covers the lover, guard and rank tails. While an activity tail is worn, choosing
                // the lover clears the activity wear and choosing a guard sets the guard. With
                // none worn, only a guard choice sends a request. The rank title (type 4) sends no
                // request in either case.
                if (!CommonHelper.isEmpty(guardBean.activityTailInfos) && FormatUtil.isNotEmpty((String) guardBean.activityTailInfos.get("wear"))){
                    if (tailTypeBean.type == 2){
                        userPresenter.unActivityWear(TailHelper.INSTANCE.getActiveNameByUid(tailTypeBean.uid));
                    }else if (tailTypeBean.type == 3){
                        Map<String,String> map = new HashMap<>();
                        map.put("guardUid",tailTypeBean.uid);
                        userPresenter.setGuard(map);
                    }
                }else {
                    if (tailTypeBean.type == 3){
                        Map<String,String> map = new HashMap<>();
                        map.put("guardUid",tailTypeBean.uid);
                        userPresenter.setGuard(map);
                    }
                }

            }
            // The selection changes locally without waiting for the request. Entries with item
            // type 1 are cast to TailTypeBean. The local "wear" is set for types 5 to 10 and cleared for
            // every other selected type, so the next click branches on the new wear state.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getItemType() == 1) {
                    TailBean.TailTypeBean tail = (TailBean.TailTypeBean) mList.get(i);
                    // After this loop, only the tapped position is selected.
                    tail.sel = i == position;
                    if (tail.sel && !CommonHelper.isEmpty(guardBean.activityTailInfos)){
                        if (tail.type == 5){
                            guardBean.activityTailInfos.put("wear",TailHelper.INSTANCE.getWearNameByUid(tail.uid));
                        }else if (tail.type >= 6 && tail.type <= 10){
                            guardBean.activityTailInfos.put("wear",getActiveKeyOfTail(tail));
                        }else {
                            guardBean.activityTailInfos.put("wear","");
                        }
                    }
                }
            }
            // Rebinds the list so the changed sel flags are redrawn.
            this.adapter.setNewData(mList);
        }
    }

    /**
     * Wear value of an activity tail of type 6 to 10: the fixed key for type 7, otherwise the
     * active key whose campaign matches the type and whose second part is the tail uid.
     */
    private String getActiveKeyOfTail(TailBean.TailTypeBean tail) {
        if (tail.type == 7) return TailHelper.INSTANCE.getWearNameByUid(tail.uid);
        // With no loaded map there is no key to wear, so the empty string is stored.
        if (mActiveMap == null) return "";
        for (String key : mActiveMap.keySet()) {
            if (key.contains("2023january") || key.contains("2023goddess") || key.contains("2023foolSpring"))
                continue;
            // The test order matters because "2024qixi-2" also contains "2024qixi". For a type 10
            // tail with uid "42", the key "2024qixi-2_42" must map to 10, not 9, to be returned.
            int keyType = key.contains("2024newyear") ? 8 : key.contains("2024qixi-2") ? 10 : key.contains("2024qixi") ? 9 : 6;
            String[] split = key.split("_");
            if (split.length > 1 && split[1].equals(tail.uid) && keyType == tail.type)
                return key;
        }
        return "";
    }

    /**
     * Parses the stored activity JSON array on every call and returns the first object whose type
     * equals the argument. Array items that are not objects are skipped. Any exception, such as
     * malformed JSON, is printed and gives null, the same result as no match.
     */
    private XQRoomActive getActiveInfo(String type) {
        String jsonString = Preference.getString(requireContext(), "key_active_content");
        try {
            JSONArray jsonArray;
            jsonArray = new JSONArray(jsonString);
            // 创建Gson对象
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    // 使用Gson解析JSONObject
                    XQRoomActive user = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    // Compared with type on the left, so an object with no type field is simply
                    // passed over.
                    if (type.equals(user.getType()))
                        return user;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Treats expire as a ms timestamp string. Empty or non-numeric values count as overdue. A
     * value equal to now is not yet overdue, since the test is strict. For example, "1000" is
     * overdue, while a time later than now is not.
     */
    private boolean isBeOverdue(String expire) {
        if (FormatUtil.isEmpty(expire))
            return true;
        try {
            long anticipation = Long.parseLong(expire);
            long l = System.currentTimeMillis();
            return anticipation < l;
        } catch (Exception e) {
        }
        return true;
    }
}
