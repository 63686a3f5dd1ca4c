package com.fenrora.quqianshou.module.part2.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.RedPacketHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.LaborEnterView;
import com.fenrora.quqianshou.widget.MaoziEnterView;
import com.fenrora.quqianshou.widget.ShopEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    private ConfigResponse.AngelCrownBean angelCrownBean;
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    //倒计时显示
    private TextView mTvRedPacketCountDownTime;
    /**
     * This is the last remaining time reported by the text countdown. It starts at 0 until the
     * first tick.
     */
    private Long mLongTime = 0L;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private LaborEnterView laborEnterView;
    private MaoziEnterView mzEnterView;
    private ShopEnterView shopEnterView;

    /**
     * This handler runs on the main thread. Every message, whatever its what, advances the angel
     * queue by one entry.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private boolean angelShowed;

    /**
     * Only the head of this list is used, when the small red packet is clicked.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);

    private void showAngelAnim(ActionOnAngelBind socketResponse) {
        //应该显示
        if (FormatUtil.isEmpty(socketResponse.getAngelLevel())) return;
        //显示动效
        EffectAnimBuild.Builder builder = new EffectAnimBuild.Builder();
        //需要播放音乐
        if (FormatUtil.isNotEmpty(socketResponse.getCrownMusic())) {
            //设置音乐，需要拼接前缀
            builder.setAnimVoice("qqs_music_newAngel_" + socketResponse.getCrownMusic());
        }
        List<Integer> replaceList = new ArrayList<>();
        List<Integer> replaceAvatarList = new ArrayList<>();
        String crownLevel = socketResponse.getAngelLevel();
        //需显示的动效
        String subActionType = "";
        // Crown levels "3" to "7" read the config entry one lower ("2" to "6"); any other level,
        // including "2", uses entry "1". For example, level "5" plays appPAGAni["4"] and uses
        // replaceTextIndex["4"]. angelCrownBean must be set before this runs.
        switch (crownLevel) {
            case "3":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + (String) angelCrownBean.appPAGAni.get("2");
                replaceList.add(angelCrownBean.replaceTextIndex.get("2"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("2"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("2"));
                }
                break;
            case "4":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + (String) angelCrownBean.appPAGAni.get("3");
                replaceList.add(angelCrownBean.replaceTextIndex.get("3"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("3"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("3"));
                }
                break;
            case "5":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + (String) angelCrownBean.appPAGAni.get("4");
                replaceList.add(angelCrownBean.replaceTextIndex.get("4"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("4"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("4"));
                }
                break;
            case "6":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + (String) angelCrownBean.appPAGAni.get("5");
                replaceList.add(angelCrownBean.replaceTextIndex.get("5"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("5"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("5"));
                }
                break;
            case "7":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + (String) angelCrownBean.appPAGAni.get("6");
                replaceList.add(angelCrownBean.replaceTextIndex.get("6"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("6"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("6"));
                }
                break;
            default:
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + (String) angelCrownBean.appPAGAni.get("1");
                replaceList.add(angelCrownBean.replaceTextIndex.get("1"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("1"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("1"));
                }
                break;
        }

        // Both avatars are passed through getAllAvatar before they reach the animation.
        builder.setAnimAni(subActionType).setReplaceAvatarIndex(replaceAvatarList).setReplaceTextIndex(replaceList).setGender(socketResponse.getAngelGender()).setAvatar(RoomHelper.INSTANCE.getAllAvatar(socketResponse.getAngelAvatar())).setReceiveGender(socketResponse.getTopGender()).setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(socketResponse.getTopAvatar()));

        // A blank nickname is replaced with an empty string before it goes into the banner text.
        String angelNickName = FormatUtil.isEmpty(socketResponse.getAngelNickName()) ? "" : socketResponse.getAngelNickName();
        String topNickName = FormatUtil.isEmpty(socketResponse.getTopNickName()) ? "" : socketResponse.getTopNickName();

        String commonContent = "";
        // The banner text uses the level itself, not the shifted key, and only "2" to "7" have
        // text. Other levels get an empty string, so level "2" gets text but plays the entry "1"
        // animation.
        switch (crownLevel) {
            case "2":
                commonContent = String.format("恭喜%s成为%s的银色贵族守护", topNickName, angelNickName);
                break;
            case "3":
                commonContent = String.format("恭喜%s成为%s的金色天使守护", topNickName, angelNickName);
                break;
            case "4":
                commonContent = String.format("恭喜%s成为%s的炫彩至尊守护", topNickName, angelNickName);
                break;
            case "5":
                commonContent = String.format("恭喜%s成为%s的超凡荣誉守护", topNickName, angelNickName);
                break;
            case "6":
                commonContent = String.format("恭喜%s成为%s的传奇荣耀守护", topNickName, angelNickName);
                break;
            case "7":
                commonContent = String.format("恭喜%s成为%s的乾坤帝皇守护", topNickName, angelNickName);
                break;
            default:
                break;
        }
        builder.setCommonContent(commonContent);
        mEffectAnimHelper.play(builder.build(), 3);
    }



    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    //守护显示

    private ArrayList<ChatMessage> angelList;
    /**
     * Only the first entry added to an empty queue starts playback, and only while nothing is
     * showing. Later entries wait to be pulled by the delayed messages that each shown entry
     * posts.
     */
    private void addAngelToList(ChatMessage chatMessage) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(chatMessage);
        } else {
            angelList.add(chatMessage);
            if (!angelShowed) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Each handler message hides every enter view, then shows the head of the queue and removes
     * it. When the queue is empty, angelShowed is cleared so the next addAngelToList starts the
     * chain again.
     */
    private void checkAngelList() {
        // 增加守护播放之前，先吧其他的都隐藏
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            // The flag is set before showAngel, so an add made during display only queues the
            // entry.
            angelShowed = true;
            ChatMessage socketResponse = angelList.get(0);
            showAngel(socketResponse);
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    private void showAngel(ChatMessage socketResponse) {
        if (MemoryModel.getInstance().isSkipGiftEffect(socketResponse))
            return;
        LogUtils.log("AngelActivity", "showAngel: " + socketResponse.getNickName() + " and " + socketResponse.getEnterId());
        // An entry with no enterId shows nothing and moves the queue on at once.
        if (FormatUtil.isNotEmpty(socketResponse.getEnterId())) {
            JSONObject shopBean = DataUtil.getShopBean(this, socketResponse.getEnterId());
            String enterSubType = shopBean.optString("sub_type");
            // A sub_type of "0" or an empty one picks a view by enterId. Sub_types "1" to "3" are
            // played as PAG through EnterRoomHelper.
            if ("0".equals(enterSubType) || TextUtils.isEmpty(enterSubType)) {
                switch (socketResponse.getEnterId()) {
                    case "angel1":
                        if (angelHandler != null) {
                            // The delay returned by the view is how long this entry stays up
                            // before the next message takes the following entry.
                            long delay = angel1View.updateView(socketResponse);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel2":
                        // 银色贵族守护
                        if (angelHandler != null) {
                            long delay = angel2View.updateView(socketResponse, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel3":
                        // 金色天使守护
                        if (angelHandler != null) {
                            long delay = angel3View.updateView(socketResponse, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                        //至尊守护 荣誉守护，传奇守护，皇帝守护
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null) {
                            long delay = angel4View.updateView(socketResponse, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    default:
                        if (angelHandler != null) {
                            long delay = shopEnterView.updateView(socketResponse, mEffectAnimHelper);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                            // Sound is played only while at least one activity is counted as
                            // active.
                            if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0 && shopBean != null && FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                playSounds(shopBean.optString("music"));
                            }
                        }
                        break;
                }

            } else if ("1".equals(enterSubType) || "2".equals(enterSubType) || "3".equals(enterSubType)) {
                long delay = EnterRoomHelper.INSTANCE.enterRoomPlayPag(socketResponse, shopBean, enterSubType, mEffectAnimHelper, mEnterBannerAnimHelper);
                angelHandler.sendEmptyMessageDelayed(0, delay);
            }
        } else {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.small_smallPacket) {
            if (mRedPackets != null && mRedPackets.size() > 0) {
                // Only the first queued red packet is opened. After the open callback, the share
                // condition is checked whatever the result.
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0), new CallBack<Boolean>() {
                    @Override
                    public void onCall(Boolean openSuccess) {
                        checkShareCondition();
                    }
                });
            }
        }
    }

    @Override
    public void onResult(int what, String result, long time) {
        // Only what == 0 is the text countdown. mLongTime keeps the latest remaining time so the
        // red packet dialog can be opened with it. Other what values are ignored here.
        if (what == 0) {
            //文本倒计时
            mLongTime = time;
            // The final "抢" value is shown as "速抢>". Every other value is shown as given. result
            // must not be null.
            if (result.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(result);
            }
        }
    }


    /**
     * Static, with a weak reference, so queued or delayed messages do not keep the activity alive.
     * Messages that arrive after the activity is gone or destroyed are dropped.
     */
    private static class QRHandler extends Handler {

        private WeakReference<XQArgoRoomAngelActivity> reference;

        private QRHandler(XQArgoRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkQRList();
        }
    }

    private ArrayList<LoveDayResponse> qrList;
    private QRHandler qrHandler;
    private boolean qrShowed;
    /**
     * This uses the same start rule as addAngelToList: only an add to an empty list, while
     * qrShowed is false, sends the first message.
     */
    private void addQrList(LoveDayResponse chatMessage) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // QRHandler is built with the current thread's looper, so addQrList must be called on a
        // thread that has one.
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(chatMessage);
        } else {
            qrList.add(chatMessage);
            if (!qrShowed) {
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private AlertDialog stopDialog;
    /**
     * 显示停服弹窗
     */
    private void showStopDialog(String msg) {
        // The dialog is built once and reused. Each call only replaces the message. It cannot be
        // cancelled by back or by an outside touch, so only the button closes it.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this).setTitle("停服维护").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopDialog.dismiss();
                }
            }).create();
        }

        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(msg);
        stopDialog.show();
    }

}
