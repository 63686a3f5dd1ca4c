/*
 * Drives the current user's profile page: nickname, main avatar, up to five extra photo slots,
 * level and number widgets, a banner, and two grids of function entries that open other screens.
 * Presenter results arrive in success(), which branches on the request code, while EventBus events
 * refresh the function lists, banner and visibility toggles. An avatar edit runs as a chain: a tap
 * sets editAvatarType and uploadIndex, request() opens a camera or album picker, onActivityResult
 * checks the file type and compresses it, and the file is uploaded. The upload response then
 * triggers editAvatar, and the edit response reloads the avatars through checkUserAvatar. Socket
 * replies go through handlers that hold weak references and repost the results as events.
 */
package com.fenrora.quqianshou.module.part3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.view.MyNestedScrollView;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.NiceAccountBean;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.StatusBarUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.adapter.MineAvatarAdapter;
import com.fenrora.quqianshou.adapter.MineFunAdapter;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.module.common.AvatarImageActivity;
import com.fenrora.quqianshou.module.common.CheckActivity;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.common.ZMActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.activity.BlackListActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part3.activity.BindInviteActivity;
import com.fenrora.quqianshou.module.part3.activity.DynamicActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.module.part3.activity.HNManagerActivity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity;
import com.fenrora.quqianshou.module.part3.activity.MyDressUpActivity;
import com.fenrora.quqianshou.module.part3.activity.RzActivity;
import com.fenrora.quqianshou.module.part3.activity.SettingActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.part3.activity.UserEdit2Activity;
import com.fenrora.quqianshou.module.part3.activity.UserEditActivity;
import com.fenrora.quqianshou.module.part4.activity.BeautyPreviewActivity;
import com.fenrora.quqianshou.module.part4.activity.CodeActivity;
import com.fenrora.quqianshou.module.part4.activity.HYTeamOldInviteActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.EditUserAvatarBean;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.basicResponse.UploadAvatarBean;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.basicResponse.UserAvatarBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.CommonResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MainTabChangeListener;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.NiceAccountDialogUtils;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.popup.PopupPhotoBottomView;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.AvatarOperationDialog;
import com.fenrora.quqianshou.widget.BeautyNumView;
import com.fenrora.quqianshou.widget.BeautySetDialog;
import com.fenrora.quqianshou.widget.LevelView;
import com.fenrora.quqianshou.widget.TypeAvatarTipDialog;
import com.fenrora.quqianshou.widget.TypeRZ2Dialog;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter attached in onCreateView can deliver results. As the click
 * listener, it handles the avatar, detail and dress-up views registered in onCreateView.
 */
public class MineFragment extends Fragment implements UserView,View.OnClickListener {

    private static final String TAG = "MineFragment";
    /**
     * Argument key that onCreateView reads a serialized MainUIUpdateBean from; a nonzero
     * minePageTopBg in it replaces the top view's background.
     */
    public final static String PARAMS_UI_REPLACE = "PARAMS_UI_REPLACE";

    /**
     * Both codes go to ZYPhotoHelper and are accepted together in onActivityResult, so camera and
     * album results share the same compress-and-upload path.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    private long pressTime;

    /**
     * Cap on mList; while the list is shorter, success() appends one empty slot of type -1 so the
     * grid shows an add entry.
     */
    private static final int MAX_AVATAR_NUM = 5; //最大头像数
    private MineAvatarAdapter adapter;
    /**
     * Extra photos excluding the main avatar: type 1 approved, 0 under review, -1 the empty add
     * slot, as built in success(). The item at adapter position p is server index p + 1.
     */
    private ArrayList<UploadAvatarBean> mList; //头像列表
    /**
     * Server-side index of the slot being edited: 0 for the main avatar, p + 1 for slot position
     * p. Read by editAvatar and delAvatar.
     */
    private int uploadIndex;//上传的头像index
    private ImageView mine_avatar; //头像
    private ImageView vipAliasIv; //vip别名
    private TextView mine_name;

    private MainActivity activity;

    private boolean inited = false;
    private IWXAPI api;
    private LevelView levelView;

    private BeautyNumView beautyNumView;
    private UserPresenter userPresenter;
    private ImageView mIvAvatarTag;
    private LinearLayout mLlHint;
    private TypeAvatarTipDialog typeAvatarTipDialog; // 上传头像引导
    private TypeRZ2Dialog typeRZ2Dialog;
    private TextView mTvCheckAvatar;

    /**
     * Set before the picker opens or the edit request is sent, and read again when the
     * UPLOAD_AVATAR and EDIT_USER_AVATAR responses arrive, so it must not change between request
     * and response.
     */
    private int editAvatarType; //修改头像方式 1:新增 2:替换 3:互换 4:删除
    /**
     * Path returned by the operation dialog when its 18000 action is chosen; cleared at the start
     * of every dialog confirm.
     */
    private String replacePath;
    /**
     * File name returned by the upload response, sent as the "avatar" value in editAvatar.
     */
    private String uploadAvatar;
    /**
     * Last CHECK_USER_AVATAR response; it stays null until the first one arrives, which makes a
     * tap on the main avatar return early.
     */
    private UserAvatarBean userAvatarBean;

    View mine_invite_layout;
    private RelativeLayout layout_dd_unselected;
    private RelativeLayout layout_dd_selected;
    private LinearLayout layout_dudao;
    private LinearLayout layout_ship_userinfo;

    /**
     * True while the server reports a pending avatar under review; it blocks taps on the main
     * avatar.
     */
    private boolean avatatCheckState = false;
    private View address_tip;
    private View beautyGetView;
    private BeautySetDialog beautySetDialog;
    /**
     * Makes the upload guide dialog appear at most once per fragment instance.
     */
    private boolean tipShowed;
    /**
     * 0 at start, 1 after onResume, 2 after setUserVisibleHint(true). The avatar guide dialog
     * appears only in state 2.
     */
    private int showState = 0;
    private ImageView iv_banner;
    /**
     * Created in onCreateView; startPreview does nothing while it is null.
     */
    private PermissionHelper permissionHelper;


