package com.fenrora.quqianshou.module.part2.activity.auc;

import android.Manifest;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.dialog.AucManagerDialog;
import com.fenrora.quqianshou.dialog.CommonCheckDialog;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.CommonDialogBean;
import com.fenrora.quqianshou.response.socketResponse.ActionVipSpeakerInvite;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView,
        OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {
    private View layout_online;
    private ArrayList<TextView> titleList;
    private EnterRoom enterRoom;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private int invitedPos;
    private int vipIndex;

    private CommonCheckDialog emceeCandidateDialog = null;
    private CommonCheckDialog emceeDialog = null;
    private CommonCheckDialog vipDialog;
    private CommonCheckDialog costVipDialog;
    private AucManagerDialog aucManagerDialog;
    private AuctionBiddingLayoutView mAblvAuctionContainer;

    private PermissionHelper permissionHelper;
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
    private UserPresenter userPresenter;
    /**
     * True while this user has a pending application; cleared only when the cancel request returns
     * error 0.
     */
    private boolean applyed;

    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private AucRoomHeadTopHelper aucRoomHeadTopHelper;
    private Gift mCurAuctionGift;

    /**
     * 显示礼物弹窗
     */
    private void showGiftLeaveDialog() {
        // The dialog instance is reused. The confirm callback is replaced on every call and
        // rebinds mCurAuctionGift into the bidding view.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                mAblvAuctionContainer.bindData(mCurAuctionGift);
            }
        });
    }
    /**
     * Seat position 0 is updated. The head-top helper may not exist yet, hence the null check.
     */
    public void setMyTopMicUI(boolean isOpen){
        aucRoomSpeakerHelper.updateChatSpeakerByPos(0,isOpen);
        if(aucRoomHeadTopHelper != null)
            aucRoomHeadTopHelper.updateMicStatus(isOpen);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        KLog.e("onClientRoleChanged-> oldRole :" + oldRole + "  newRole : " + newRole);
    }
    public void setOwnerMicData(boolean isOpen){
        // Reads the room id from enterRoom, so it must only run after entering the room.
        AucSocketHelper.muteSeatVip(enterRoom.getRid(), isOpen);
    }
    @Override
    public void showInviteApplyCondition(boolean isMine,int vipIndex) {
        //检查手机绑定
        if (DeviceUtil.checkPhoneBind(this)) {
            //检查自己有没有在麦上
            ArrayList<ChatSpeaker> chatSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
            boolean inMic = false;
            // The user counts as already on a VIP seat when any seat uid matches the "userId" kept
            // in preferences. Seats with an empty uid are skipped.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                    inMic = true;
                    break;
                }
            }
            if (inMic) {
                ToastUtil.show("已在麦上，无需申请");
                return;
            }
            // The anchor does not apply directly. It stores 99 in invitedPos and keeps the
            // requested vipIndex, then shows the online list and opens its first tab.
            if (aucRoomSpeakerHelper.isAnchor()) {
                invitedPos = 99;
                this.vipIndex = vipIndex;
                layout_online.setVisibility(View.VISIBLE);
                titleList.get(0).performClick();
            } else {
                if (StopForbidHelper.isStopUpForbid(this)) {
                    //权限判断
                    return;
                }
                // A self-application passes isInvite 0; accepting an invite passes 1.
                showVipInvite(vipIndex, 0);
            }
        } else {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
        }
    }

    /**
     * 贵宾申请上麦
     */
    private void showVipInvite(int index,int isInvite){
        //权限判断
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // The callback routes the server's answer to one of three paths: refresh the
                // diamond balance, show the contribution tip, or open recharge.
                AucSocketHelper.applyVipInvite(index,isInvite, new ApplyVipInviteCallBack() {
                    @Override
                    public void updateDiamondAuc() {
                        updateDiamond();
                    }

                    @Override
                    public void showCostDialog() {
                        showCostDialogTip();
                    }

                    @Override
                    public void showChargeDialog() {
                        goToCharge();
                    }
                });
            }
        });
    }

    /**
     * dismissAllowingStateLoss lets this run after the activity state has been saved without
     * throwing. Each dialog is null-checked because it is only created on first use.
     */
    private void dismissDialog(){
        if(emceeCandidateDialog!=null)
            emceeCandidateDialog.dismissAllowingStateLoss();
        if(emceeDialog!=null)
            emceeDialog.dismissAllowingStateLoss();
        if(vipDialog!=null)
            vipDialog.dismissAllowingStateLoss();
        if(aucManagerDialog!=null)
            aucManagerDialog.dismissAllowingStateLoss();
        if(costVipDialog!=null)
            costVipDialog.dismissAllowingStateLoss();
    }


    /**
     * 被主持邀请弹窗
     */
    private void showInviteEmceeCandidateDialogTip(String content){
        // Only one candidate dialog is shown at a time. The field is replaced on each new show, so
        // it always points at the latest instance.
        if (emceeCandidateDialog != null && emceeCandidateDialog.isShow()) return;
        emceeCandidateDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "温馨提示", "房主邀请你成为本场的主持", "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                // Accepting runs the same gates in order: phone binding, then the stop-up forbid
                // check, then permissions. The accept is sent only after all three pass.
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;

                    if (permissionHelper == null) {
                        return;
                    }
                    permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            AucSocketHelper.emceeCandidateAccept();
                        }
                    });
                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, emceeCandidateDialog);

    }
    /**
     * 被主持邀请弹窗
     */
    private void showInviteEmceeDialogTip(String content){
        // Same flow as the candidate dialog, but accepting sends the seat invite accept instead of
        // the candidate accept.
        if (emceeDialog != null && emceeDialog.isShow()) return;
        emceeDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "上麦邀请", "房主邀请你成为本场的主持", "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;

                    if (permissionHelper == null) {
                        return;
                    }
                    permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            AucSocketHelper.emceeSeatInviteAccept();
                        }
                    });
                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, emceeDialog);

    }

    /**
     * Builds the paid invite prompt. A role of 2 puts the emcee's stream name after "主持", if that
     * seat has a uid; any other role puts the owner's nickname after "房主". Returns early while the
     * same dialog is still showing, so repeated invites do not stack.
     */
    private void showInviteVipCostDialogTip(ActionVipSpeakerInvite speakerInvite){
        if (costVipDialog != null && costVipDialog.isShow()) return;
        StringBuilder stringBuilder =new StringBuilder();
        if(speakerInvite.getRole()==2){
            ChatSpeaker emceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
            stringBuilder.append("主持");
            if (emceeSpeaker != null && FormatUtil.isNotEmpty(emceeSpeaker.getUid())) {
                stringBuilder.append(emceeSpeaker.getStreamName());
            }
            stringBuilder.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        }else {
            stringBuilder.append("房主");
            if(enterRoom.getOwnerInfo()!=null){
                stringBuilder.append(enterRoom.getOwnerInfo().getNickName());
            }
            stringBuilder.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        }
        costVipDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "上麦邀请", stringBuilder.toString(), "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;
                   // Finds the first VIP seat whose streamId is empty. If every seat has a stream,
                   // the accept stops with a toast and no request is sent.
                   int freeIndex = -1;
                    for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                        if(FormatUtil.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(i).getStreamId())){
                            freeIndex = i;
                            break;
                        }
                    }
                    if(freeIndex==-1){
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    // Applies for the invited seat when it is null or has no uid; otherwise falls
                    // back to the first free seat found above. This check uses uid, while the
                    // free-seat scan uses streamId.
                    ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipSpeakerByIndex(speakerInvite.getIndex());
                    if(chatSpeaker==null||FormatUtil.isEmpty(chatSpeaker.getUid())){
                        showVipInvite(speakerInvite.getIndex(),1);
                    }else {
                        showVipInvite(freeIndex,1);
                    }

                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, costVipDialog);
    }
    /**
     * 被贵宾邀请弹窗
     */
    private void showFreeInviteVipDialogTip(ActionVipSpeakerInvite speakerInvite){
        if (vipDialog != null && vipDialog.isShow()) return;
        StringBuilder stringBuilder =new StringBuilder();
        if(speakerInvite.getRole()==2){
            ChatSpeaker emceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
            stringBuilder.append("主持");
            if (emceeSpeaker != null && FormatUtil.isNotEmpty(emceeSpeaker.getUid())) {
                stringBuilder.append(emceeSpeaker.getStreamName());
            }
            stringBuilder.append("邀请你成为本场的贵宾");
        }else {
            stringBuilder.append("房主");
            if(enterRoom.getOwnerInfo()!=null){
                stringBuilder.append(enterRoom.getOwnerInfo().getNickName());
            }
            stringBuilder.append("邀请你成为本场的贵宾");
        }
        vipDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "上麦邀请", stringBuilder.toString(), "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;

                    // Same seat choice as the paid invite: the first seat without a streamId, then
                    // the invited index if that seat has no uid.
                    int freeIndex = -1;
                    for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                        if(FormatUtil.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(i).getStreamId())){
                            freeIndex = i;
                            break;
                        }
                    }
                    if(freeIndex==-1){
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipSpeakerByIndex(speakerInvite.getIndex());
                    if(chatSpeaker==null||FormatUtil.isEmpty(chatSpeaker.getUid())){
                        showVipInvite(speakerInvite.getIndex(),1);
                    }else {
                        showVipInvite(freeIndex,1);
                    }

                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, vipDialog);

    }

    /**
     * 消耗提示
     */
    private void showCostDialogTip() {
        // An empty cancel text with false gives a confirm-only prompt. Confirming opens the gift
        // chooser at index 0.
        DialogHelper.showDialogFrag(this, CommonCheckDialog.newInstance(new CommonDialogBean(
                "温馨提示", "今日贡献不足，给房间里你心仪的对象刷个小礼物吧", "", "我要上位",
                false), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                showGiftChoose(0);
            }
        }));
    }

    /**
     * 检查申请上麦条件
     */
    private void checkApplyCondition() {
        if (DeviceUtil.checkPhoneBind(this)) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            // Only the guest seat is compared with the stored userId here. VIP seats are not
            // checked on this path.
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                //检查自己有没有在麦上
                ToastUtil.show("已在麦上，无需申请");
                return;
            }
            // This acts as a toggle. While an application is pending, the tap cancels it;
            // otherwise it applies after the forbid and permission checks.
            if (applyed) {
                cancelApply();
            } else {
                if (StopForbidHelper.isStopUpForbid(this)) return;
                request3();
            }
        } else {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
        }
    }

    private void cancelApply() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends an empty JSON body. The result arrives on the socket callback, not the UI
            // thread.
            QQSApplication.getClient().request("hall.hallHandler.speakerApplyDel", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseStatusResponse baseStatusResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                    // Any nonzero error leaves applyed true, so the next tap tries to cancel
                    // again. The error toast is posted to the UI thread.
                    if (baseStatusResponse.getError() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                            }
                        });
                    } else {
                        applyed = false;
                    }
                }
            });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until enterRoom is set.
     */
    private void showRoomChatDialog() {
        if (enterRoom == null) return;
        // The owner flag is written to preferences before RoomChatActivity starts. It is passed
        // the room id and the guest seat's uid.
        Preference.saveBoolean(this, "key_owner", aucRoomSpeakerHelper.isOwner());
        ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), chatSpeaker.getUid());
    }

    /**
     * 申请权限后申请上麦
     */
    private void request3() {
        //权限判断
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                applySpeaker();
            }
        });
    }
}
