/*
 * Runs a bottom gift panel: the user picks one or more recipients, picks a gift from the normal
 * tab or the backpack tab, and the panel sends it as a request through QQSApplication.getClient().
 * A click on the top tab strip sets mCurSelectTitle, and every send path branches on that title.
 * GiftBoxTabLayout holds the current gift or package selection and reports back through the
 * content and select listener methods this class implements. handleSendAction is the single entry
 * for sending: one recipient goes to sendGift or sendPackageGift, and several go to
 * sendMultipleGiftPopupView and then sendGiftMult. The rose balance is kept in Preference under
 * "diamond"; it is checked before a normal send and lowered locally after a 200 reply.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GiftBoxAvatarAdapter;
import com.fenrora.quqianshou.adapter.GiftBoxTabItemAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.GiftBoxHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.GiftBoxBean;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.BannerJumpUtils;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.util.popup.GiftChoosePersonPopupView;
import com.fenrora.quqianshou.util.popup.MultipleSendGiftPopupView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own controls and as both listeners for GiftBoxTabLayout, so
 * selection changes and continuous-send clicks in the tab layout come straight back into this
 * view.
 */
public class GiftBoxLayout extends ConstraintLayout implements View.OnClickListener,
        GiftBoxTabLayout.OnGiftBoxContentListener,
        GiftBoxTabLayout.OnGiftBoxSelectListener {

    /**
     * These type values go to dealGiftBoxType. Only GIFT_BOX_TYPE_SINGLE is tested here, and it
     * hides the tab strip; every value is also passed to GiftBoxHelper.getGiftBoxTitleList to
     * build the tabs.
     */
    public static final int GIFT_BOX_TYPE_ALL = 1; // 所有礼物
    public static final int GIFT_BOX_TYPE_SINGLE = 2; // 单人聊天
    public static final int GIFT_BOX_TYPE_PACKAGE = 3; // 背包礼物
    /**
     * showGiftBoxSingleMode and showGiftBoxMultipleMode store one of these two values in mCurMode.
     */
    private static final int SEND_GIFT_SINGLE_MODE = 1;
    private static final int SEND_GIFT_LIST_MODE = 2;
    /**
     * Minimum gap in milliseconds between accepted clicks in onClick. It applies to every control
     * in the panel together, not to each control separately.
     */
    private static final long mTimeInterval = 500L;
    private Context mContext;
    private OnSendGiftResultListener mOnSendGiftResultListener;
    private GiftBoxTabItemAdapter mGiftBoxTitleAdapter;
    private GiftBoxAvatarAdapter mGiftBoxAvatarAdapter;
    private GiftChoosePersonPopupView mChoosePopupView;
    private GiftBoxTabLayout mGiftTabLayout;
    private RecyclerView mRvTopTab;
    /**
     * Read once from Preference "userId" when the view is built. It only serves to build per-user
     * preference keys for the multi-send confirmation flags.
     */
    private String mUid;
    /**
     * Candidate recipients shown in the chooser popup. The entries are the caller's own objects,
     * and their select flags are changed in place.
     */
    private List<ChatSpeaker> mChatSpeakers;
    /**
     * Recipients currently chosen. Its size picks the send path: one entry is sent directly, and
     * two or more open the multi-send confirmation. In multiple mode the entries are copies made
     * by newChatSpeaker, not the candidate objects.
     */
    private List<ChatSpeaker> mCurChooseList;
    /**
     * Tab list that dealGiftBoxType replaces. Positions in this list match the positions in the
     * top tab adapter, which the tab click handler relies on.
     */
    private List<GiftBoxBean> mGiftBoxList;
    /**
     * Copy of the normal gifts. After a successful sendGift reply it is searched by id to find the
     * price to subtract.
     */
    private List<Gift> mGifts;
    private int mCurMode = 1; // 当前模式
    /**
     * Title of the selected tab. The send paths compare it with "普通礼物" and "背包"; any other title
     * makes handleSendAction send nothing but still return the recipient.
     */
    private String mCurSelectTitle = "普通礼物";
    private TextView mTvBottomDiamond;
    private LinearLayout mLlChangePersonContainer;
    private TextView mTvTopName;
    private TextView mTvTopCard;
    private View contentView;
    private int mScene;
    private TextView mTvBottomCharge;
    private Group mNormalGroup;
    private TextView mTvPackageTime;

    /**
     * Banner for the currently selected gift, looked up in onSelectGift. When it is null the
     * banner view is hidden and banner clicks do nothing.
     */
    private BannerResponse.BannerList bannerItem;
    private ImageView giftBannerIv;
    private GiftBoxActionListener actionListener;
    /**
     * Time of the last accepted click. It starts at 0, so the first click always passes.
     */
    private long mLastClickTime;
    private TextView bottomSendTv;
    /**
     * Passed unchanged to the recipient chooser popup.
     */
    private int mRoomType; // 房间类型
    /**
     * Created on the first open of the count picker and reused for later opens and for the
     * custom-count dialog.
     */
    private PropBagSendView propBagSendView;
    private View propSendView;
    private TextView tv_giftBox_prop_select;

    /**
     * All three constructors go through initView, so every construction path ends in the same
     * wired-up, hidden state.
     */
    public GiftBoxLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view itself, so the findViewById calls that follow resolve
     * children of the inflated layout.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_gift_box_view, this);
        mUid = Preference.getString(getContext(), "userId");
        mChatSpeakers = new ArrayList<>();
        mGiftBoxList = new ArrayList<>();
        mCurChooseList = new ArrayList<>();
        mGifts = new ArrayList<>();
        View mTvDismiss = findViewById(R.id.view_giftBox_otherDismiss);
        mTvDismiss.setOnClickListener(this);
        mTvBottomCharge = findViewById(R.id.tv_giftBox_bottomCharge);
        mTvBottomCharge.setOnClickListener(this);
        bottomSendTv = findViewById(R.id.tv_giftBox_bottomSendGift);
        bottomSendTv.setOnClickListener(this);
        propSendView = findViewById(R.id.prop_bag_send_ll);
        propSendView.setOnClickListener(this);
        tv_giftBox_prop_select = findViewById(R.id.tv_giftBox_prop_select);
        tv_giftBox_prop_select.setOnClickListener(this);
        mRvTopTab = findViewById(R.id.rv_giftBox_topTab);
        // The tab strip and the avatar strip each get their own horizontal LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvTopTab.setLayoutManager(layoutManager);
        mGiftBoxTitleAdapter = new GiftBoxTabItemAdapter();
        mRvTopTab.setAdapter(mGiftBoxTitleAdapter);
        mGiftTabLayout = findViewById(R.id.fl_giftBox_tabContainer);
        mTvBottomDiamond = findViewById(R.id.tv_giftBox_bottomDiamond);
        mLlChangePersonContainer = findViewById(R.id.ll_giftBox_topChangePersonContainer);
        mLlChangePersonContainer.setOnClickListener(this);
        mTvTopName = findViewById(R.id.tv_giftBox_topName);
        mTvTopCard = findViewById(R.id.tv_giftBox_topCard);
        mTvTopCard.setOnClickListener(this);
        contentView = findViewById(R.id.cl_giftBox_container);
        contentView.setOnClickListener(this);
        RecyclerView rvTopHead = findViewById(R.id.rv_giftBox_topHead);
        LinearLayoutManager avatarLayoutManager = new LinearLayoutManager(mContext);
        avatarLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvTopHead.setLayoutManager(avatarLayoutManager);
        mGiftBoxAvatarAdapter = new GiftBoxAvatarAdapter();
        rvTopHead.setAdapter(mGiftBoxAvatarAdapter);
        mNormalGroup = findViewById(R.id.group_normalPackageBottom);
        mTvPackageTime = findViewById(R.id.tv_giftBox_bottomPackageTime);
        giftBannerIv = findViewById(R.id.gift_iv_banner);
        giftBannerIv.setOnClickListener(this);
        // Only the select listener is registered here. The content listener is handed over later,
        // as the second argument of updateGiftBoxTabLayoutUI.
        mGiftTabLayout.setSelectListener(this);

        // Runs after every view lookup, because updateDiamond and giftBoxUiShow write to those
        // views.
        initData();
    }

    private void initData() {
        // giftBoxUiShow(false) starts the panel INVISIBLE and resets the tab layout.
        // actionListener is still null at this point, so no height callback fires.
        updateDiamond();
        giftBoxUiShow(false);
        adapterListener();
    }

    /**
     * The listener receives recharge requests and panel height changes. Through setGiftParams it
     * can also add fields to each send request before the request is serialized.
     */
    public void setActionListener(GiftBoxActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Example: an accepted click at t=1000 and another at t=1400 are 400 ms apart, which is
        // not more than 500, so the second is dropped; a click at t=1501 passes and becomes the
        // new reference time.
        long curTime = System.currentTimeMillis();
        if ((curTime - mLastClickTime) > mTimeInterval) {
            mLastClickTime = curTime;
            onSingleClick(v);
        }
    }

    private void onSingleClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.gift_iv_banner:
                if (bannerItem == null) {
                    return;
                }
                // The image URL is Config.CND_BANNER plus the banner image path, and it is passed
                // to BannerJumpUtils together with the banner type and target url.
                String imgUrl = Config.CND_BANNER + bannerItem.getImg();
                BannerJumpUtils.jump(getContext(), bannerItem.getType(), bannerItem.getUrl(), imgUrl);
                break;
            case R.id.view_giftBox_otherDismiss: // 消失
                giftBoxUiShow(false);
                break;
            case R.id.tv_giftBox_bottomCharge: // 充值
                showRechargePopup();
                break;
            case R.id.tv_giftBox_bottomSendGift: // 赠送
                // A second gate, keyed to this button and set to 300 ms, sits on top of the 500 ms
                // gate in onClick.
                if (EventUtil.INSTANCE.isFastClick("tv_giftBox_bottomSendGift", 300)) {
                    return;
                }
                clickSendGift();
                break;
            case R.id.ll_giftBox_topChangePersonContainer:
                // The popup is destroyed when dismissed. Its callback rebuilds mCurChooseList from
                // the returned list: it copies each select flag onto mChatSpeakers by uid and
                // stores fresh copies of the selected entries. An empty or null result leaves the
                // previous choice as it was.
                mChoosePopupView = (GiftChoosePersonPopupView) new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .asCustom(new GiftChoosePersonPopupView(mContext, mRoomType, mChatSpeakers, list -> {
                            if (CommonHelper.isEmpty(list)) {
                                return;
                            }
                            mCurChooseList.clear();
                            for (ChatSpeaker tmp : list) {
                                // Copies the ticks back to the candidates so the chooser shows the
                                // same selection when opened again.
                                updateSpeakerSelectStatus(tmp.getUid(), tmp.isSelect());
                                if (tmp.isSelect()) {
                                    ChatSpeaker chatSpeaker = newChatSpeaker(tmp);
                                    chatSpeaker.setSelect(true);
                                    mCurChooseList.add(chatSpeaker);
                                }
                            }
                            updateMultipleUI();
                        })).show();
                break;
            case R.id.tv_giftBox_topCard: // 个人名片
                // The card opens for the first chosen recipient. The panel closes first, then the
                // personal-dialog event is posted with that uid; an empty uid does nothing.
                if (CommonHelper.isEmpty(mCurChooseList)) {
                    return;
                }
                ChatSpeaker chatSpeaker = mCurChooseList.get(0);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    giftBoxUiShow(false);
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE, chatSpeaker.getUid()));
                }
                break;
            case R.id.tv_giftBox_prop_select: {
                // The count picker is anchored to the clicked count label.
                showPropBagNumPop(v);

                break;
            }
            case R.id.prop_bag_send_ll: {

                // Uses its own fast-click key, so it does not share a window with the normal send
                // button.
                if (EventUtil.INSTANCE.isFastClick("tv_giftBox_prop_bag_send_ll", 300)) {
                    return;
                }
                clickSendPropBagGift();

                break;
            }
        }
    }

    /**
     * Returns the single recipient when a send was dispatched, or when the title matches neither
     * tab. Returns null when a check stopped the send or when the multi-recipient path took over.
     * Callers start the combo follow-up only on a non-null result.
     */
    private ChatSpeaker handleSendAction() {

        boolean noNetworkTag = RoomManager.getSocketDisconnectStatus();
        // A disconnected socket blocks sending only in scene 0; other scenes continue.
        if (mScene == 0 && noNetworkTag) {
            ToastUtil.show("网络重连中。。。");
            return null;
        }

        ChatSpeaker chatSpeaker = null;
        if (!CommonHelper.isEmpty(mCurChooseList)) {
            // Two or more recipients go through the confirmation popup. Returning null keeps
            // callers from starting a combo for this click.
            if (mCurChooseList.size() > 1) {
                sendMultipleGiftPopupView();
                return null;
            }
            chatSpeaker = mCurChooseList.get(0);
        }

        // Also reached when mCurChooseList is empty.
        if (chatSpeaker == null) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return null;
        }
        if (mCurSelectTitle.equals("普通礼物")) {
            Gift selectGift = mGiftTabLayout.getCurSelectGift();
            if (selectGift == null) {
                ToastUtil.show("请选择礼物");
                return null;
            }
            sendGift(selectGift, chatSpeaker);
        } else if (mCurSelectTitle.equals("背包")) {
            PackageBean packageBean = mGiftTabLayout.getCurSelectPackageBean();
            if (packageBean == null) {
                ToastUtil.show("请选择礼物");
                return null;
            }
            // The self-gift block applies only when CombonHelper's limit flag is on. It compares
            // the recipient with UserManager.getUid(), not with mUid.
            if (CombonHelper.INSTANCE.getBagGiftMySelfLimit()
                    && TextUtils.equals(chatSpeaker.getUid(), UserManager.getUid())) {
                ToastUtil.show("背包礼物无法赠送给自己，请将礼物赠送给他人");
                return null;
            }
            // The picked count must not exceed the owned count. Example: 3 owned and 5 picked
            // shows the shortage toast and sends no request.
            if (packageBean.getSendTotalAmount() > packageBean.getTotalAmount()) {
                ToastUtil.show("当前礼物数量不足");
                return null;
            }
            sendPackageGift(packageBean, chatSpeaker);
        }
        return chatSpeaker;
    }


    /**
     * After a dispatched send, tells the tab layout to run its continuous-click handling for the
     * current tab and recipient.
     */
    private void clickSendGift() {
        ChatSpeaker chatSpeaker = handleSendAction();
        if (chatSpeaker != null && mGiftTabLayout != null) {
            // 连击发送
            mGiftTabLayout.continuousClick(mCurSelectTitle, chatSpeaker);
        }
    }

    /**
     * Only acts on the backpack tab. A picked count above 1 clears the prop combo state after the
     * send; a count of 1 gets the same continuous-click follow-up as the normal send button.
     */
    private void clickSendPropBagGift() {
        ChatSpeaker chatSpeaker = handleSendAction();
        if (chatSpeaker != null && "背包".equals(mCurSelectTitle)) {
            if (this.mGiftTabLayout.getCurSelectPackageBean().getSendTotalAmount() > 1) {
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.clearPropComboViewStatus();
                }
            } else {//选中数量为1 按普通发送
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.continuousClick(mCurSelectTitle, chatSpeaker);
                }
            }
        }
    }


    /**
     * The listener is set again on every open. A count picked in the picker goes to the tab layout
     * and updates both the label and the picker's own number.
     */
    private void showPropBagNumPop(View view) {
        if (propBagSendView == null) {
            propBagSendView = new PropBagSendView(getContext());
        }
        propBagSendView.setMsgOperateListener(new PropBagSendView.MsgOperateListener() {
            @Override
            public void sendPropBagMulti(int count) {
                // 选择礼物数量
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.updatePropBagNum(mCurSelectTitle, count);
                }
                updatePropChooseCount(count);
            }

            @Override
            public void showCustomAddDialog() {
                showPropCustomAddNumDialog();
            }
        });
        propBagSendView.show(view);
    }

    /**
     * The custom-count dialog can only open after the picker has been created at least once.
     */
    private void showPropCustomAddNumDialog() {
        if (propBagSendView == null) {
            return;
        }
        propBagSendView.showCustomNumDialog(getContext(), new CallBack<Integer>() {
            @Override
            public void onCall(Integer iCount) {
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.updatePropBagNum(mCurSelectTitle, iCount);
                }
                updatePropChooseCount(iCount);
            }
        });
    }

    /**
     * Called by the tab layout. It restyles the send button and, when isClick is true, sends at
     * once.
     */
    @Override
    public void onContinuousDeliveryGift(boolean curIsBagGift, boolean isClick) {
        handleSend(curIsBagGift, isClick);
    }

    /**
     * curIsBagGift switches the button to the "连送" label with the combo background; false restores
     * "赠送". With isClick true, handleSendAction runs without the onClick debounce and without a
     * continuousClick follow-up.
     */
    private void handleSend(boolean curIsBagGift, boolean isClick) {
        if (curIsBagGift) {
            bottomSendTv.setText("连送");
            bottomSendTv.setBackgroundResource(R.drawable.gift_com_bg_selector);
        } else {
            bottomSendTv.setText("赠送");
            bottomSendTv.setBackgroundResource(R.drawable.gift_send_bg_selector);
        }
        if (isClick) {
            handleSendAction();
        }
    }


    @Override
    public void onContinuousDeliveryPackage(boolean curIsBagGift, boolean isClick) {
        handleSend(curIsBagGift, isClick);
    }

    /**
     * The panel closes before the recharge event is posted, and actionListener.goRecharge runs
     * after that. This method is reached from the recharge button and from every balance
     * shortfall.
     */
    private void showRechargePopup() {

        // 充值
        giftBoxUiShow(false);

        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECHARGE_STATE));
        if (actionListener != null) {
            actionListener.goRecharge();
        }
    }


    /**
     * Each chosen recipient receives one unit of the selected gift. The rose cost, or the backpack
     * count needed, is the number of recipients.
     */
    private void sendMultipleGiftPopupView() {

        // 1、礼物
        if (mCurSelectTitle.equals("普通礼物")) {

            Gift selectGift = mGiftTabLayout.getCurSelectGift();
            if (selectGift == null) {
                ToastUtil.show("请选择礼物");
                return;
            }
            // The balance is read now. The confirmation callback below checks this stored value,
            // not a fresh one.
            int selectNum = mCurChooseList.size();
            int diamond = Preference.getInt(mContext, "diamond");

            int sendDiamond;
            // 判断礼物是否在折扣日期之内，若在，取折扣值，反之，取原值;
            if (FormatUtil.isNotEmpty(selectGift.getDiscountEnd()) && FormatUtil.isNotEmpty(selectGift.getDiscountStart())) {
                // 左闭右闭
                long discountEnd = Long.parseLong(selectGift.getDiscountEnd());
                // Both discount bounds are millisecond timestamps kept as strings, and the window
                // includes both ends. A non-numeric string makes Long.parseLong throw.
                long discountStart = Long.parseLong(selectGift.getDiscountStart());
                if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                    sendDiamond = selectGift.getDiscountDiamond();
                } else {
                    sendDiamond = selectGift.getDiamond();
                }
            } else {
                sendDiamond = selectGift.getDiamond();
            }

            // Example: 3 recipients and a gift priced 10 with a discount of 8 inside the window
            // give 24. A balance of 20 opens recharge instead of sending.
            int needDiamond = selectNum * sendDiamond;
            // A per-user flag. When it is true the confirmation is skipped and the balance check
            // runs at once.
            boolean multipleDiamondTag = Preference.getBoolean(getContext(), "KEY_MULTIPLE_GIFT_DIAMOND_TAG_" + mUid, false);
            // 关闭并选中
            if (multipleDiamondTag) {
                if (diamond < needDiamond) {
                    showRechargePopup();
                    return;
                }
                sendGiftMult(selectGift, needDiamond);
            } else {
                // The popup ignores the back key and outside touches, so only its own buttons
                // close it. The balance check runs only when the user confirms.
                String content = String.format("本次消费你需要支付 %d 玫瑰，确认支付吗？", needDiamond);
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(new MultipleSendGiftPopupView(getContext(), mCurSelectTitle, content, () -> {
                            if (diamond < needDiamond) {
                                showRechargePopup();
                                return;
                            }
                            sendGiftMult(selectGift, needDiamond);
                        }))
                        .show();
            }
        }
        // 2、背包
        else if (mCurSelectTitle.equals("背包")) {
            PackageBean packageBean = mGiftTabLayout.getCurSelectPackageBean();
            if (packageBean == null) {
                ToastUtil.show("请选择礼物");
                return;
            }
            int selectNum = mCurChooseList.size();

            boolean multiplePackageTag = Preference.getBoolean(getContext(), "KEY_MULTIPLE_PACKAGE_TAG_" + mUid, false);
            // 关闭并选中
            if (multiplePackageTag) {
                // At least one owned item is needed per recipient. Example: 3 recipients and 2
                // owned shows the shortage toast. Backpack sends pass 0 as the cost, so no roses
                // are subtracted.
                if (packageBean.getTotalAmount() < selectNum) {
                    ToastUtil.show("礼物数量不足");
                    return;
                }
                sendGiftMult(packageBean.getGift(), 0);
            } else {
                String content = "你确定要赠送背包礼物吗？";
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(new MultipleSendGiftPopupView(getContext(), mCurSelectTitle, content, () -> {
                            if (packageBean.getTotalAmount() < selectNum) {
                                ToastUtil.show("礼物数量不足");
                                return;
                            }
                            sendGiftMult(packageBean.getGift(), 0);
                        }))
                        .show();
            }
        }
    }

    /**
     * Builds one sendGiftMult request that lists every recipient id with one gift each. It first
     * clears CombonHelper's combo-gift flag and stops if no recipient is chosen.
     */
    private void sendGiftMult(Gift gift, int needDiamond) {
        CombonHelper.INSTANCE.setComboGift(false);
        if (CommonHelper.isEmpty(mCurChooseList)) return;

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (ChatSpeaker chatSpeaker : mCurChooseList) {
                // Recipients with an empty uid are left out of the request. A non-numeric uid
                // makes Integer.parseInt throw; the outer catch only prints the trace, so no
                // request goes out.
                if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                    continue;
                }
                jsonArray.put(Integer.parseInt(chatSpeaker.getUid()));
            }

            jsonObject.put("receiverIds", jsonArray);
            jsonObject.put("giftId", gift.getId());
            // Currency is always "diamond" and the amount per recipient is always 1, whichever tab
            // is selected.
            jsonObject.put("giftCurType", "diamond");
            jsonObject.put("giftAmount", 1);
            // The bagGift field is added only for the backpack tab. The reply handler checks the
            // same title to decide what to subtract.
            if (mCurSelectTitle.equals("背包")) {
                jsonObject.put("bagGift", true);
            }
            if (actionListener != null) {
                // The action listener may add or replace fields before the object is turned into a
                // string.
                actionListener.setGiftParams(jsonObject);
            }
            // The reply is handled on the UI thread through the Activity, so mContext has to be an
            // Activity.
            QQSApplication.getClient().request("hall.hallHandler.sendGiftMult", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                    ((Activity) mContext).runOnUiThread(() -> {
                        // A null parse result ends the handler with no UI change and no listener
                        // call.
                        BaseResponse response = new Gson().fromJson(
                                message.getBodyJson().toString(), BaseResponse.class);
                        if (response == null) {
                            return;
                        }
                        // Stamps the current scene on the response before the listeners see it.
                        response.setScene(mScene);
                        if (response.getCode() == 200) {

                            // On a backpack success, the stored backpack count drops by the number
                            // of ids actually sent. On a normal success, the precomputed cost is
                            // subtracted from the balance as stored at reply time.
                            if (mCurSelectTitle.equals("背包")) {
                                // 更新背包
                                GiftBoxHelper.updatePackageGiftNum(mContext, gift.getId(), jsonArray.length());
                            } else {
                                // 更新玫瑰数量
                                int diamond = Preference.getInt(mContext, "diamond");
                                diamond = diamond - needDiamond;
                                Preference.saveInt(mContext, "diamond", diamond);
                            }

                            if (mOnSendGiftResultListener != null) {
                                // onResult is called once per chosen recipient with the multi flag
                                // set to true. The same response object is reused each time, and
                                // its type is replaced only when getTypes has a non-empty entry
                                // for that uid; otherwise it keeps the previous recipient's type.
                                for (ChatSpeaker chatSpeaker : mCurChooseList) {
                                    // 按接收者 uid 取对应的 type
                                    HashMap<String, String> map = response.getTypes();
                                    if (!CommonHelper.isEmpty(map)) {
                                        String type = map.get(chatSpeaker.getUid());
                                        if (FormatUtil.isNotEmpty(type)) {
                                            response.setType(type);
                                        }
                                    }
                                    mOnSendGiftResultListener.onResult(response, gift, chatSpeaker, true);
                                }
                            }
                            // Refreshes the balance label from the preference value saved just
                            // above.
                            updateDiamond();

                            // 2000~2999 的礼物在场景 0 下不关闭弹窗
                            if (gift.getId() < 2000 || gift.getId() >= 3000 || mScene != 0) {
                                giftBoxUiShow(false);
                            }
                            // Posted on every success, whether or not the panel closes.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, response.getTime(), gift, response));
                        } else {

                            if (mOnSendGiftResultListener != null) {
                                // onError gets the raw code. The parsed message is then posted as
                                // a socket error for every code; unlike the single-send paths, no
                                // code is skipped here.
                                mOnSendGiftResultListener.onError(response.getError());
                            }

                            // 判断错误码，解析错误码信息，提示用户
                            String errorStr = ParseErrorUtil.parseError(response.getError());
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, errorStr));
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while building the request ends the send silently after printing the
            // trace.
            e.printStackTrace();
        }
    }

    /**
     * Updates only the first candidate whose uid matches, and skips null entries. An empty uid or
     * an empty candidate list does nothing.
     */
    private void updateSpeakerSelectStatus(String uid, boolean isSelect) {
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        if (CommonHelper.isEmpty(mChatSpeakers)) {
            return;
        }
        for (ChatSpeaker chatSpeaker : mChatSpeakers) {
            if (chatSpeaker == null) {
                continue;
            }
            if (uid.equals(chatSpeaker.getUid())) {
                chatSpeaker.setSelect(isSelect);
                return;
            }
        }
    }


    /**
     * 背包礼物
     */
    private void sendPackageGift(PackageBean packageBean, ChatSpeaker chatSpeaker) {
        // Sends one recipient the picked count of one backpack gift. The request is sent under
        // "hall.hallHandler.sendGift" with bagGift set to true.
        try {
            JSONObject jsonObject = new JSONObject();
            if (chatSpeaker != null) {
                jsonObject.put("receiverId", chatSpeaker.getUid());
            }
            // Scene 5 adds type "group". The scene field itself is only sent when the scene is not
            // 0.
            if (mScene == 5) {
                jsonObject.put("type", "group");
            }
            jsonObject.put("giftId", packageBean.getGiftId());
            jsonObject.put("giftAmount", packageBean.getSendTotalAmount());
            jsonObject.put("giftCurType", "diamond");
            if (mScene != 0) {
                jsonObject.put("scene", mScene); //scene为0时不传此字段
            }
            jsonObject.put("bagGift", true);
            //是否支持连击
            boolean isSvgaPackage = CombonHelper.INSTANCE.isSupportComGift(packageBean.getGiftId());
            //是否道具连击模式
            boolean isCombo = CombonHelper.INSTANCE.isComboPackageGift();
            // isCombo is sent only when the count is at most 1, the gift supports combo, package
            // combo mode is on and the reset flag is not set. Example: a count of 3 never sends
            // isCombo.
            if (packageBean.getSendTotalAmount() <= 1 && isSvgaPackage && isCombo && !CombonHelper.INSTANCE.isResetComboStatus()) {
                jsonObject.put("isCombo", 1);
            }
            if (actionListener != null) {
                actionListener.setGiftParams(jsonObject);
            }
            QQSApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        BaseResponse response = new Gson().fromJson(
                                message.getBodyJson().toString(), BaseResponse.class);
                        if (response == null) {
                            return;
                        }
                        response.setScene(mScene);
                        // The combo reset flag is cleared on every parsed reply, success or
                        // failure.
                        CombonHelper.INSTANCE.setResetComboStatus(false);
                        if (response.getCode() == 200) {
                            // Gift ids 99 and 100 succeed without an onResult call. For any other
                            // gift, the gift's amount string is set to the sent count before the
                            // listener is notified.
                            if (packageBean.getGiftId() != 100 && packageBean.getGiftId() != 99) {
                                if (mOnSendGiftResultListener != null) {
                                    packageBean.getGift().setGiftAmount(packageBean.getSendTotalAmount() + "");
                                    mOnSendGiftResultListener.onResult(response, packageBean.getGift(), chatSpeaker, false);
                                }
                            }
                            // 更新背包
                            GiftBoxHelper.updatePackageGiftNum(mContext, packageBean.getGiftId(), packageBean.getSendTotalAmount());
                            // After success the panel stays open for combo-capable gifts and
                            // closes for others. The tab layout then refreshes its own count for
                            // this package.
                            boolean isSvgaPackage = CombonHelper.INSTANCE.isSupportComGift(packageBean.getGiftId());
                            if (!isSvgaPackage) {
                                giftBoxUiShow(false);
                            }
                            if (mGiftTabLayout != null) {
                                mGiftTabLayout.updatePackageGiftNum(packageBean);
                            }
                            // The event carries the reply time, the package's Gift and the
                            // response.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, response.getTime(), packageBean.getGift(), response));
                        } else {

                            // onError always gets the code first. Code 1050 also closes the panel
                            // and posts a package query event with "noItem".
                            if (mOnSendGiftResultListener != null) {
                                mOnSendGiftResultListener.onError(response.getError());
                            }

                            if (response.getError() == 1050) {
                                giftBoxUiShow(false);
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QUERY_PACKAGE_STATE, "noItem"));
                            }

                            // 判断错误码，解析错误码信息，提示用户
                            if (1093 != response.getError()) {
                                // Code 1093 reaches onError but posts no socket-error message.
                                String errorStr = ParseErrorUtil.parseError(response.getError());
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, errorStr));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 赠送礼物
     */
    public void sendGift(Gift gift, ChatSpeaker chatSpeaker) {
        // 判断当前钻石数量

        int diamond = Preference.getInt(mContext, "diamond");

        // 判断礼物是否在折扣日期之内，若在，取折扣值，反之，取原值;
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            // 左闭右闭
            long discountEnd = Long.parseLong(gift.getDiscountEnd());
            // The required balance depends on the inclusive discount window. Example: discount 5,
            // full price 10 and a balance of 7 pass inside the window but open recharge outside
            // it.
            long discountStart = Long.parseLong(gift.getDiscountStart());
            if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                if (diamond < gift.getDiscountDiamond()) {
                    showRechargePopup();
                    return;
                }
            } else {
                if (diamond < gift.getDiamond()) {
                    showRechargePopup();
                    return;
                }
            }
        } else {
            if (diamond < gift.getDiamond()) {
                showRechargePopup();
                return;
            }
        }

        // Builds a single-gift request with an amount of 1 for one recipient. The receiverId field
        // is left out when chatSpeaker is null.
        try {
            JSONObject jsonObject = new JSONObject();
            if (chatSpeaker != null) {
                jsonObject.put("receiverId", chatSpeaker.getUid());
            }
            if (mScene == 5) {
                jsonObject.put("type", "group");
            }
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftAmount", 1);
            jsonObject.put("giftCurType", "diamond");
            if (mScene != 0) {
                jsonObject.put("scene", mScene); //scene为0时不传此字段
            }

            //是否支持连击
            boolean isSvgaGift = CombonHelper.INSTANCE.isSupportComGift(gift.getId());
            //是否礼物连击模式
            boolean isCombo = CombonHelper.INSTANCE.isComboGift();
            // Unlike the backpack path there is no count condition, because the amount is always
            // 1. isCombo still needs combo support, gift combo mode on and the reset flag not set.
            if (isSvgaGift && isCombo && !CombonHelper.INSTANCE.isResetComboStatus()) {
                jsonObject.put("isCombo", 1);
            }
            if (actionListener != null) {
                actionListener.setGiftParams(jsonObject);
            }
            QQSApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        BaseResponse response = new Gson().fromJson(
                                message.getBodyJson().toString(), BaseResponse.class);
                        if (response == null) {
                            return;
                        }
                        // Cleared before the code check, so both success and failure end the reset
                        // state.
                        CombonHelper.INSTANCE.setResetComboStatus(false);
                        response.setScene(mScene);
                        if (response.getCode() == 200) {
                            // 更新钻石数量
                            if (gift.getId() == 100 || gift.getId() == 99) {

                                // For gift ids 99 and 100 the stored balance drops by exactly 1
                                // and onResult is not called.
                                int diamond;
                                diamond = Preference.getInt(mContext, "diamond");
                                diamond = diamond - 1;
                                Preference.saveInt(mContext, "diamond", diamond);

                            } else {

                                // For other gifts the price is found by id in mGifts, and the
                                // discount window is checked again at reply time. Example: full
                                // 10, discount 6 and a reply inside the window turn a stored 50
                                // into 44. If the id is not in mGifts, the balance stays as it
                                // was.
                                for (Gift tmp : mGifts) {
                                    if (tmp.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(mContext, "diamond");
                                        // 判断礼物是否在折扣日期之内，若在，取折扣值，反之，取原值;
                                        if (FormatUtil.isNotEmpty(tmp.getDiscountEnd()) && FormatUtil.isNotEmpty(tmp.getDiscountStart())) {
                                            // 左闭右闭
                                            long discountEnd = Long.parseLong(tmp.getDiscountEnd());
                                            long discountStart = Long.parseLong(tmp.getDiscountStart());
                                            if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                                                diamond = diamond - tmp.getDiscountDiamond();
                                            } else {
                                                diamond = diamond - tmp.getDiamond();
                                            }
                                        } else {
                                            diamond = diamond - tmp.getDiamond();
                                        }
                                        Preference.saveInt(mContext, "diamond", diamond);
                                        break;
                                    }
                                }

                                if (mOnSendGiftResultListener != null) {
                                    mOnSendGiftResultListener.onResult(response, gift, chatSpeaker, false);
                                }
                            }

                            // Refreshes the label before the close check, so a panel that stays
                            // open shows the new balance.
                            updateDiamond();
                            // 支持连击的礼物不关闭弹窗；2000~2999 的礼物在场景 0 下也不关闭
                            if ((gift.getId() < 2000 || gift.getId() >= 3000 || mScene != 0)
                                    && !CombonHelper.INSTANCE.isSupportComGift(gift.getId())) {
                                giftBoxUiShow(false);
                            }
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, response.getTime(), gift, response));
                        } else {

                            // Failure handling matches the backpack path except that code 1050
                            // gets no special handling here.
                            if (mOnSendGiftResultListener != null) {
                                mOnSendGiftResultListener.onError(response.getError());
                            }

                            // 判断错误码，解析错误码信息，提示用户
                            if (1093 != response.getError()) {
                                String errorStr = ParseErrorUtil.parseError(response.getError());
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, errorStr));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 道具赠送区域切换
     */
    private void changeSendViewStatus(String title) {
        // The backpack tab swaps the normal send button for the prop send area with its count
        // picker; every other title shows the normal button.
        if ("背包".equals(title)) {
            bottomSendTv.setVisibility(GONE);
            propSendView.setVisibility(VISIBLE);
        } else {
            bottomSendTv.setVisibility(VISIBLE);
            propSendView.setVisibility(GONE);
        }
    }

    /**
     * The clicked position indexes mGiftBoxList, which dealGiftBoxType also hands to the adapter,
     * so the two stay aligned.
     */
    private void adapterListener() {
        mGiftBoxTitleAdapter.setOnItemClickListener((adapter, view, position) -> {

            GiftBoxBean selectBean = mGiftBoxList.get(position);
            if (selectBean == null) {
                return;
            }
            // Passes false as the last argument; giftBoxUiShow passes true when it restores a tab
            // on open.
            mGiftTabLayout.updateGiftBoxTabLayoutUI(selectBean, this, false);
            // May show the recharge button in scene 0, but the backpack branch hides it again
            // right after.
            bottomChargeShow();

            // 普通礼物
            if (selectBean.getTitle().equals("普通礼物")) {
                mNormalGroup.setVisibility(View.VISIBLE);
                mTvPackageTime.setVisibility(View.INVISIBLE);
                updateBannerViewState(true);
            }
            // 背包
            else {
                mNormalGroup.setVisibility(View.INVISIBLE);
                mTvBottomCharge.setVisibility(View.INVISIBLE);

                // The expiry line appears only if the tab layout already has a package selected.
                PackageBean packageBean = mGiftTabLayout.getCurSelectPackageBean();
                if (packageBean == null) {
                    mTvPackageTime.setVisibility(View.INVISIBLE);
                } else {
                    mTvPackageTime.setVisibility(View.VISIBLE);
                }
                updateBannerViewState(false);
            }

            changeSendViewStatus(selectBean.getTitle());

            // The card button is hidden while more than one recipient is chosen.
            if (mCurChooseList.size() > 1) {
                mTvTopCard.setVisibility(GONE);
            } else {
                mTvTopCard.setVisibility(VISIBLE);
            }
            if (selectBean.getTitle().equals("背包")) {
                // Each click on the backpack tab posts a package query event, even when that tab
                // is already selected.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QUERY_PACKAGE_STATE));
            }
            // The title is stored only after the UI changes above; changeSendViewStatus reads the
            // clicked tab's title directly.
            mCurSelectTitle = selectBean.getTitle();

            // Marks exactly the tabs whose title equals the clicked one. giftBoxUiShow uses this
            // flag to restore the tab on the next open.
            for (GiftBoxBean giftBoxBean : mGiftBoxList) {
                giftBoxBean.setSelect(selectBean.getTitle().equals(giftBoxBean.getTitle()));
            }
            mGiftBoxTitleAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Showing needs a banner; with none, the view is hidden. Hiding never clears the image, unlike
     * resetBannerViewStatus.
     */
    private void updateBannerViewState(boolean isShow) {
        if (giftBannerIv == null) {
            return;
        }
        if (isShow) {
            if (bannerItem == null) {
                giftBannerIv.setVisibility(GONE);
                return;
            }
            giftBannerIv.setVisibility(VISIBLE);
            ImageUtil.showImg(getContext(), Config.CND_BANNER + bannerItem.getImg(), giftBannerIv, false);
        } else {
            giftBannerIv.setVisibility(GONE);
        }
    }

    /**
     * Balances above 10000 are shown in units of 万 with two decimals, rounded half up. Example:
     * 123456 gives 12.3456, shown as "12.35万". Exactly 10000 is printed as "10000".
     */
    public void updateDiamond() {
        int localDiamond = Preference.getInt(mContext, "diamond");
        StringBuilder tmp = new StringBuilder();
        if (localDiamond > 10000) {
            BigDecimal bigDecimal = new BigDecimal(localDiamond * 1.0F / 10000);
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            tmp.append(bigDecimal);
            tmp.append("万");
        } else {
            tmp.append(localDiamond);
        }
        mTvBottomDiamond.setText(tmp.toString());
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space. Closing resets the tab layout and
     * sets the prop count back to 1. Both opening and closing reset the send button through
     * onContinuousDeliveryGift(false, false), which never sends.
     */
    public void giftBoxUiShow(boolean isOpen) {
        setVisibility(isOpen ? VISIBLE : INVISIBLE);
        if (isOpen) {
            updateDiamond();
            mNormalGroup.setVisibility(View.VISIBLE);
            bottomChargeShow();
            mTvPackageTime.setVisibility(View.INVISIBLE);
        } else {
            if (mGiftTabLayout != null) {
                mGiftTabLayout.resetData();
            }
            updatePropChooseCount(1);
        }

        onContinuousDeliveryGift(false, false);

        if (actionListener != null) {
            // Opening reports the measured content height and closing reports a fixed 200 dp.
            int height;
            if (isOpen) {
                height = contentView.getMeasuredHeight();
            } else {
                height = FormatUtil.dip2Pixel(200);
            }
            actionListener.onGiftBoxUiShow(height);
        }

        // Without a tab list, for example before either show method has run, the method stops
        // here.
        if (CommonHelper.isEmpty(mGiftBoxList)) {
            return;
        }

        if (isOpen) {
            // Restores the tab that was last flagged as selected, or falls back to the first tab.
            // The send area is set for the normal tab whichever tab is restored.
            GiftBoxBean giftBoxBean = mGiftBoxList.get(0);
            for (GiftBoxBean tmp : mGiftBoxList) {
                if (tmp.isSelect()) {
                    giftBoxBean = tmp;
                    break;
                }
            }
            mCurSelectTitle = giftBoxBean.getTitle();
            mGiftTabLayout.updateGiftBoxTabLayoutUI(giftBoxBean, this, true);
            changeSendViewStatus("普通礼物");
        }
    }

    /**
     * With no recipients, name and card are hidden. With one, the name is looked up in
     * mChatSpeakers by uid and the avatars are shown. With several, name and card are hidden and
     * the avatars are shown. If the single uid is not found, neither the name nor the avatars are
     * refreshed.
     */
    private void updateMultipleUI() {
        if (CommonHelper.isEmpty(mCurChooseList)) {
            mTvTopName.setVisibility(View.GONE);
            mTvTopCard.setVisibility(View.GONE);
            return;
        }
        if (mCurChooseList.size() == 1) {
            mTvTopName.setVisibility(View.VISIBLE);
            mTvTopCard.setVisibility(View.VISIBLE);
            if (!CommonHelper.isEmpty(mChatSpeakers)) {
                for (ChatSpeaker chatSpeaker : mChatSpeakers) {
                    if (mCurChooseList.get(0).getUid().equals(chatSpeaker.getUid())) {
                        mTvTopName.setText(chatSpeaker.getStreamName());
                        // 显示头像
                        showUserAvatar();
                        break;
                    }
                }
            }
        } else {
            mTvTopName.setVisibility(View.GONE);
            mTvTopCard.setVisibility(View.GONE);
            // 显示头像
            showUserAvatar();
        }
    }

    /**
     * The adapter receives mCurChooseList itself. A tapped avatar is removed only in scene 0 and
     * only while more than one recipient remains, so at least one recipient always stays.
     */
    private void showUserAvatar() {
        mGiftBoxAvatarAdapter.setNewData(mCurChooseList);
        mGiftBoxAvatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            // 1、场景不为 0 时不让点
            if (mScene != 0) {
                return;
            }
            // 2、小于等于1不让点
            if (mCurChooseList.size() <= 1) {
                return;
            }

            ChatSpeaker speaker = mCurChooseList.get(position);
            if (speaker == null) {
                return;
            }

            // Clears the candidate's tick so the chooser shows it as unselected next time.
            updateSpeakerSelectStatus(speaker.getUid(), false);
            mCurChooseList.remove(position);
            updateMultipleUI();
        });
    }

    /**
     * The tabs are built and the panel opened before the candidates are rebuilt. Entries with an
     * empty uid are dropped, and the rest keep their original index as speakerIndex. Example: A,
     * an empty uid, then C gives A index 0 and C index 2.
     */
    public void showGiftBoxMultipleMode(List<ChatSpeaker> chatSpeakers, String initUid, int type, int mRoomType) {
        mCurMode = SEND_GIFT_LIST_MODE;
        this.mRoomType = mRoomType;
        dealGiftBoxType(type);
        giftBoxUiShow(true);
        mLlChangePersonContainer.setVisibility(View.VISIBLE);
        mTvTopCard.setVisibility(View.VISIBLE);

        mChatSpeakers.clear();

        for (int i = 0; i < chatSpeakers.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakers.get(i).getUid())) {
                chatSpeakers.get(i).setSpeakerIndex(i);
                chatSpeakers.get(i).setSelect(false);
                mChatSpeakers.add(chatSpeakers.get(i));
            }
        }

        // Clearing keeps an earlier session's choice out of this one. A matching initUid is
        // preselected as a copy, and its candidate is ticked too.
        mCurChooseList.clear(); // 注意需要清除
        if (FormatUtil.isNotEmpty(initUid)) {
            for (ChatSpeaker chatSpeaker : mChatSpeakers) {
                if (initUid.equals(chatSpeaker.getUid())) {
                    chatSpeaker.setSelect(true);

                    ChatSpeaker tmp = newChatSpeaker(chatSpeaker);
                    tmp.setSelect(true);
                    mCurChooseList.add(tmp);
                    break;
                }
            }
        }
        updateMultipleUI();
    }

    /**
     * Hides the chooser and empties the candidates. The only recipient is built from the arguments
     * and marked selected.
     */
    public void showGiftBoxSingleMode(String uid, String streamAvatar, String name, int gender, int type) {
        mCurMode = SEND_GIFT_SINGLE_MODE;
        dealGiftBoxType(type);
        giftBoxUiShow(true);
        mLlChangePersonContainer.setVisibility(View.GONE);
        mTvTopName.setVisibility(View.VISIBLE);
        mTvTopName.setText(name);

        mChatSpeakers.clear();
        mCurChooseList.clear();

        ChatSpeaker chatSpeaker = new ChatSpeaker();
        chatSpeaker.setUid(uid);
        chatSpeaker.setStreamAvatar(streamAvatar);
        chatSpeaker.setGender(gender);
        chatSpeaker.setStreamName(name);
        chatSpeaker.setSelect(true);
        mCurChooseList.add(chatSpeaker);

        // 显示头像
        showUserAvatar();
    }

    /**
     * The single type hides the tab strip. Every type rebuilds the tab list and pushes it to the
     * adapter.
     */
    private void dealGiftBoxType(int type) {
        if (type == GIFT_BOX_TYPE_SINGLE) {
            mRvTopTab.setVisibility(View.GONE);
        } else {
            mRvTopTab.setVisibility(View.VISIBLE);
        }

        mGiftBoxList = GiftBoxHelper.getGiftBoxTitleList(type);
        // 背包小红点、背包信息
        for (GiftBoxBean giftBoxBean : mGiftBoxList) {
            if (giftBoxBean.getTitle().equals("背包")) {
                // The backpack tab's unread count is set to the stored package size; only the
                // first backpack tab is updated.
                giftBoxBean.setNoReadCount(GiftBoxHelper.getPackageSize(mContext));
                break;
            }
        }
        mGiftBoxTitleAdapter.setNewData(mGiftBoxList);
    }


    /**
     * Unlike multiple mode, incoming select flags are kept and mCurChooseList is not touched. An
     * open chooser is refreshed with the new candidates.
     */
    public void updateChatSpeakers(List<ChatSpeaker> chatSpeakers) {
        mChatSpeakers.clear();
        for (int i = 0; i < chatSpeakers.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakers.get(i).getUid())) {
                chatSpeakers.get(i).setSpeakerIndex(i);
                mChatSpeakers.add(chatSpeakers.get(i));
            }
        }

        if (mChoosePopupView != null && mChoosePopupView.isShow()) {
            mChoosePopupView.updateSpeakers(mChatSpeakers);
        }
    }

    /**
     * Only normalGifts are copied into mGifts for the reply-time price lookup. secondGifts go only
     * to the tab layout.
     */
    public void setNormalGifts(List<Gift> normalGifts, List<Gift> secondGifts) {
        mGifts.clear();
        mGifts.addAll(normalGifts);
        mGiftTabLayout.setNormalGifts(normalGifts, secondGifts);
    }

    /**
     * The same list is passed as both lists to the tab layout.
     */
    public void setNormalGifts(List<Gift> gifts) {
        mGifts.clear();
        mGifts.addAll(gifts);
        mGiftTabLayout.setNormalGifts(gifts, gifts);
    }

    /**
     * Sets the result listener together with the lifecycle. The one-argument overload leaves the
     * existing result listener as it was.
     */
    public void setLifecycleObserver(LifecycleOwner lifecycle, OnSendGiftResultListener onSendGiftResultListener) {
        this.mOnSendGiftResultListener = onSendGiftResultListener;
        mGiftTabLayout.setLifecycleObserver(lifecycle);
    }

    public void setLifecycleObserver(LifecycleOwner lifecycle) {
        mGiftTabLayout.setLifecycleObserver(lifecycle);
    }

    /**
     * Applies the charge and card visibility for the new scene at once.
     */
    public void setScene(int scene) {
        mScene = scene;
        bottomChargeShow();
    }

    /**
     * Only scene 0 shows the recharge button and the card button.
     */
    private void bottomChargeShow() {
        // 显示底部充值按钮
        if (mScene == 0) {
            mTvBottomCharge.setVisibility(VISIBLE);
            mTvTopCard.setVisibility(VISIBLE);
        } else {
            mTvBottomCharge.setVisibility(INVISIBLE);
            mTvTopCard.setVisibility(GONE);
        }
    }

    /**
     * Copies gender, uid, avatar and name only. The select flag and speakerIndex are not copied,
     * so callers set selection on the copy themselves.
     */
    private ChatSpeaker newChatSpeaker(ChatSpeaker chatSpeaker) {
        ChatSpeaker tmp = new ChatSpeaker();
        tmp.setGender(chatSpeaker.getGender());
        tmp.setUid(chatSpeaker.getUid());
        tmp.setStreamAvatar(chatSpeaker.getStreamAvatar());
        tmp.setStreamName(chatSpeaker.getStreamName());
        return tmp;
    }

    /**
     * Compares the incoming package with the tab layout's current selection by gift id. Only a
     * different id resets the count to 1 in both the tab layout and the label.
     */
    @Override
    public void onUpdateChooseNewProp(PackageBean chooseNewProp) {
        PackageBean selectPackageBean = mGiftTabLayout.getCurSelectPackageBean();
        //当前选中得礼物和上一次选中的不同需要重置
        if (selectPackageBean != null && chooseNewProp.getGiftId() != selectPackageBean.getGiftId()) {
            mGiftTabLayout.updatePropBagNum("背包", 1);
            updatePropChooseCount(1);
        }
    }

    /**
     * Keeps the label and the picker popup showing the same count.
     */
    private void updatePropChooseCount(int count) {
        if (tv_giftBox_prop_select != null) {
            tv_giftBox_prop_select.setText(count + "");
        }
        //同步弹窗中的数量
        if (propBagSendView != null) {
            propBagSendView.setCurrentNum(count);
        }
    }

    /**
     * An end time at or above 9999999999999 shows "永久"; anything lower is formatted as an expiry
     * date. With no package selected, the line is hidden instead.
     */
    @Override
    public void onUpdateBottomTime() {
        PackageBean packageBean = mGiftTabLayout.getCurSelectPackageBean();
        if (packageBean != null) {
            long curEndTime = packageBean.getCurEndTime();
            if (curEndTime >= 9999999999999L) {
                mTvPackageTime.setText("永久");
            } else {
                String tmp = FormatUtil.formatTime555(curEndTime);
                mTvPackageTime.setText(String.format("有效期至 %s", tmp));
            }
        } else {
            mTvPackageTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the banner by the gift's bannerId. A null gift or a missing banner clears the image
     * and hides the view.
     */
    @Override
    public void onSelectGift(Gift gift, boolean isBagGift) {
        if (giftBannerIv == null) {
            return;
        }

        if (gift == null) {
            resetBannerViewStatus();
            return;
        }

        bannerItem = MemoryModel.getInstance().getBannerByBannerId(gift.getBannerId());
        if (bannerItem == null) {
            resetBannerViewStatus();
            return;
        }

        giftBannerIv.setVisibility(VISIBLE);
        ImageUtil.showImg(getContext(), Config.CND_BANNER + bannerItem.getImg(), giftBannerIv, false);
    }

    /**
     * Clears the image as well as hiding the view, so a later show cannot flash the old banner.
     */
    private void resetBannerViewStatus() {
        giftBannerIv.setVisibility(View.GONE);
        giftBannerIv.setImageDrawable(null);
    }

    /**
     * Forwards the position to the tab layout when it exists.
     */
    public void setSwitchSpecialPos(long pos) {
        if (null != mGiftTabLayout)
            mGiftTabLayout.setSwitchSpecialPos(pos);
    }
}
