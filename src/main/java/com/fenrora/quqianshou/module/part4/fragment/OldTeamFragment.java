/*
 * Shows the team page: a profile header, the invite code or niceUid, the activity score and its
 * progress bar, old and new earnings, and a banner carousel that can hold an ad view. onCreateView
 * registers with EventBus, attaches a UserPresenter and binds the views. Presenter results come
 * back through success and failed, and in-app events arrive through onEvent. onResume and
 * setUserVisibleHint request the banner list and cash balance, while EVENT_GET_WALLET_INFO
 * requests the team info. The team level and score are stored under Preference keys, which success
 * and teamLevelUp write and refreshLevel and onClick read.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.push.AdsHelper;
import com.push.AdsManager;
import com.push.CustomOSETListener;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.base.BannerInfo;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.helper.oaid.UniqueOaidModel;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.module.common.ZMActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.module.part4.activity.HYTeamOldInviteActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.CashBalanceBean;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.basicResponse.TeamMainInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.banner.BannerCustomAdapter;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.BeautyNumView;
import com.fenrora.quqianshou.widget.TypeHYApplyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter attached in onCreateView can send its results to success
 * and failed, and acts as the shared click listener for the function tiles, the level tile and the
 * copy button.
 */
public class OldTeamFragment extends Fragment implements UserView, View.OnClickListener {

    private static final String TAG = "HYFragment";
    private TextView item_title;
    private ImageView item_icon;
    /**
     * Host activity cast in onAttach; used as the Context for preferences, dialogs, the clipboard
     * and activity launches, so the methods that use it need the fragment to be attached.
     */
    private MainActivity activity;
    private View layout_fun0;
    private View iv_level_sm;
    private View layout_fun4;
    private View layout_hyz;
    private View layout_level;
    private ImageView ivTopBg;
    private TextView tv_tag1, tv_level, tv_code;
    private View tv_code_copy;
    private TypeHYApplyDialog typeHYApplyDialog;
    private View tv_progress1, tv_progress2;
    private TextView tv_high_score, tv_team_count5, tv_team_count6;
    private TextView tv_money_new;
    private View switchMoneyTv;
    private View cashOldLl;
    private ImageView layout_level_sx;
    private TextView cash_old_tv;

    /**
     * Created and attached in onCreateView and detached in onDestroy; setUserVisibleHint and the
     * dialog callback null-check it because they can run before onCreateView.
     */
    private UserPresenter userPresenter;
    private Banner<BannerInfo, BannerCustomAdapter> mXBanner;
    /**
     * Time in milliseconds of the last ad request; handleAdsAction makes no new request within 60
     * seconds of it.
     */
    private long currentTime;
    /**
     * Last delivered ad view wrapped as a banner item; during the 60 second window it is spliced
     * into each new banner list instead of requesting another ad.
     */
    private BannerInfo currentAdsInfo;
    /**
     * Replaces tv_code in the header when the user has a niceUid (see EVENT_GET_WALLET_INFO).
     */
    private BeautyNumView beautyNumView;