    public MineFragment() {

    }

    /**
     * Branches on requestCode, and each branch checks the response type first, so a response of an
     * unexpected class is ignored.
     */
    @Override
    public void success(int requestCode, Object response) {
        Log.d(TAG, "success: " + response.toString());
        switch (requestCode) {
            case UserView.GET_MAIN_PAGE:// 获取首页信息
                if (response instanceof MainPageResponse) {
                    // Marks the main page as loaded, so a later EVENT_GET_MAIN_PAGE does not fetch
                    // it again.
                    inited = true;
                    MainPageResponse bean = (MainPageResponse) response;
                    request2();
                    // An empty nickname shows the fallback text. The stored "userName" may later
                    // be overwritten by the nickName from CHECK_USER_AVATAR.
                    mine_name.setText(FormatUtil.isNotEmpty(bean.getNickName()) ? bean.getNickName() : "暂无");
                    Preference.saveString(activity, "userName", bean.getNickName());
                    if (levelView != null) {
                        levelView.setViewData(bean);
                    }
                    if (beautyNumView != null) {
                        beautyNumView.setViewData(bean);
                    }
                    Preference.saveString(activity, "age", bean.getAge());
                    Preference.saveString(activity, "cdAge", bean.getCdAge());
                }
                break;
            case UserView.CHECK_USER_AVATAR:// 获取用户信息
                if (response instanceof UserAvatarBean) {
                    userAvatarBean = (UserAvatarBean) response;
                    List<String> avatar = userAvatarBean.avatar;

                    // The review label is hidden first and shown again further down only when a
                    // pending checkAvatar exists.
                    mTvCheckAvatar.setVisibility(View.GONE);
                    // A nickname under review takes priority over the approved one; if both are
                    // empty, the current text stays.
                    if (!TextUtils.isEmpty(userAvatarBean.checkNickName)) {
                        mine_name.setText(userAvatarBean.checkNickName);
                    } else if (!TextUtils.isEmpty(userAvatarBean.nickName)) {
                        mine_name.setText(userAvatarBean.nickName);
                    }
                    //本地存储用户昵称，个人签名
                    Preference.saveString(getContext(), "userName", userAvatarBean.nickName);
                    Preference.saveString(getContext(), "user_check_nick_name", userAvatarBean.checkNickName);
                    Preference.saveString(getContext(), "user_check_declaration", userAvatarBean.checkDeclaration);
                    Preference.saveString(getContext(), "user_declaration", userAvatarBean.declaration);

                    // Reset here and set again only in the pending-avatar branch below, so the
                    // flag follows the latest response.
                    avatatCheckState = false;

                    // The slot list is rebuilt from scratch on every response, so the grid mirrors
                    // the server state rather than local edits.
                    mList.clear();

                    // The review hint shows when any of the four pending fields (avatar, photos,
                    // declaration, nickname) is non-empty; scrolling the page hides it again.
                    if (FormatUtil.isNotEmpty(userAvatarBean.checkAvatar)
                            || !CommonHelper.isEmpty(userAvatarBean.checkPhoto)
                            || FormatUtil.isNotEmpty(userAvatarBean.checkDeclaration)
                            || FormatUtil.isNotEmpty(userAvatarBean.checkNickName)) {
                        mLlHint.setVisibility(View.VISIBLE);
                    } else {
                        mLlHint.setVisibility(View.GONE);
                    }


                    // Entry 0 is the main avatar. Names starting with "http" load as they are;
                    // other names get the CND_AVATAR_MID prefix, so "a.jpg" loads from
                    // Config.CND_AVATAR_MID + "a.jpg".
                    if (!CommonHelper.isEmpty(avatar) && avatar.size() > 0) {
                        String headImg = avatar.get(0);
                        if (FormatUtil.isNotEmpty(headImg)) {
                            if (headImg.startsWith("http")) {
                                ImageUtil.showImg(getContext(), headImg, mine_avatar, true);
                            } else {
                                ImageUtil.showImg(getContext(), Config.CND_AVATAR_MID + headImg, mine_avatar, true);
                            }
                            //本地存储头像地址
                            Preference.saveString(activity, "avatar", headImg);
                        } else {
                            // With no usable avatar, the default image follows the stored gender:
                            // 2 picks the girl image and any other value the boy image.
                            if (Preference.getInt(activity, "userGender") == 2) {
                                ImageUtil.showImg(activity, R.mipmap.default_girl, mine_avatar, true);
                            } else {
                                ImageUtil.showImg(activity, R.mipmap.default_boy, mine_avatar, true);
                            }
                        }
                    } else {
                        if (Preference.getInt(activity, "userGender") == 2) {
                            ImageUtil.showImg(activity, R.mipmap.default_girl, mine_avatar, true);
                        } else {
                            ImageUtil.showImg(activity, R.mipmap.default_boy, mine_avatar, true);
                        }
                    }

                    // With no avatar under review, the tag icon shows. The guide needs a non-null,
                    // empty avatar list, no earlier showing and showState 2, so a resume alone
                    // (state 1) does not trigger it.
                    if (FormatUtil.isEmpty(userAvatarBean.checkAvatar)) {
                        mIvAvatarTag.setVisibility(View.VISIBLE);
                        //弹出引导
                        if (avatar != null && !tipShowed && avatar.size() == 0 && showState == 2) {
                            // tipShowed is set before showing the dialog so that later responses
                            // do not repeat it; the posted event lets other listeners react to the
                            // guide.
                            tipShowed = true;
                            showAvatarTipDialog();
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AVATAR_TIP));
                        }
                    } else {
                        // A pending avatar replaces the displayed image with the one under review
                        // and sets avatatCheckState so taps on the avatar are refused.
                        mIvAvatarTag.setVisibility(View.GONE);

                        String headImg = userAvatarBean.checkAvatar;

                        mTvCheckAvatar.setVisibility(View.VISIBLE);
                        avatatCheckState = true;
                        //显示审核头像
                        if (FormatUtil.isNotEmpty(headImg)) {
                            if (headImg.startsWith("http")) {
                                ImageUtil.showImg(getContext(), headImg, mine_avatar, true);
                            } else {
                                ImageUtil.showImg(getContext(), Config.CND_AVATAR_MID + headImg, mine_avatar, true);
                            }
                        }
                    }

                    // Entries from index 1 on become approved slots, since index 0 is shown as the
                    // main avatar. For example, avatar [A, B, C] produces slots B and C.
                    if (avatar != null && avatar.size() > 1) {
                        for (int i = 1; i < avatar.size(); i++) {//从1开始 去除头像
                            UploadAvatarBean bean1 = new UploadAvatarBean();
                            bean1.avatar = avatar.get(i);
                            bean1.type = 1;
                            mList.add(bean1);
                        }
                    }

                    // A pending photo without oldPhoto is appended as a new review slot (type 0).
                    // One with oldPhoto overwrites the slot whose avatar equals it and marks it
                    // type 0; with no match, the list is unchanged.
                    List<UserAvatarBean.CheckPhotoBean> checkPhoto = userAvatarBean.checkPhoto;
                    if (checkPhoto != null && checkPhoto.size() > 0) {
                        for (int i = 0; i < checkPhoto.size(); i++) {
                            if (FormatUtil.isEmpty(checkPhoto.get(i).oldPhoto)) {
                                //增加审核中的图片
                                UploadAvatarBean bean1 = new UploadAvatarBean();
                                bean1.avatar = checkPhoto.get(i).photo;
                                bean1.type = 0;
                                mList.add(bean1);
                            } else {
                                //替换的图片
                                for (int j = 0; j < mList.size(); j++) {
                                    if (mList.get(j).avatar.equals(checkPhoto.get(i).oldPhoto)) {
                                        mList.get(j).avatar = checkPhoto.get(i).photo;
                                        mList.get(j).type = 0;
                                    }
                                }
                            }
                        }
                    }

                    // The add slot is appended only below five items. Two approved plus one
                    // pending photo gives 3 items, so an add slot makes 4; five real items get
                    // none.
                    if (mList.size() < MAX_AVATAR_NUM) {
                        UploadAvatarBean bean = new UploadAvatarBean();
                        bean.avatar = "";
                        bean.type = -1;
                        mList.add(bean);
                    }
                    adapter.setData(mList);


                    //vip背景
                    EnterHall.User user = MemoryModel.getInstance().getUser();
                    // The VIP alias image comes from the in-memory user and is hidden when there
                    // is no user or the alias is empty.
                    if (user != null && FormatUtil.isNotEmpty(user.getVipAlias())) {
                        vipAliasIv.setVisibility(View.VISIBLE);
                        GlideHelper.loadVipAliasImage(vipAliasIv, user.getVipAlias(), FormatUtil.dip2Pixel(32));
                    } else {
                        vipAliasIv.setVisibility(View.GONE);
                    }
                }
                break;
            // The upload only records the returned name; the follow-up edit is "replace" for type
            // 2 and "add" for type 1, and other types send nothing.
            case UserView.UPLOAD_AVATAR:// 上传头像 然后进行服务器更新
                if (response instanceof UploadResponse) {
                    //根据修改方式执行修改头像接口
                    UploadResponse uploadResponse = (UploadResponse) response;
                    uploadAvatar = uploadResponse.getName();
                    if (editAvatarType == 2) {
                        editAvatar("replace");
                    } else if (editAvatarType == 1) {
                        editAvatar("add");
                    }
                }
                break;
            case UserView.EDIT_USER_AVATAR:
                if (response instanceof EditUserAvatarBean) {
                    // The toast text depends on the operation type. Every successful edit then
                    // reloads the avatars so the slots reflect the server's result.
                    switch (editAvatarType) {
                        case 1:
                        case 2:
                            ToastUtil.show("上传成功");
                            break;
                        case 3:
                            ToastUtil.show("操作成功");
                            break;
                        case 4:
                            ToastUtil.show("删除成功");
                            break;
                    }
                    userPresenter.checkUserAvatar();
                }
                break;
            case UserView.GET_ADDRESS_CHECK:
                // The address tip's visibility follows the isAddressNotice flag of the response.
                if (response instanceof BaseResponse) {
                    if (((BaseResponse) response).isAddressNotice()) {
                        Log.d(TAG, "success: GET_ADDRESS_CHECK");
                        address_tip.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "success: GET_ADDRESS_CHECK GONE");
                        address_tip.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the presenter's message as a toast; editAvatarType and uploadIndex are left as they
     * were.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * The bundle must be non-null, because onCreateView calls requireArguments, which throws when
     * no arguments were set.
     */
    public static MineFragment NewInstance(Bundle bundle) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // Rebuilds the function grids because the preferences behind them may have changed
        // elsewhere, then marks the resumed state and reloads avatar info.
        super.onResume();
        refreshData();
        showState = 1;
        userPresenter.checkUserAvatar();
    }

