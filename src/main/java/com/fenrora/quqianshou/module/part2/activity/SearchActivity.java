/*
 * Looks up another user by the ID typed into the search box, shows that user's profile card, and
 * lets the viewer enter the user's room or send them a gift. A search goes through searchRoom,
 * which checks the input locally and then asks UserPresenter for the profile; the result comes
 * back through success or failed. The profile is kept in mResponse, which the click handlers, the
 * gift-result callback and the EventBus handler all read. EventBus and the presenter are attached
 * in initView and released in onDestroy. Entering an exclusive room of type "2" can send a socket
 * request whose reply comes back through ApplySpecialRoomHandler.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.GiftBoxLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 搜索界面（查询用户）
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener {

    /**
     * Intent extra key under which startActivity stores the search type.
     */
    private static final String PARAMS_SEARCH_TYPE = "PARAMS_SEARCH_TYPE";
    private View btn_back, btn_back2;
    private EditText edit_search;
    private ImageView layout_empty;
    private ImageView mIvSearchAvatar,mIvPicOne,mIvPicTwo,mIvPicThree;
    private TextView mTvPersonName,mTvAge,mTvHeight,mTvLocation,mTvPersonDesc;
    private TextView mTvGoLive,mTvSendGift;
    private ImageView mIvSex;
    private ConstraintLayout mClContentContainer;
    private ConstraintLayout mClInfoContainer;
    private GiftBoxLayout mGiftBoxContainer;
    private LinearLayout mLlAgeContainer;
    private LinearLayout mLlHeightContainer;
    private LinearLayout mLlLocationContainer;

    /**
     * Created and attached in initView and detached in onDestroy; it runs the profile lookup and
     * reports back through success or failed.
     */
    private UserPresenter mUserPresenter;
    /**
     * Last profile returned for GET_MAIN_PAGE; null until the first answer arrives. It is replaced
     * on every such answer, even when the user was not found.
     */
    private MainPageResponse mResponse;

    //跳转到搜索界面
    public static void startActivity(Context context,int searchType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(PARAMS_SEARCH_TYPE,searchType);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean hasFitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onDestroy() {
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaching stops presenter callbacks from touching this activity's views after it is
        // destroyed.
        mUserPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the gift box scene to 4 every time the screen comes back to the foreground, not
        // only when it is first created.
        mGiftBoxContainer.setScene(4);
    }

    @Override
    public void initView() {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mGiftBoxContainer = findViewById(R.id.gbl_searchGiftBox_container);
        // The gift box is given this activity both as its lifecycle owner and as the
        // OnSendGiftResultListener, so gift results come back to onResult.
        mGiftBoxContainer.setLifecycleObserver(this,this);
        View clearBtn = findViewById(R.id.iv_clear);
        edit_search = findViewById(R.id.edit_search);
        btn_back = findViewById(R.id.btn_back);
        btn_back2 = findViewById(R.id.btn_back2);
        layout_empty = findViewById(R.id.layout_empty);

        findViewById(R.id.btn_right).setOnClickListener(this);

        TextView titleText = findViewById(com.push.R.id.header_title);
        titleText.setText("搜索");

        mClInfoContainer = findViewById(R.id.cl_search_infoContianer);
        mClContentContainer = findViewById(R.id.cl_search_contentContainer);
        mClContentContainer.setBackgroundColor(Color.parseColor("#F5F6FA"));
        mIvSearchAvatar = findViewById(R.id.iv_searchPerson_avatar);
        mIvPicOne = findViewById(R.id.iv_searchPerson_picOne);
        mIvPicTwo = findViewById(R.id.iv_searchPerson_picTwo);
        mIvPicThree = findViewById(R.id.iv_searchPerson_picThree);
        mTvPersonName = findViewById(R.id.tv_searchPerson_name);

        mLlAgeContainer = findViewById(R.id.layout_age);
        mIvSex = findViewById(R.id.item_sex);
        mTvAge = findViewById(R.id.item_age);
        mLlHeightContainer = findViewById(R.id.layout_height);
        mTvHeight = findViewById(R.id.item_height);
        mLlLocationContainer = findViewById(R.id.layout_location);
        mTvLocation = findViewById(R.id.item_location);
        mTvPersonDesc = findViewById(R.id.tv_searchPerson_contentDesc);
        mTvGoLive = findViewById(R.id.tv_searchPerson_goLive);
        mTvGoLive.setOnClickListener(this);
        mTvSendGift = findViewById(R.id.tv_searchPerson_sendGift);
        mTvSendGift.setOnClickListener(this);

        //根据配置来改变显示
        mTvGoLive.setText(ConfigManager.getAppFieldNameByKey("search","去和Ta交友"));

        // Only the keyboard's search action starts a lookup. Returning false lets the editor keep
        // its default handling of the action.
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchRoom();
            }
            return false;
        });

        // Puts the screen back into its blank starting state: clears the text, refocuses the field
        // with the keyboard open, and hides the card, the empty image and the second back button.
        // INVISIBLE keeps their layout space, unlike the GONE used on the self-search path.
        clearBtn.setOnClickListener(v -> {
            edit_search.setText("");
            edit_search.requestFocusFromTouch();
            SoftInputManager.showSoftInput(this, edit_search);
            mClContentContainer.setBackgroundColor(Color.parseColor("#F5F6FA"));
            setClInfoContainerAnim(false);
            layout_empty.setVisibility(View.INVISIBLE);
            btn_back2.setVisibility(View.INVISIBLE);
        });

        btn_back.setOnClickListener(v -> finish());
        btn_back2.setOnClickListener(v -> finish());

        // Builds the gift list once at start-up; EVENT_ON_CHANGE_GIFT_DATA rebuilds it later.
        parseGiftToSend();
    }

    /**
     * Empty body; failures are shown only through failed().
     */
    @Override
    public void onError(int error) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                finish();
                break;
            case R.id.tv_searchPerson_goLive:
                // Taps are ignored until a profile has loaded with a non-empty room id, so
                // goToLive can rely on mResponse being set.
                if (mResponse == null) {
                    return;
                }
                if (FormatUtil.isEmpty(mResponse.getRid())) {
                    return;
                }
                //前往直播间
                goToLive();
                break;
            case R.id.tv_searchPerson_sendGift:
                //送礼
                if (mResponse == null) {
                    return;
                }
                if (FormatUtil.isEmpty(mResponse.getUid())) {
                    return;
                }
                // Opens the gift box for this one user, passing the first avatar URL, or "" when
                // the avatar list is empty.
                mGiftBoxContainer.showGiftBoxSingleMode(mResponse.getUid(), CommonHelper.isEmpty(mResponse.getAvatar()) ? "" : mResponse.getAvatar().get(0), mResponse.getNickName(), mResponse.getGender(),2);
                break;
        }
    }

    /**
     * Picks the room screen from the room type string. Types "1" and "2" have their own rules
     * below. "5", "7", "9" and "10" each open their own activity, and any other type only shows a
     * toast. Every path except the "2" dialog path ends by finishing this screen; for example,
     * type "3" shows the toast and then finishes.
     */
    private void goToLive(){
        if ("1".equals(mResponse.getRoomType()) || "2".equals(mResponse.getRoomType())) {
            // When the searched room is the viewer's own, it opens with the first flag set to true
            // and skips every other check.
            if (Preference.getString(this, "userId").equals(mResponse.getRid())) {
                XQRoomActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), true, false);
                finish();
                return;
            }

            // With the "key_super_model" preference set and "userHide" equal to 2, the room opens
            // directly, including type "2", without the exclusive-room dialog.
            if (Preference.getBoolean(this, "key_super_model") && Preference.getInt(this, "userHide") == 2) {
                XQRoomActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), false, false);
                finish();
                return;
            }
            // This branch does not finish the activity, because checkSpecialRoomCondition shows
            // dialogs that need it to stay alive.
            if ("2".equals(mResponse.getRoomType())) {
                checkSpecialRoomCondition(mResponse.getRid());
            } else {
                XQRoomActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), false, false);
                finish();
            }
            return;
        } else if ("5".equals(mResponse.getRoomType())) {
            XQRoomAngelActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), false);
        } else if ("7".equals(mResponse.getRoomType())) {
            AuctionRoomActivity.start(this, mResponse.getRid(), mResponse.getRoomType(), false);
        } else if ("9".equals(mResponse.getRoomType())) {
            SingRoomActivity.Companion.startActivity(this, mResponse.getRid(), mResponse.getRoomType());
        }else if ("10".equals(mResponse.getRoomType())) {
            PKChatRoomActivity.Companion.startActivity(this, mResponse.getRid(), mResponse.getRoomType());
        } else {
            ToastUtil.show("暂不支持此房间类型");
        }

        finish();
    }

    /**
     * Checks run in this order: clear focus and hide the keyboard, reject empty input, reject the
     * viewer's own ID, and show the empty view for blacklisted IDs. Only input that passes all of
     * them reaches the network.
     */
    private void searchRoom() {//进行查询操作
        edit_search.clearFocus();
        SoftInputManager.hideSoftInput(this.getApplicationContext(), edit_search);
        String search = edit_search.getText().toString();
        if (FormatUtil.isEmpty(search)) {
            ToastUtil.show("请输入用户的ID");
            return;
        }
        // Compares the raw input with the stored "userId" exactly, so the same ID with surrounding
        // spaces is not caught here.
        if (search.equals(Preference.getString(this, "userId"))) {
            ToastUtil.show("搜索用户为您自己");
            mClContentContainer.setBackgroundColor(Color.parseColor("#F5F6FA"));
            layout_empty.setVisibility(View.GONE);
            btn_back2.setVisibility(View.GONE);
            setClInfoContainerAnim(false);
            return;
        }

        //是否在黑名单
        if (BlackListHelper.isHasBlackList(this,search)){
            //在黑名单里面，空白展示
            emptyViewShow();
            return;
        }

        //搜索用户
        mUserPresenter.getUserDetailPage(search,UserView.GET_MAIN_PAGE);
    }

    /**
     * Chooses one of three dialogs. A "userGender" of 2 gets the apply dialog with no cost check.
     * Others need a locally stored "diamond" balance of at least 20, the same figure the dialog
     * text quotes. For example, 19 leads to the recharge dialog and 20 to the apply dialog.
     */
    private void checkSpecialRoomCondition(String rid) {
        if (Preference.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(this)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", (dialog, which) -> {
                        // When StopForbidHelper reports the viewer barred from the mic, nothing is
                        // sent; the dialog is dismissed either way.
                        if(StopForbidHelper.isStopUpForbid(this)){
                            //禁止上麦
                        } else {
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        } else {
            // The balance is read from preferences, so it is only as current as the value last
            // saved there.
            int diamond = Preference.getInt(this, "diamond");
            if (diamond >= 20) {
                new AlertDialog.Builder(this)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", (dialog, which) -> {
                            if(StopForbidHelper.isStopUpForbid(this)){
                                //禁止上麦
                            }else {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        }).create().show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", (dialog, which) -> {
                            // Opens the recharge screen with request code 402; this screen stays
                            // open underneath.
                            UserDiamondActivity.startActivity(this, 402);
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        }).create().show();
            }
        }
    }

    @Override
    public void success(int apiCode, Object element) {
        // Answers with other api codes or element types are ignored and leave the screen
        // unchanged.
        if (apiCode == UserView.GET_MAIN_PAGE && element instanceof MainPageResponse) {
            // Stored before the uid check, so after a "not found" answer the click handlers see a
            // response with an empty uid and do nothing.
            mResponse = (MainPageResponse) element;
            //可能不存在
            if (FormatUtil.isNotEmpty(mResponse.getUid())) {//代表这个用户存在
                mClContentContainer.setBackgroundColor(Color.WHITE);
                setClInfoContainerAnim(true);
                layout_empty.setVisibility(View.INVISIBLE);
                btn_back2.setVisibility(View.INVISIBLE);

                showAvatar();

                mTvPersonName.setText(mResponse.getNickName());
                //设置性别
                if(mResponse.getGender()==1){
                    ImageUtil.showImg(this, R.mipmap.ic_tc_nan, mIvSex,false);
                    mLlAgeContainer.setBackgroundResource(R.drawable.bg_tc_xb1);
                }else {
                    ImageUtil.showImg(this, R.mipmap.ic_tc_nv, mIvSex,false);
                    mLlAgeContainer.setBackgroundResource(R.drawable.bg_tc_xb2);
                }
                //年龄
                if(FormatUtil.isNotEmpty(mResponse.getAge())){
                    mTvAge.setVisibility(View.VISIBLE);
                    mTvAge.setText(mResponse.getAge());
                }else {
                    mTvAge.setVisibility(View.GONE);
                }

                //身高
                if(FormatUtil.isNotEmpty(mResponse.getHeight())){
                    mLlHeightContainer.setVisibility(View.VISIBLE);
                    mTvHeight.setText(mResponse.getHeight());
                }else {
                    mLlHeightContainer.setVisibility(View.GONE);
                }

                //地址
                if(FormatUtil.isNotEmpty(mResponse.getLocation())){
                    mLlLocationContainer.setVisibility(View.VISIBLE);
                    mTvLocation.setText(mResponse.getLocation());
                }else {
                    mLlLocationContainer.setVisibility(View.GONE);
                }

                //个人描述
                if(FormatUtil.isNotEmpty(mResponse.getDeclaration())){
                    mTvPersonDesc.setVisibility(View.VISIBLE);
                    mTvPersonDesc.setText(mResponse.getDeclaration());
                }else {
                    mTvPersonDesc.setVisibility(View.GONE);
                }

                //房间id
                if(FormatUtil.isNotEmpty(mResponse.getRid())){
                    mTvGoLive.setVisibility(View.VISIBLE);
                }else {
                    mTvGoLive.setVisibility(View.GONE);
                }
                //是否是朋友或已经申请
                if(mResponse.isIsfriend()){
                    //是朋友
                    mTvSendGift.setBackground(getDrawable(R.drawable.shape_14e091_33dp));
                    mTvSendGift.setText("送礼物");
                }else {
                    if (mResponse.isApply()){
                        //已经申请
                        mTvSendGift.setBackground(getDrawable(R.drawable.shape_cccccc_33dp));
                        mTvSendGift.setText("待对方同意...");
                    }else {
                        mTvSendGift.setBackground(getDrawable(R.drawable.shape_14e091_33dp));
                        mTvSendGift.setText("送礼物加好友");
                    }
                }
            } else {
                emptyViewShow();
            }
        }
    }

    /**
     * Resets all three photo slots to the placeholder first so photos from an earlier result don't
     * remain. Avatar 0 goes to the round image, and indices 1 to 3 fill the three slots; later
     * entries are ignored. Empty URLs keep the placeholder, so [a, "", c] shows a round, slot one
     * as placeholder, c in slot two and slot three as placeholder.
     */
    private void showAvatar(){
        mIvPicOne.setImageResource(R.mipmap.icon_search_empty_view);
        mIvPicTwo.setImageResource(R.mipmap.icon_search_empty_view);
        mIvPicThree.setImageResource(R.mipmap.icon_search_empty_view);
        List<String> avatar = mResponse.getAvatar();
        if (CommonHelper.isEmpty(avatar)) {
            ImageUtil.showCircleImage(this, mIvSearchAvatar, "", mResponse.getGender());
        } else {
            String mainAvata = avatar.get(0);
            ImageUtil.showCircleImage(this, mIvSearchAvatar, mainAvata, mResponse.getGender());
            if(avatar.size()>1){
                for (int i = 1; i < avatar.size(); i++) {
                    String avatarUrl = avatar.get(i);
                    if(FormatUtil.isEmpty(avatarUrl)){
                        continue;
                    }
                    if(i==1){
                        ImageUtil.showNormalPic(this,mIvPicOne,avatarUrl);
                    }
                    if(i==2){
                        ImageUtil.showNormalPic(this,mIvPicTwo,avatarUrl);
                    }
                    if(i==3){
                        ImageUtil.showNormalPic(this,mIvPicThree,avatarUrl);
                    }
                }
            }
        }
    }

    /**
     * The error text is not shown; every failure looks like "user not found".
     */
    @Override
    public void failed(String error) {
        emptyViewShow();
    }

    /**
     * Shows the "nothing found" state: empty image and second back button visible, card hidden.
     */
    private void emptyViewShow(){
        mClContentContainer.setBackgroundColor(Color.parseColor("#F5F6FA"));
        layout_empty.setVisibility(View.VISIBLE);
        btn_back2.setVisibility(View.VISIBLE);
        setClInfoContainerAnim(false);
    }

    /**
     * Hiding a card that is already GONE returns early so the exit animation does not replay.
     * Showing always animates, even when the card is already visible. The animation is attached
     * before the visibility change so that the change plays it.
     */
    private void setClInfoContainerAnim(boolean isShow){
        if(mClInfoContainer.getVisibility()==View.GONE&&!isShow){
            return;
        }
        Animation anim = isShow?AnimationUtils.loadAnimation(this, R.anim.anim_bottom_top_and_scale):AnimationUtils.loadAnimation(this, R.anim.anim_top_bottom_and_scale);
        mClInfoContainer.setAnimation(anim);
        mClInfoContainer.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    @Override
    public void onResult(BaseResponse sendGiftResponse, Gift giftBean, ChatSpeaker sendUser, boolean privateChat) {
        // Results without a response or a gift are dropped. Otherwise the gift is stored as a
        // message with the searched user. When the response type is a lover-message type, a lover
        // message is also inserted, which needs mResponse for the peer's uid, avatar and name.
        if(sendGiftResponse==null){
            return;
        }
        if(giftBean==null){
            return;
        }
        if(mResponse!=null){
            LiveHelper.insertGiftMessage(this,mResponse.getUid(),sendGiftResponse.getTime(),mResponse,giftBean);
        }
        //爱情类消息通知
        String type = sendGiftResponse.getType();
        if (FormatUtil.isNotEmpty(type) && LiveHelper.isLoverMessage(type)){
            if(mResponse==null){
                return;
            }
            LiveHelper.insertLoverMessage(this, sendGiftResponse.getTime(), sendGiftResponse.getType(), mResponse.getUid(), giftBean.getName(), CommonHelper.isEmpty(mResponse.getAvatar()) ? "" : mResponse.getAvatar().get(0), mResponse.getName(), mResponse.getGender(),mResponse,sendGiftResponse);
        }
    }

    /**
     * 申请专属聚会房
     */
    private void applySpecialRoom(String rid) {
        // Sends the room id over the socket client to the "speakerExclusiveApply" route. Any
        // exception while building or sending is swallowed, so the viewer then sees no reply.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * 送礼相关配置
     */
    private void parseGiftToSend(){
        // Uses the crit gift data when it is present and the full gift data otherwise. It drops
        // ids 100 and 99 and keeps only gifts with show == 1 that isMangBoxGift reports true for.
        // If parsing throws, the stack trace is printed and the gift box keeps whatever list it
        // had before.
        try {
            List<Gift> allGifts;
            if (!DataUtil.isCritGiftEmpty(this)){
                allGifts = DataUtil.parseAllCritGiftData(this);
            }else {
                allGifts = DataUtil.parseAllGiftData(this);
            }
            List<Gift> giftList = new ArrayList<>();
            for (Gift gift : allGifts) {
                //这些特殊的礼物不要
                if(gift.getId() == 100 || gift.getId() == 99){
                    continue;
                }
                boolean manorBox = gift.isMangBoxGift();
                if(gift.getShow() == 1 && manorBox){
                    giftList.add(gift);
                }
            }
            mGiftBoxContainer.setNormalGifts(giftList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the toasts and button changes here can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_GIFT_SEND:
                ToastUtil.show("礼物赠送成功");
                // Returns from the whole method, not just the switch, when no profile has been
                // loaded.
                if(mResponse==null){
                    return;
                }
                //是否是朋友
                if(mResponse.isApply()||mResponse.isIsfriend()){

                }else {
                    mTvSendGift.setBackground(getDrawable(R.drawable.shape_cccccc_33dp));
                    mTvSendGift.setText("待对方同意...");
                }

                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                //重新解析一下礼物数据
                parseGiftToSend();
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so a socket reply that is still pending does not
     * keep a closed activity in memory. Results go out as EventBus events instead of calls on the
     * activity.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        //持有弱引用
        private WeakReference<SearchActivity> weakReference;

        private ApplySpecialRoomHandler(SearchActivity activity) {

            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            //取出它的意义,如果是null 证明外部的类已经被回收了
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                //不处理
                return;
            }
            // The reply body is parsed into BaseResponse. Code 200 posts the success event; any
            // other code posts an error event carrying the text from ParseErrorUtil.
            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }
}