    @Override
    public void success(int requestCode, Object o) {
        Log.d(TAG, "success: " + o.toString());
        switch (requestCode) {
            case UserView.GET_BANNER:
                setBannerViewData(o);
                break;
            case UserView.GET_TEAM_MAIN_INFO:
                if (o instanceof TeamMainInfoResponse) {
                    TeamMainInfoResponse teamMainInfoResponse = (TeamMainInfoResponse) o;
                    int userLevel = teamMainInfoResponse.getTeamLevel();
                    int highScore = teamMainInfoResponse.getTeamScore();
                    // The values are saved before refreshLevel runs because refreshLevel reads
                    // them back from Preference and not from this response; the level-tile click
                    // also reads the saved level.
                    Preference.saveInt(activity, "key_team_level", userLevel);
                    Preference.saveInt(activity, "key_team_score", highScore);
                    // 显示隐藏会员
                    if (teamMainInfoResponse.isTeamShow()) {
                        iv_level_sm.setVisibility(View.VISIBLE);
                        layout_hyz.setVisibility(View.VISIBLE);
                    } else {
                        iv_level_sm.setVisibility(View.GONE);
                        layout_hyz.setVisibility(View.GONE);
                    }
                    refreshLevel();

                    // first threshold above the current score, 0 if none
                    int nextLevelScore = 0;
                    // Takes the first threshold greater than the score, in list order. For
                    // thresholds [100, 500, 1000] and highScore 320 the loop stops at 500; with
                    // highScore 1000 nothing is greater, so nextLevelScore stays 0 and the label
                    // below is cleared.
                    for (Integer score : teamMainInfoResponse.getTeamScores()) {
                        if (highScore < score) {
                            nextLevelScore = score;
                            break;
                        }
                    }
                    if (nextLevelScore != 0) {
                        tv_high_score.setText(String.format("%s", nextLevelScore));
                    } else {
                        tv_high_score.setText("");
                    }

                    // The two progress views split the bar by horizontal weight, one for the score
                    // reached and one for the score remaining. With highScore 320 and
                    // nextLevelScore 500 the weights are 320 and 180, so the first view takes 64%
                    // of the width.
                    ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
                    params1.horizontalWeight = highScore;
                    params2.horizontalWeight = nextLevelScore - highScore;
                    tv_progress1.setLayoutParams(params1);
                    tv_progress2.setLayoutParams(params2);

                    // Shows the invite count followed by the 人 suffix, for example "12人".
                    tv_team_count5.setText(String.format("%s人", teamMainInfoResponse.getInviteCounts()));
                }
                break;
            case UserView.GET_CASH_BALANCE:
                // Codes in the returned list decide which wallet tiles appear: 1 shows layout_fun0
                // and 2 shows layout_fun4. For example, [2] shows only layout_fun4, and a null or
                // empty list hides both. The getVisibility checks skip setVisibility calls that
                // would change nothing.
                if (o instanceof CashBalanceBean) {
                    CashBalanceBean data = (CashBalanceBean) o;
                    if (data.getData() != null && !data.getData().isEmpty()) {
                        if (data.getData().contains(1)) {
                            if (layout_fun0.getVisibility() != View.VISIBLE) {
                                layout_fun0.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (layout_fun0.getVisibility() != View.GONE) {
                                layout_fun0.setVisibility(View.GONE);
                            }
                        }

                        if (data.getData().contains(2)) {
                            if (layout_fun4.getVisibility() != View.VISIBLE) {
                                layout_fun4.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (layout_fun4.getVisibility() != View.GONE) {
                                layout_fun4.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (layout_fun4.getVisibility() != View.GONE) {
                            layout_fun4.setVisibility(View.GONE);
                        }
                        if (layout_fun0.getVisibility() != View.GONE) {
                            layout_fun0.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case UserView.OLD_MONEY_SWITCH_TO_NEW_MONEY:
                // After old earnings are merged, the cash balance is fetched again so the wallet
                // tiles match the new state.
                if (userPresenter != null) {
                    userPresenter.getCashBalance();
                }
                break;
        }
    }

    /**
     * Turns the member banner list into BannerInfo items and builds each path by prefixing the
     * image name with Config.CND_BANNER; the click handler later matches keywords against that
     * path. A null list becomes an empty one, which hides the banner. Exceptions are reported to
     * the crash reporter and swallowed, so a bad response leaves the page running.
     */
    private void setBannerViewData(Object o) {
        try {
            if (o instanceof BannerResponse) {
                BannerResponse data = (BannerResponse) o;
                ArrayList<BannerInfo> mBannerList = new ArrayList<>();
                if (data.getMemberBannerList() != null) {
                    for (BannerResponse.BannerList item : data.getMemberBannerList()) {
                        BannerInfo bannerInfo = new BannerInfo();
                        bannerInfo.setId(item.getId());
                        bannerInfo.setImg(item.getImg());
                        bannerInfo.setPath(Config.CND_BANNER + item.getImg());
                        bannerInfo.setType(item.getType());
                        bannerInfo.setUrl(item.getUrl());
                        mBannerList.add(bannerInfo);
                    }
                }
                // The content banners are shown first; handleAdsAction may then add an ad item to
                // the same list and rebuild the carousel.
                setBannerData(mBannerList);
                handleAdsAction(mBannerList);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Limits ad loading to one request per 60 seconds. Inside the window it splices the cached ad
     * item, if there is one, into the list and rebuilds the banner. Otherwise it requests a new ad
     * for the type-3 ad id; the listener caches the delivered view and splices it in the same way.
     * The list passed in is changed in place, and the callback keeps using it.
     */
    private void handleAdsAction(ArrayList<BannerInfo> mBannerList) {
        if (getActivity() == null) {
            return;
        }
        // 1000 * 60 = 60000 ms, a 60 second window measured from currentTime.
        if (System.currentTimeMillis() - currentTime < 1000 * 60) {
            KLog.e("获取广告拦截");
            if (currentAdsInfo != null) {
                // nextInt(size) gives an index from 0 to size - 1, so the ad goes before an
                // existing item and never after the last one; with 3 banners it lands at 0, 1 or
                // 2. An empty list takes it at index 0.
                mBannerList.add(mBannerList.isEmpty() ? 0 : new Random().nextInt(mBannerList.size()), currentAdsInfo);
                setBannerData(mBannerList);
            }
            return;
        }
        // The timestamp is set before the request, so the 60 second window starts whether or not
        // an ad is delivered.
        currentTime = System.currentTimeMillis();
        String adsId = AdsHelper.getAdsIdByType(MemoryModel.getInstance().getAdsBean(), 3);
        // With an empty ad id no ad is requested, and the banner keeps the list already shown.
        if (FormatUtil.isNotEmpty(adsId)) {
            //走广告流程
            AdsManager.getInstance().showBanner(getActivity(), mXBanner, adsId, new CustomOSETListener() {
                @Override
                public void onActionType(int type, boolean isSuccess) {
                    super.onActionType(type, isSuccess);
                    // Reports each ad action type and its success flag through UniqueOaidModel.
                    UniqueOaidModel.getInstance().uploadAdsDot(type, isSuccess);
                }

                @Override
                public void getAdsView(View adsView) {
                    super.getAdsView(adsView);
                    // Cached so the throttle branch above can reuse this view for the next 60
                    // seconds.
                    currentAdsInfo = new BannerInfo();
                    currentAdsInfo.setAdsView(adsView);
                    mBannerList.add(mBannerList.isEmpty() ? 0 : new Random().nextInt(mBannerList.size()), currentAdsInfo);
                    setBannerData(mBannerList);
                }
            });
        }
    }

    /**
     * Each call builds a new adapter from the list and sets auto-loop, 8 dp rounded corners, a
     * circle indicator and a lifecycle observer tied to this fragment. An empty list stops the
     * carousel, clears its data and hides it. It returns early when the fragment is detached,
     * because requireContext would throw.
     */
    private void setBannerData(ArrayList<BannerInfo> mBannerList) {
        if (getContext() == null) {
            return;
        }
        if (mBannerList.size() > 0) {
            mXBanner.setVisibility(View.VISIBLE);
            mXBanner.setAdapter(new BannerCustomAdapter(mBannerList, getActivity()))
                    .addBannerLifecycleObserver(this)
                    .isAutoLoop(true).setBannerRound(FormatUtil.Dp2Px(requireContext(), 8.0F))
                    .setIndicator(new CircleIndicator(requireContext()));
            mXBanner.setOnBannerListener(new OnBannerListener<BannerInfo>() {
                // Records a trace with the banner id, then routes the click. Type 2 with a
                // non-empty URL opens a web page; any other item is routed by keywords found in
                // its path.
                @Override
                public void OnBannerClick(BannerInfo data, int position) {
                    if (data != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(requireContext(), "1012110000000", "会员页面", "banner",null, String.format("%s", data.getId())));
                        if (data.getType() == 2 && FormatUtil.isNotEmpty(data.getUrl())) {
                            WebActivity.startActivity(requireContext(), data.getUrl(), "1");
                        } else {
                            // Reads the path from the list captured by this listener at the
                            // clicked position. The keyword checks below are separate ifs, so a
                            // path that contains several keywords starts several activities.
                            String bannerUrl = mBannerList.get(position).getPath();
                            if (FormatUtil.isNotEmpty(bannerUrl)) {
                                /**
                                 * 1、全民推荐：recommend
                                 * 2、全国排行：national
                                 * 3、新年活动：newYear
                                 * 4、邀请好友：inviteActivity
                                 * 5、敬军活动：salute
                                 */
                                if (bannerUrl.contains("recommend")) {
                                    ZMActivity.startActivity(requireContext());
                                }
                                if (bannerUrl.contains("national")) {
                                    Active101Activity.startActivity(requireContext());
                                }
                                if (bannerUrl.contains("newYear")) {
                                    YuanDanActivity.start(requireContext(), 401);
                                }
                                if (bannerUrl.contains("inviteActivity")) {
                                    InviteFriendActivity.startAction(requireContext(), 0);
                                }
                                if (bannerUrl.contains("salute")) {
                                    SaluteActivity.start(requireContext(), 404);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            mXBanner.stop();
            mXBanner.setDatas(null);
            mXBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(errorMessage);
    }

    /**
     * Factory that attaches the given bundle with setArguments before returning the new fragment.
     */
    public static OldTeamFragment NewInstance(Bundle args) {
        OldTeamFragment fragment = new OldTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        this.activity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View mView = inflater.inflate(R.layout.fragment_old_team, container, false);
        ivTopBg = (ImageView) mView.findViewById(R.id.iv_top);
        cashOldLl = mView.findViewById(R.id.cash_old_ll);
        switchMoneyTv = mView.findViewById(R.id.switch_money_tv);
        cash_old_tv = mView.findViewById(R.id.cash_old_tv);
        iv_level_sm = mView.findViewById(R.id.iv_level_sm);
        layout_hyz = mView.findViewById(R.id.layout_hyz);
        item_title =  mView.findViewById(R.id.item_title);
        item_icon = mView.findViewById(R.id.item_icon);
        layout_fun0 = mView.findViewById(R.id.layout_fun0);
        View layout_fun1 = mView.findViewById(R.id.layout_fun1);
        View layout_fun3 = mView.findViewById(R.id.layout_fun3);
        layout_fun4 = mView.findViewById(R.id.layout_fun4);
        tv_tag1 = (TextView) mView.findViewById(R.id.tv_tag1);
        layout_level = mView.findViewById(R.id.layout_level);
        layout_level_sx = mView.findViewById(R.id.layout_level_sx);
        tv_level = (TextView) mView.findViewById(R.id.tv_level);
        tv_code = (TextView) mView.findViewById(R.id.tv_code);
        beautyNumView = mView.findViewById(R.id.beauty_num_view);
        tv_code_copy = mView.findViewById(R.id.tv_code_copy);

        // The name comes from preferences here and is set again when EVENT_GET_WALLET_INFO
        // arrives.
        item_title.setText(Preference.getString(activity, "userName"));

        layout_fun0.setOnClickListener(this);
        layout_fun1.setOnClickListener(this);
        layout_fun3.setOnClickListener(this);
        layout_fun4.setOnClickListener(this);
        layout_level_sx.setOnClickListener(this);
        iv_level_sm.setOnClickListener(this);
        tv_code_copy.setOnClickListener(this);

        tv_progress1 = mView.findViewById(R.id.tv_progress1);
        tv_progress2 = mView.findViewById(R.id.tv_progress2);
        tv_high_score = (TextView) mView.findViewById(R.id.tv_high_score);
        tv_team_count5 = (TextView) mView.findViewById(R.id.tv_team_count5);
        tv_team_count6 = (TextView) mView.findViewById(R.id.tv_team_count6);
        tv_money_new = (TextView) mView.findViewById(R.id.tv_money_new);

        mXBanner = (Banner<BannerInfo, BannerCustomAdapter>) mView.findViewById(R.id.banner_roomList);

        switchMoneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchMoneyDilaog();
            }
        });
        // Applies the configured top background now; EVENT_REFRESH_MAIN_UI_SETTING applies it
        // again later.
        updateMainUISetting();
        return mView;
    }

    /**
     * Asks the user to confirm merging old earnings into regular earnings. The callback ignores
     * its Boolean argument and calls convertMoneyOld. Its success comes back as
     * OLD_MONEY_SWITCH_TO_NEW_MONEY, which fetches the cash balance again.
     */
    private void showSwitchMoneyDilaog() {
        DialogHelper.showCommonDialog("合并收益", "合并收益后，旧有收益余额将转入常规收益余额之中，确定合并收益吗？", new CallBack<Boolean>() {
            @Override
            public void onCall(Boolean aBoolean) {
                if (userPresenter != null) {
                    userPresenter.convertMoneyOld();
                }
            }
        });

    }

    /**
     * Puts plain text on the clipboard through the framework clipboard service obtained from the
     * host activity.
     */
    private void clipToBoard(String str) {// 传递要复制到剪贴板的内容进来
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(str);// 将str复制到剪贴板
    }

    @Override
    public void onResume() {
        super.onResume();
        getBanner();
    }

    /**
     * Sends nothing while offline; otherwise requests the banner list and the cash balance, whose
     * results come back through success.
     */
    private void getBanner() {
        if (!DeviceUtil.isNetworkConnected(getActivity())) {
            return;
        }
        if (userPresenter != null) {
            userPresenter.getBanner();
            userPresenter.getCashBalance();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userPresenter != null && isVisibleToUser) {
            userPresenter.getBanner();
            userPresenter.getCashBalance();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_fun0) {//进入账包
            UserWalletActivity.startActivity(activity, 1);
        }
        if (view.getId() == R.id.layout_fun3) {//我的会员
            HYTeamOldInviteActivity.startActivity(activity, 0);
        }
        if (view.getId() == R.id.layout_fun4) {//钱包页面
            UserWalletActivity.startActivity(activity, 2);
        }
        if (view.getId() == R.id.layout_level_sx) {
            // Only a saved team level of 0, taken from the last team info or level-up response,
            // reaches the apply dialog.
            if (Preference.getInt(activity, "key_team_level") == 0) {
                showHyApplyDialog();
            }
        }
        if (view.getId() == R.id.tv_code_copy) {
            // Copies the niceUid when the user has a non-empty one, otherwise the text now in
            // tv_code, which EVENT_GET_WALLET_INFO fills from the saved inviteCode.
            String inviteCode = tv_code.getText().toString();
            EnterHall.User user = MemoryModel.getInstance().getUser();
            String niceUid = null;
            if (user != null && FormatUtil.isNotEmpty(user.getNiceUid())) {
                niceUid = user.getNiceUid();
            }
            clipToBoard(niceUid != null ? niceUid : inviteCode);
            ToastUtil.show("邀请码已复制");
        }
        if (view.getId() == R.id.tv_team_count5) {
            HYTeamOldInviteActivity.startActivity(activity, 1);
        }
    }

    /**
     * Creates the dialog once and reuses it. Each call registers the confirm handler again, and
     * that handler starts teamLevelUp.
     */
    private void showHyApplyDialog() {
        if (typeHYApplyDialog == null) {
            typeHYApplyDialog = new TypeHYApplyDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeHYApplyDialog.setDataAndEvent(new TypeHYApplyDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                teamLevelUp();
            }
        });
    }

    /**
     * Sends {"level":1} on the route hall.hallHandler.teamLevelUp through the application's socket
     * client and reads the reply as a BaseResponse. An error code of 0 saves the returned level
     * and posts EVENT_TEAM_LEVEL_UP; any other code posts EVENT_ERROR_ON_SOCKET with the parsed
     * message. Results travel through EventBus so the MAIN-mode subscriber touches views on the
     * main thread. Exceptions from building or sending the request are swallowed.
     */
    private void teamLevelUp() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", 1);
            QQSApplication.getClient().request(
                    "hall.hallHandler.teamLevelUp", jsonObject.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d(TAG, "onData: " + message.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                Preference.saveInt(activity, "key_team_level", baseResponse.getTeamLevel());
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TEAM_LEVEL_UP));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Hides both level layouts, then shows the saved score in the tag; a saved score of 320 gives
     * "我的活跃值：320". A missing key reads through Preference.getInt.
     */
    private void refreshLevel() {
        int userLevel = Preference.getInt(activity, "key_team_level");
        layout_level_sx.setVisibility(View.GONE);
        layout_level.setVisibility(View.GONE);
        int teamHighScore = Preference.getInt(activity, "key_team_score");
        tv_tag1.setText(String.format("我的活跃值：%s", teamHighScore));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_TEAM_LEVEL_UP:
                ToastUtil.show("实习会员申请成功");
                refreshLevel();
                break;
            case CustomEvent.EVENT_GET_WALLET_INFO://资料改变了
                // A value starting with "http" is used as a full address; any other value is
                // prefixed with Config.CND_AVATAR.
                String avatar = Preference.getString(activity, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(activity, avatar, item_icon, true);
                    } else {
                        ImageUtil.showImg(activity, Config.CND_AVATAR + avatar, item_icon, true);
                    }
                }
                item_title.setText(Preference.getString(activity, "userName"));
                EnterHall.User user = MemoryModel.getInstance().getUser();
                // With a non-empty niceUid the styled number view replaces the plain invite code;
                // without one, the saved inviteCode is shown instead.
                if (user != null && FormatUtil.isNotEmpty(user.getNiceUid())) {
                    beautyNumView.setVisibility(View.VISIBLE);
                    tv_code.setVisibility(View.GONE);
                    beautyNumView.setBeautyTextColor(Color.WHITE);
                    beautyNumView.setBeautyBg(R.drawable.bg_invite_code);

                    String niceUid = user.getNiceUid();

                    beautyNumView.setBeautyView(niceUid);
                } else {
                    beautyNumView.setVisibility(View.GONE);
                    tv_code.setVisibility(View.VISIBLE);
                    tv_code.setText(Preference.getString(activity, "inviteCode"));
                }

                // Requests team info, whose result takes the GET_TEAM_MAIN_INFO branch of success
                // to update the score, progress bar and invite count.
                userPresenter.getTeamMainInfo();
                if (user != null) {
                    String oldMoneyStr = String.format("￥%s", FormatUtil.formatMoney(user.getMoneyOld(), null, false));
                    tv_team_count6.setText(oldMoneyStr);
                    // New earnings are the saved total minus the old earnings. For example, a
                    // saved money of 1500 and moneyOld of 400 give 1100, which
                    // FormatUtil.formatMoney formats for display.
                    int moneyBefor = Preference.getInt(activity, "money");
                    int moneyNew = moneyBefor - user.getMoneyOld();
                    tv_money_new.setText(String.format("￥%s", FormatUtil.formatMoney(moneyNew, null, false)));
                    updateOldMoneyView(user, oldMoneyStr);
                }
                break;
            case CustomEvent.EVENT_MONEY_REFRESH:
                // Recomputes the same two amounts as the wallet-info branch, without changing the
                // avatar, name or invite code.
                EnterHall.User user2 = MemoryModel.getInstance().getUser();
                if (user2 != null) {
                    String oldMoneyStr = String.format("￥%s", FormatUtil.formatMoney(user2.getMoneyOld(), null, false));
                    tv_team_count6.setText(oldMoneyStr);
                    int moneyBefor = Preference.getInt(activity, "money");
                    int moneyNew = moneyBefor - user2.getMoneyOld();
                    tv_money_new.setText(String.format("￥%s", FormatUtil.formatMoney(moneyNew, null, false)));
                    updateOldMoneyView(user2, oldMoneyStr);
                }

                break;
            case CustomEvent.EVENT_REFRESH_MAIN_UI_SETTING: //通知 重新获取后台的设置
                updateMainUISetting();
                break;
        }
    }

    /**
     * Reads the saved KEY_MAIN_UI_SHOW string through CommonHelper and applies vipPageTopBg when
     * it is non-zero; 0 keeps the layout's default image. Parse failures are swallowed so the page
     * still shows.
     */
    private void updateMainUISetting() {
        if (ivTopBg == null) {
            return;
        }
        try {
            MainUIUpdateBean updateMainUiData = CommonHelper.getUpdateMainUiData(Preference.getString(activity, "KEY_MAIN_UI_SHOW"));
            if (updateMainUiData != null && updateMainUiData.vipPageTopBg != 0) {
                ivTopBg.setImageResource(updateMainUiData.vipPageTopBg);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows one of two states. When merging is enabled in MemoryModel and
     * FormatUtil.isLessThanOn(moneyOld) is true, the merge button appears and the old amount is
     * shown in orange. In every other case the old-earnings row appears with a grey withdraw
     * prompt.
     */
    private void updateOldMoneyView(EnterHall.User user, String oldMoneyStr) {
        if (MemoryModel.getInstance().isConvertMoneyOld()) { //开启合并收入
            if (FormatUtil.isLessThanOn(user.getMoneyOld())) {//需要合并收入
                switchMoneyTv.setVisibility(View.VISIBLE);
                cashOldLl.setVisibility(View.GONE);
                cash_old_tv.setText(oldMoneyStr);
                cash_old_tv.setTextColor(0xFFFF7D00);
            } else {//不需要合并收入
                switchMoneyTv.setVisibility(View.GONE);
                cashOldLl.setVisibility(View.VISIBLE);
                cash_old_tv.setText("点击去提现");
                cash_old_tv.setTextColor(0xFF86909C);
            }
        } else { //不开启合并收益
            switchMoneyTv.setVisibility(View.GONE);
            cashOldLl.setVisibility(View.VISIBLE);
            cash_old_tv.setText("点击去提现");
            cash_old_tv.setTextColor(0xFF86909C);
        }
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