    /**
     * Created once and reused on later calls.
     */
    private void showBeautySetDialog() {
        if (beautySetDialog == null) {
            beautySetDialog = new BeautySetDialog(activity, R.style.UserPreferDialogStyle);
        }
        beautySetDialog.setDataAndEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The serialized bean may be absent (null), which the data != null check below handles.
        MainUIUpdateBean data = (MainUIUpdateBean) requireArguments().getSerializable(PARAMS_UI_REPLACE);

        View view = inflater.inflate(R.layout.fragment_part_mine, container, false);
        view.findViewById(R.id.rl_my_zuoji).setOnClickListener(this);
        MyNestedScrollView scrollView = view.findViewById(R.id.scrollView);
        // Any scroll hides the review hint.
        scrollView.setMyOnScrollChanged(new MyNestedScrollView.OnMyScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                mLlHint.setVisibility(View.GONE);
            }
        });

        View topView = view.findViewById(R.id.view_partMine_top);
        if (data != null) {
            if (data.minePageTopBg != 0) {
                topView.setBackgroundResource(data.minePageTopBg);
            }
        }
        beautyGetView = view.findViewById(R.id.beauty_num_get_tv);
        // Opens the account dialog with the bean currently held in MemoryModel.
        beautyGetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NiceAccountBean account = MemoryModel.getInstance().getNiceAccountBean();
                NiceAccountDialogUtils.showNiceAccountDialog(getActivity(), account);
            }
        });
        address_tip = view.findViewById(R.id.address_tip);
        // Setting a listener, even null, makes the tip view clickable, so taps on it are consumed
        // instead of reaching views behind it.
        address_tip.setOnClickListener(null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address_tip.setVisibility(View.GONE);
            }
        });

        iv_banner = view.findViewById(R.id.iv_banner);
        mIvAvatarTag = view.findViewById(R.id.iv_avatar_tag);
        mTvCheckAvatar = view.findViewById(R.id.tv_check_avatar);
        mLlHint = view.findViewById(R.id.ll_hint);
        // Moves the hint below the status bar by using the bar height as top margin; the cast
        // requires the hint's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLlHint.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        mLlHint.setLayoutParams(layoutParams);

        layout_dudao = view.findViewById(R.id.layout_dudao);
        layout_ship_userinfo = view.findViewById(R.id.layout_ship_userinfo);

        layout_dd_unselected = view.findViewById(R.id.layout_dd_unselected);
        layout_dd_selected = view.findViewById(R.id.layout_dd_selected);

        //跳转个人主页
        EditText et_user_id = view.findViewById(R.id.et_user_id);
        TextView tv_search_user = view.findViewById(R.id.tv_search_user);
        tv_search_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed on as the user id without format checks; only an empty field
                // is refused.
                String inviteIdStr = et_user_id.getText().toString().toString();
                if (TextUtils.isEmpty(inviteIdStr)) {
                    ToastUtil.show("请输入id");
                    return;
                }
                UserDetailPageActivity.startActivity(activity, inviteIdStr);
            }
        });

        // Sends the socket toggle request; the layout changes only when the reply comes back as
        // EVENT_SPEAKER_HIDE.
        layout_dudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSpeakerHide();
            }
        });

        // The lists must exist before the adapters and before refreshData below fills them.
        fun1List = new ArrayList<>();
        fun2List = new ArrayList<>();

        RecyclerView recyclerView1 = view.findViewById(R.id.funRecyclerView1);
        RecyclerView recyclerView2 = view.findViewById(R.id.funRecyclerView2);

        // The value returned by a grid tap is matched against the function codes in showFun.
        funAdapter2 = new MineFunAdapter(activity, fun2List, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                showFun(pos);
            }
        });
        // Four columns; nested scrolling is turned off so the outer scroll view handles all
        // scrolling.
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView2.setAdapter(funAdapter2);


        funAdapter1 = new MineFunAdapter(activity, fun1List, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                showFun(pos);
            }
        });
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView1.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView1.setAdapter(funAdapter1);

        // Fills both function lists on creation; onResume and several events call it again.
        refreshData();

        // Attached before any presenter call; onDestroy detaches it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mine_avatar = view.findViewById(R.id.mine_avatar);
        mine_avatar.setOnClickListener(this);
        mine_name = view.findViewById(R.id.mine_name);

        beautyNumView = view.findViewById(R.id.beauty_num_view);
        levelView = view.findViewById(R.id.mine_level_view);
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        // Five columns, matching MAX_AVATAR_NUM.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        mList = new ArrayList<>();
        adapter = new MineAvatarAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                Log.d(TAG, "onItemClick: " + pos);
                // An empty slot starts an add upload only when the user has an approved avatar and
                // photoCount is below photoLimit. The server index is pos + 1, so tapping the
                // third slot (pos 2) targets index 3.
                if (pos < mList.size()) {
                    if (!FormatUtil.isNotEmpty(mList.get(pos).avatar)) {
                        if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
                            ToastUtil.show("您还没有头像，头像审核通过后在上传图片");
                            return;
                        } else if (userAvatarBean.photoCount >= userAvatarBean.photoLimit) {
                            ToastUtil.show("上传次数已达上线");
                            return;
                        }
                        uploadIndex = pos + 1;
                        editAvatarType = 1;
                        request();
                    } else {
                        // Photos under review (type 0) cannot be replaced, deleted or viewed from
                        // here.
                        if (mList.get(pos).type == 0) {
                            ToastUtil.show("图片审核中");
                            return;
                        }

                        uploadIndex = pos + 1;
                        AvatarOperationDialog selectAvatarDialog = new AvatarOperationDialog(activity);
                        selectAvatarDialog.setCanceledOnTouchOutside(true);
                        selectAvatarDialog.setDataAndEvent(mList.get(pos).avatar, pos, new AvatarOperationDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int action, String path) {
                                Log.d(TAG, "onConfirm: ");
                                // Cleared before every action so a stale path from an earlier
                                // choice is not reused.
                                replacePath = null;

                                switch (action) {
                                    case 18000:
                                        replacePath = path;
                                        editAvatarType = 2;
                                        request();
                                        break;
                                    case 18001:
                                        // Deletion is refused when the list holds one item or
                                        // fewer, for example when it contains only the add slot.
                                        if (mList.size() <= 1) {
                                            ToastUtil.show("无法进行删除操作");
                                        } else {
                                            editAvatarType = 4;
                                            delAvatar();
                                        }
                                        break;
                                    case 18003:
                                        AvatarImageActivity.startActivity(activity, mList, path);
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        vipAliasIv = view.findViewById(R.id.special_tag_iv);

        ImageView layout_detail = view.findViewById(R.id.layout_detail);
        ImageUtil.showImg(activity, R.mipmap.ic_mine_top_detail, layout_detail, false);
        layout_detail.setOnClickListener(this);

        // Allows horizontal drags only, with no swipe. The origin and final target are recorded
        // during the drag, and the reorder is applied once in clearView.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            int swapOldPosition = 0;
            int swapNewPosition = 0;
            Boolean isFirstTouch = true;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                int position = viewHolder.getAdapterPosition();
                // While the list is below five, its last item is the add slot and cannot be
                // dragged. Slots that are not approved (type other than 1) are fixed as well.
                if (position == mList.size() - 1 && mList.size() < 5) {
                    dragFlags = 0;
                } else if (position != -1 && mList.get(position).type != 1) {
                    dragFlags = 0;
                } else {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Only the first onMove of a drag records the origin; later moves update the
                // target, so a multi-step drag produces one swap from origin to final position.
                if (isFirstTouch) {
                    swapOldPosition = viewHolder.getAdapterPosition();
                }
                swapNewPosition = target.getAdapterPosition();
                isFirstTouch = false;
                // Returning true lets the drag continue without moving adapter items; mList
                // changes only in clearView.
                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Swaps only when the final target is approved and differs from the origin.
                // Dragging position 0 onto 2 swaps mList[0] and mList[2] and sends server indices
                // 1 and 3; a tap without a move leaves both at 0 and is skipped.
                if (mList.get(swapNewPosition).type == 1 && swapOldPosition != swapNewPosition) {
                    swap(mList, swapOldPosition, swapNewPosition);
                    adapter.setData(mList);
                    swapAvatar(swapOldPosition, swapNewPosition);
                }
                // Resets the drag state so the next drag records a new origin.
                swapOldPosition = 0;
                swapNewPosition = 0;
                isFirstTouch = true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Registered against this fragment, so permission results arrive here.
        permissionHelper=new PermissionHelper(this);
        updateBannerViewInfo();
        // Dark status-bar icons with a 0.2 alpha fallback for this page.
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();
        return view;
    }

    /**
     * Reads the banner list cached as JSON in preferences and uses only its first entry. Parse
     * errors are swallowed, leaving the banner as it was.
     */
    private void updateBannerViewInfo() {
        if (iv_banner==null||activity==null){
            return;
        }
        try {
            String bannerListStr = Preference.getString(activity, "KEY_MINE_BANNER_LIST");
            if (FormatUtil.isNotEmpty(bannerListStr)) {
                // A TypeToken is required so Gson can build a typed list from the generic
                // declaration.
                List<BannerResponse.BannerList> bannerList = new Gson().fromJson(bannerListStr, new TypeToken<List<BannerResponse.BannerList>>() {
                }.getType());
                if (CommonHelper.isEmpty(bannerList)) {
                    iv_banner.setVisibility(View.GONE);
                } else {
                    BannerResponse.BannerList bannerResponse = bannerList.get(0);
                    if (FormatUtil.isNotEmpty(bannerResponse.getImg())) {
                        iv_banner.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(activity, Config.CND_BANNER + bannerResponse.getImg(), iv_banner, false, FormatUtil.Dp2Px(activity, 8));
                    } else {
                        iv_banner.setVisibility(View.GONE);
                    }

                    // Type 2 with a URL opens the web page. Otherwise the image path is checked
                    // against several keywords, and each keyword it contains starts its own
                    // screen, so one path could start more than one.
                    iv_banner.setOnClickListener(view -> {
                        if (bannerResponse.getType()==2&&FormatUtil.isNotEmpty(bannerResponse.getUrl())) {
                            WebActivity.startActivity(activity,bannerResponse.getUrl(),"3");
                        }else {
                            String img = Config.CND_BANNER + bannerResponse.getImg();
                            if (FormatUtil.isNotEmpty(img)) {
                                if (img.contains("recommend")) {
                                    ZMActivity.startActivity(activity);
                                }
                                if (img.contains("national")) {
                                    Active101Activity.startActivity(activity);
                                }
                                if (img.contains("newYear")) {
                                    YuanDanActivity.start(activity,401);
                                }
                                if (img.contains("inviteActivity")){
                                    InviteFriendActivity.startAction(activity,0);
                                }
                                if (img.contains("salute")){
                                    SaluteActivity.start(activity,404);
                                }
                            }
                        }
                    });
                }
            } else {
                iv_banner.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * List.set returns the old element, so one nested call swaps two entries. With [a, b, c], i =
     * 0, j = 2: set(2, a) returns c, then set(0, c) gives [c, b, a].
     */
    private static <E> void swap(List<E> list, int i, int j) {
        final List<E> l = list;
        l.set(i, l.set(j, l.get(i)));
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Calls made before onCreateView find userPresenter null and are ignored. Becoming visible
     * sets showState 2, which permits the guide dialog, and reloads avatar info.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userPresenter != null && isVisibleToUser) {
            showState = 2;
            userPresenter.checkUserAvatar();
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar branch checks, in order: a pending review blocks the tap, a missing response
        // returns, and a null avatar list only reports an exhausted upload limit.
        switch (view.getId()) {
            case R.id.mine_avatar:
                //头像审核中 禁止点击
                if (avatatCheckState) {
                    ToastUtil.show("头像审核中");
                    return;
                }
                if (userAvatarBean == null) {
                    return;
                }
                if (userAvatarBean.avatar == null) {
                    if (userAvatarBean.avatarCount >= userAvatarBean.avatarLimit) {
                        ToastUtil.show("上传次数已达上线");
                    }
                    return;
                }
                // Index 0 is the main avatar. An empty list goes straight to the picker as an add;
                // otherwise the dialog offers replace (18000) and view (18003).
                uploadIndex = 0;
                if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
                    editAvatarType = 1;
                    request();
                } else {
                    AvatarOperationDialog dialog = new AvatarOperationDialog(activity);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setDataAndEvent(userAvatarBean.avatar.get(0), -1, new AvatarOperationDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action, String path) {
                            Log.d(TAG, "onConfirm: ");
                            replacePath = null;
                            switch (action) {
                                case 18000:
                                    replacePath = path;
                                    editAvatarType = 2;
                                    request();
                                    break;
                                case 18003:
                                    //查看头像大图
                                    UploadAvatarBean bean = new UploadAvatarBean();
                                    // The viewer receives a one-item list holding the main avatar
                                    // as an approved entry.
                                    bean.avatar = userAvatarBean.avatar.get(0);
                                    bean.type = 1;
                                    ArrayList<UploadAvatarBean> list = new ArrayList<>();
                                    list.add(bean);
                                    AvatarImageActivity.startActivity(activity, list, path);
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.layout_detail:
                UserDetailPageActivity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case R.id.rl_my_zuoji:
                //坐骑装扮
                MyDressUpActivity.start(activity);
                break;
        }
    }

    /**
     * Requests the camera permission first; the beauty preview opens only in the granted callback.
     */
    private void startPreview() {
        if (permissionHelper==null) {
            return;
        }
        // Requests the camera permission; only a grant, via onGranted, leads to the preview.
        permissionHelper.request(Manifest.permission.CAMERA, PermissionScene.camera, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                BeautyPreviewActivity.start(getContext());
            }
        });
    }


    /**
     * Function codes shown in the two grids, filled by refreshData and interpreted by showFun.
     */
    ArrayList<Integer> fun1List;
    ArrayList<Integer> fun2List;
    MineFunAdapter funAdapter1;
    MineFunAdapter funAdapter2;

    /**
     * Maps a function code to a screen or action; codes not listed do nothing.
     */
    private void showFun(int type) {
        switch (type) {
            case 1:
                UserEditActivity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case 2:
                UserEdit2Activity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            // The recharge entry needs a bound phone; without one, the mobile login screen opens
            // instead.
            case 3:
                //充值
                if (!DeviceUtil.checkPhoneBind(getContext())) {
                    LoginMobileActivityNew.startActivity(getContext());
                } else {
                    UserDiamondActivity.startActivity(activity, 201);
                }
                break;
            case 4:
                // Switches to tab 2 only when the host implements MainTabChangeListener.
                if(getActivity() instanceof MainTabChangeListener){
                    ((MainTabChangeListener) getActivity()).switchTab(2);
                }
                break;
            case 19:
                //收货地址
                CommonHelper.toHtmlUrl(activity, "address");
                break;
            case 5:
                //主播认证
                RzActivity.startActivity(activity);
                break;
            case 6:
                //主播管理
                HNManagerActivity.startActivity(activity);
                break;
            case 7:
                //美颜预览
                startPreview();
                break;
            case 8:
                //个人动态
                DynamicActivity.startActivity(activity);
                break;
            case 11:
                //绑定房间邀请码
                CodeActivity.startActivity(activity);
                break;
            case 12:
                //绑定邀请人
                BindInviteActivity.startActivity(activity);
                break;
            case 14:
                JBActivity.startActivity(activity);
                break;
            case 15:
                //实名认证
                CheckActivity.startActivity(activity);
                break;
            case 16:
                //设置
                SettingActivity.startActivity(activity);
                break;
            case 18:
                //旧的组队
                HYTeamOldInviteActivity.startActivity(activity,0);
                break;
            case 20:
                //黑名单
                BlackListActivity.startAction(getActivity());
                break;
            case 22://客服
                ShareHelper.jumpToCustomer(getContext(), "mine");
                break;
            case 23:
                //亲密度
                LoverRecordNewActivity.start(activity, Preference.getString(activity, "userId"));
                break;
            case 24:
                //守护
                GuardianActivity.start(activity, Preference.getString(activity, "userId"));
                break;
            case 21:
                //坐骑列表
                MyDressUpActivity.start(activity);
                break;
            case 30:
                //vip等级
                CommonHelper.toHtmlUrl(activity, "vipRank");
                break;
        }

    }


    /**
     * True only when the config exists, its countdown is present and the countdown is zero or
     * below; it gates function code 30.
     */
    private boolean enableShowDanmuOpen() {
        ConfigResponse config = MemoryModel.getInstance().getMsgConfig();
        return config != null && config.getRankCountDown() != null && config.getRankCountDown() <= 0;
    }

    //刷新功能列表
    private void refreshData() {
        // Rebuilds both lists in a fixed order with three conditional entries: 30 when the
        // countdown has ended, 6 when key_host_count > 0, and 12 when key_invite_bind is set. With
        // none of them, the first grid is 1, 3, 4, 5, 7, 8.
        fun1List.clear();
        fun2List.clear();

        fun1List.add(1);
        fun1List.add(3);
        fun1List.add(4);

        if (enableShowDanmuOpen()) {
            fun1List.add(30);
        }

        fun1List.add(5);
        if (Preference.getInt(activity, "key_host_count") > 0) {
            fun1List.add(6);
        }

        fun1List.add(7);
        fun1List.add(8);
        fun2List.add(11);

        if (Preference.getBoolean(activity, "key_invite_bind")) {
            fun2List.add(12);
        }

        fun2List.add(18);
        fun2List.add(15);
        fun2List.add(14);
        fun2List.add(19);
        fun2List.add(23);
        fun2List.add(24);
        fun2List.add(21);
        fun2List.add(20);
        fun2List.add(22);
        fun2List.add(16);

        // Pushes the rebuilt lists to the adapters so the grids redraw.
        funAdapter1.setData(fun1List);
        funAdapter2.setData(fun2List);
    }


    private void request2() {

    }

    /**
     * Creates and registers the API instance once; later calls reuse it.
     */
    private void regToWx() {
        if (api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            // 应用程序id
            api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER", true);
            // 将应用的appId注册到微信
            api.registerApp("WX_APP_ID_PLACEHOLDER");
        }
    }

    /**
     * Sends the slot index, the operation name and the uploaded file name; the result comes back
     * as EDIT_USER_AVATAR in success().
     */
    public void editAvatar(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(uploadIndex));
        map.put("type", type);
        map.put("avatar", uploadAvatar);
        userPresenter.editUserAvatar(map);
    }

    /**
     * Sets type 3 for the result toast and converts the 0-based list positions to server indices,
     * so 0 and 2 become "1" and "3".
     */
    public void swapAvatar(int oldPos, int newPos) {
        editAvatarType = 3;

        Map<String, String> map = new HashMap<>();
        map.put("type", "swap");
        map.put("index1", String.valueOf(oldPos + 1));
        map.put("index2", String.valueOf(newPos + 1));
        userPresenter.editUserAvatar(map);
    }

    /**
     * Deletes at the uploadIndex set by the preceding slot tap.
     */
    public void delAvatar() {
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(uploadIndex));
        map.put("type", "remove");
        userPresenter.editUserAvatar(map);
    }

    /**
     * Runs on the main thread, so each branch may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Rebuilds the function grids.
            case CustomEvent.EVENT_REFRESH_LEVEL_FUN:
                refreshData();
                break;
            case 204:
                if (activity != null && !activity.isDestroyed() && isAdded()) {
                }
                break;
            // The main page and address check are requested only until a successful response sets
            // inited.
            case CustomEvent.EVENT_GET_MAIN_PAGE:
                refreshData();
                if (!inited) {
                    getMainPage(Preference.getString(activity, "userId"));
                    userPresenter.getAddressCheck();
                }
                break;
            case CustomEvent.EVENT_TASK_STATE:
                updateBannerViewInfo();
                break;
            case CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE:
                // Refetches the main page regardless of inited.
                getMainPage(Preference.getString(activity, "userId"));
                break;
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                //修改头像成功
                if (mList.size() > 1) {
                    // Shows mList's first entry, prefixed with CND_AVATAR unless it starts with
                    // "http", and stores it; with one item or fewer, the gender default is shown
                    // instead.
                    String headImg = mList.get(0).avatar;
                    if (headImg.startsWith("http")) {
                        ImageUtil.showImg(getContext(), headImg, mine_avatar, true);
                    } else {
                        ImageUtil.showImg(getContext(), Config.CND_AVATAR + headImg, mine_avatar, true);
                    }

                    //本地存储头像地址
                    Preference.saveString(activity, "avatar", headImg);
                } else {
                    if (Preference.getInt(activity, "userGender") == 2) {
                        ImageUtil.showImg(activity, R.mipmap.default_girl, mine_avatar, true);
                    } else {
                        ImageUtil.showImg(activity, R.mipmap.default_boy, mine_avatar, true);
                    }
                }

                // Looks for an existing add slot so a second one is not appended.
                boolean flag = false;
                for (UploadAvatarBean b : mList) {
                    if (b.type == -1) {
                        flag = true;
                        break;
                    }
                }

                // Appends an empty slot only below the cap and when none exists; its type is not
                // set here.
                if (mList.size() < MAX_AVATAR_NUM && !flag) {
                    UploadAvatarBean bean = new UploadAvatarBean();
                    bean.avatar = "";
                    mList.add(bean);
                }
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_SPEAKER_HIDE:
                // Content "0" shows the unselected layout and stores 0. Any other content shows
                // the selected layout and stores 1 for "1", otherwise 2.
                if ("0".equals(event.getContent())) {
                    layout_dd_unselected.setVisibility(View.VISIBLE);
                    layout_dd_selected.setVisibility(View.GONE);
                    Preference.saveInt(activity, "userHide", 0);
                } else {
                    layout_dd_unselected.setVisibility(View.GONE);
                    layout_dd_selected.setVisibility(View.VISIBLE);
                    if ("1".equals(event.getContent())) {
                        Preference.saveInt(activity, "userHide", 1);
                    } else {
                        Preference.saveInt(activity, "userHide", 2);
                    }
                }
                break;
            // Reloads avatar info when another screen signals a change in review state.
            case CustomEvent.EVENT_UPDATE_CHECK_STATE:
                if (userPresenter != null)
                    userPresenter.checkUserAvatar();
                break;
            // Confirming the guide starts an add upload through the picker.
            case CustomEvent.EVENT_AVATAR_TIP_CONFIRM:
                editAvatarType = 1;
                request();
                break;
            // The layout behind the speaker-hide toggle is shown only when key_super_model is set;
            // its selected state then follows the stored userHide value, where 0 means unselected.
            case CustomEvent.EVENT_REFRESH_ROLE:
                refreshData();
                if (layout_dudao != null
                        && layout_dd_unselected != null
                        && layout_dd_selected != null) {
                    //是否有潜水图标
                    if (Preference.getBoolean(activity, "key_super_model")) {
                        layout_dudao.setVisibility(View.VISIBLE);
                        layout_ship_userinfo.setVisibility(View.VISIBLE);

                        if (Preference.getInt(activity, "userHide") == 0) {
                            layout_dd_unselected.setVisibility(View.VISIBLE);
                            layout_dd_selected.setVisibility(View.GONE);
                        } else {
                            layout_dd_unselected.setVisibility(View.GONE);
                            layout_dd_selected.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_dudao.setVisibility(View.GONE);
                        layout_ship_userinfo.setVisibility(View.GONE);
                    }
                }
                break;
            // Content "y" shows the get entry; any other value, including empty, hides it.
            case CustomEvent.EVENT_SHOW_BEAUTY_NUM_GET_DIALOG:
                String beautyFlag = event.getContent();
                if (FormatUtil.isNotEmpty(beautyFlag)) {
                    boolean showbeautyValue = TextUtils.equals("y", beautyFlag);
                    if (showbeautyValue) {
                        if (beautyGetView != null) {
                            beautyGetView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (beautyGetView != null) {
                            beautyGetView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (beautyGetView != null) {
                        beautyGetView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Created once and reused on later calls.
     */
    private void showAvatarTipDialog() {
        if (typeAvatarTipDialog == null) {
            typeAvatarTipDialog = new TypeAvatarTipDialog(getContext(), R.style.UserPreferDialogStyle);
        }
        typeAvatarTipDialog.setDataAndEvent();
    }

    /**
     * Sends the toggle with an empty JSON body; errors while sending are swallowed, and the reply
     * goes to ChangeSpeakerHideHandler.
     */
    private void changeSpeakerHide() {
        try {
            JSONObject object = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerHide", object.toString(), new ChangeSpeakerHideHandler(this));
        } catch (Exception ignored) {

        }
    }


    /**
     * Holds the fragment weakly so a pending socket reply does not keep it alive. Replies that
     * arrive after detach are dropped, and results are reposted as events so views update on the
     * main thread.
     */
    private static class ChangeSpeakerHideHandler implements OnDataHandler {

        private WeakReference<MineFragment> weakReference;

        private ChangeSpeakerHideHandler(MineFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }
        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (response.getError() == 0) {
                    // %s turns the flag into text, for example 0 into "0", which onEvent compares
                    // against "0" and "1".
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SPEAKER_HIDE, String.format("%s", response.getSpeakerHide())));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Detaches the presenter and unregisters from EventBus so no callbacks reach the destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userPresenter != null)
            userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Offline, it only shows a toast; inited stays false, so a later EVENT_GET_MAIN_PAGE retries
     * the fetch.
     */
    public void getMainPage(String userId) {
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        userPresenter.getMainPage(userId, UserView.GET_MAIN_PAGE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Opens a bottom sheet with camera and album choices. Both pass this fragment and a request
     * code, so the chosen photo comes back through onActivityResult, and the popup is destroyed
     * when dismissed.
     */
    private void request() {
        new XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(new PopupPhotoBottomView(activity, new PopupPhotoBottomView.OnBottomPhotoListener() {
            @Override
            public void onCamera() {
                ZYPhotoHelper.getInstance().singleCreateCamera(MineFragment.this,REQUEST_CAMERA_CODE);
            }

            @Override
            public void onAlbum() {
                ZYPhotoHelper.getInstance().singleCreateAlbum(MineFragment.this,REQUEST_PHOTO_SELECT_CODE);
            }
        })).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with one of the two request codes is handled.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE)) {
            if (data != null) {
                try {
                    // Only the first returned photo is used.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (!CommonHelper.isEmpty(resultPhotos)) {
                        //初始化数据去上传
                        Photo resultPhoto = resultPhotos.get(0);
                        if (resultPhoto != null) {
                            String pa = resultPhoto.path;
                            // The extension check ignores case: "IMG.JPG" is accepted, while a
                            // ".webp" path shows the unsupported-format toast.
                            if(pa.toLowerCase().endsWith(".png") || pa.toLowerCase().endsWith(".jpg") || pa.toLowerCase().endsWith(".jpeg")) {
                                compress(resultPhoto.path);
                            } else {
                                ToastUtil.show("暂不支持该图片格式");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //压缩图片
    private void compress(String imgPath) {
        // Compresses on the IO thread and uploads on the main thread; the result returns as
        // UPLOAD_AVATAR. A failure only prints the stack trace, leaving editAvatarType as it was.
        if (activity != null) {
            File file = new File(imgPath);
            Log.d(TAG, "compress: Before" + file.getAbsolutePath());
            new Compressor(activity)
                    .compressToFileAsFlowable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            Log.d(TAG, "compress: After" + file.length());
                            Log.d(TAG, "compress: After" + file.getAbsolutePath());
                            // The compressed file's path, not the original one, is uploaded.
                            userPresenter.uploadAvatar(file.getAbsolutePath());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }


    /**
     * Sends every non-empty slot avatar in list order under "avatar" to the setting route; the
     * reply becomes a MODIFY_SUCCESS or MODIFY_FAIL event.
     */
    private void updateInfo() {
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (UploadAvatarBean b : mList) {
                if (FormatUtil.isNotEmpty(b.avatar))
                    array.put(b.avatar);
            }
            object.put("avatar", array);
            Log.d(TAG, "updateInfo: " + array.toString());
            QQSApplication.getClient().request("hall.hallHandler.setting", object.toString(), new UpdateInfoHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Same weak-reference pattern as ChangeSpeakerHideHandler, but for the setting reply.
     */
    private static class UpdateInfoHandler implements OnDataHandler {

        private WeakReference<MineFragment> weakReference;

        private UpdateInfoHandler(MineFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                CommonResponse response = new Gson().fromJson(message.getBodyJson().toString(), CommonResponse.class);
                // Code 200 counts as success; any other code is turned into an error text for the
                // failure event.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_FAIL, ParseErrorUtil.parseError(response.getCode())));
                }
            }
        }
    }
}
