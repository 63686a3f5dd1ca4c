package com.fenrora.quqianshou.module.part2.activity;
import android.Manifest;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom{

	private String rid;

	private int redRainCount;

	private RedPacketView redPacketView;

	private EnterRoom enterRoom;//进入房间返回的信息

	private ArrayList<ChatSpeaker> chatSpeakerList;// 麦上用户列表

	private boolean isOwner;//是不是房主

	private String roomType;

	private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	private PermissionHelper permissionHelper;

	private UserPresenter userPresenter;
	/**
	 * 是否已发送过上麦申请
	 */
	private boolean applyed;
	/**
	 * Stays 1 until the server reports "玫瑰不足" on a mic request.
	 */
	private int mMoneyType = 1;
	private LinearLayout mLlAngelRuleContainer;
	private int taskSecond;

	private void checkTime(){
		try {
			Date today = new Date(System.currentTimeMillis());
			SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// Formatting to a date and parsing it back truncates to local midnight in the default
			// time zone.
			long startTime = date1.parse(date1.format(today)).getTime();//获取当天 0:00的时间戳,毫秒
			long endTime = startTime+(24*60*60*1000);//获取次日 0:00的时间戳,毫秒
			// Only when less than taskSecond remains before midnight is a message queued for
			// midnight. Example: at 23:50 the gap is 600 s, so with taskSecond 900 the handler
			// fires after 600000 ms. Any pending messages are dropped first, so only one is
			// queued.
			if((endTime-System.currentTimeMillis())/1000<taskSecond){

				if(checkTimeHandler!=null){
					checkTimeHandler.removeCallbacksAndMessages(null);
					checkTimeHandler.sendEmptyMessageDelayed(0,endTime-System.currentTimeMillis());
				}

			}

		}catch (Exception e){
		}
	}


	/**
	 * Uses the same route as sendInvite but has no double-click guard and posts nothing on
	 * success.
	 */
	private void speakerOnFromInvite(int index,String speakerId ){

		try {
			JSONObject info = new JSONObject();
			info.put("index", index);
			info.put("speakerId", speakerId);
			Log.d("AngelActivity", "sendInvite: "+info.toString());
			QQSApplication.getClient().request("chat.chatHandler.speakerOne", info.toString(), new OnDataHandler(){
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:speakerOnFromInvite "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getCode() == 200) {

					} else {
						EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "speakerOnFromInvite: "+e.getMessage()+e.getCause());
		}
	}


	private void enterRoom(){
		try {
			JSONObject info = new JSONObject();
			info.put("rid", rid);
			info.put("roomType", roomType);
			LogUtils.log("AngelActivity","enterRoom请求 用户id--> "+ UserManager.getUid()+" 房间id --> "+rid+" 房间类型 --> "+roomType);
			QQSApplication.getClient().request("connector.entryHandler.enterRoom", info.toString(), new OnDataHandler() {

				@Override
				public void onData(PomeloMessage.Message message) {
					enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
					Log.d("AngelActivity", "onData: enterRoom"+message.getBodyJson());
					LogUtils.log("AngelActivity","enterRoom请求完毕");
					// A positive kick time skips the success and error branches entirely. The
					// angel rule check below still runs afterwards.
					if(enterRoom.getKickRoomTime()>0){
						Log.d("AngelActivity", "onData: KickRoom"+enterRoom.getKickRoomTime() + " AND "+System.currentTimeMillis());
						EventBus.getDefault().post(new CustomEvent(13004,enterRoom.getKickRoomTime()));

					}else {
						if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
							//成功进入房间
							if (enterRoom.getOwnerInfo() == null) {
								// 房主不在房间
								LogUtils.log("AngelActivity","onData: enterRoom"+message.getBodyJson());
								EventBus.getDefault().post(new CustomEvent(70024));
								// Returning here also skips the angel rule check at the end.
								return;
							}
							RoomManager.setSocketDisconnectByRoom(false);
							EventBus.getDefault().post(new CustomEvent(13000));
							CombonHelper.INSTANCE.setEnterRoom(enterRoom);
						} else {
							//进入房间异常
							EventBus.getDefault().post(new CustomEvent(15003, enterRoom, rid));
						}
					}



					// The rule panel is shown only to the owner and only when the angel status
					// string is "2".
					if (isOwner && "2".equals(enterRoom.getAngelStauts())){
						mLlAngelRuleContainer.setVisibility(View.VISIBLE);
					}
				}

			});

		} catch (Exception e) {
			Log.d("AngelActivity", "enterRoom: "+e.getMessage()+e.getCause());
			LogUtils.log("AngelActivity",""+e);
		}

	}




	private void disconnect() {
		redRainCount = 0;
		if(redPacketView != null){
			if(redPacketView.getVisibility() == View.VISIBLE){
				redPacketView.setVisibility(View.GONE);
				redPacketView.clearAnimator();
				if(redHandler != null){
					redHandler.removeCallbacksAndMessages(null);
				}
			}
		}

		// Reads slots 0 to 6 without a size check, so the list must hold at least seven entries.
		// Here the slot number passed on is the list index itself, not shifted by one.
		if (chatSpeakerList != null){
			ChatSpeaker s1 = chatSpeakerList.get(0);
			ChatSpeaker s2 = chatSpeakerList.get(1);
			ChatSpeaker s3 = chatSpeakerList.get(2);
			ChatSpeaker s4 = chatSpeakerList.get(3);
			ChatSpeaker s5 = chatSpeakerList.get(4);
			ChatSpeaker s6 = chatSpeakerList.get(5);
			ChatSpeaker s7 = chatSpeakerList.get(6);

			String userId = Preference.getString(this,"userId");
			// The local user's seat is removed with the flag set to true, every other occupied
			// seat with false. Seats with an empty uid are skipped.
			if (FormatUtil.isNotEmpty(userId) && userId.equals(s1.getUid())){
				removeVideo(userId,true,0);
			}else {
				if (FormatUtil.isNotEmpty(s1.getUid()))
					removeVideo(s1.getUid(),false,0);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s2.getUid())){
				removeVideo(userId,true,1);
			}else {
				if (FormatUtil.isNotEmpty(s2.getUid()))
					removeVideo(s2.getUid(),false,1);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s3.getUid())){
				removeVideo(userId,true,2);
			}else {
				if (FormatUtil.isNotEmpty(s3.getUid()))
					removeVideo(s3.getUid(),false,2);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s4.getUid())){
				removeVideo(userId,true,3);
			}else {
				if (FormatUtil.isNotEmpty(s4.getUid()))
					removeVideo(s4.getUid(),false,3);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s5.getUid())){
				removeVideo(userId,true,4);
			}else {
				if (FormatUtil.isNotEmpty(s5.getUid()))
					removeVideo(s5.getUid(),false,4);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s6.getUid())){
				removeVideo(userId,true,5);
			}else {
				if (FormatUtil.isNotEmpty(s6.getUid()))
					removeVideo(s6.getUid(),false,5);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s7.getUid())){
				removeVideo(userId,true,6);
			}else {
				if (FormatUtil.isNotEmpty(s7.getUid()))
					removeVideo(s7.getUid(),false,6);
			}

		}
		disconnectRtc();
	}

	private boolean mIsLeaving = false;

	private void leaveRoom(){
		// The flag is never cleared here, so a second call is ignored for the life of the
		// activity.
		if (mIsLeaving){
			return;
		}
		mIsLeaving = true;
		// Cleared before the request is sent, and disconnect runs at once without waiting for the
		// server reply.
		enterRoom = null;
		try {
			JSONObject info = new JSONObject();
			QQSApplication.getClient().request("connector.entryHandler.leaveRoom", info.toString(), new OnDataHandler(){

				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:leaveRoom "+message.getBodyJson().toString());
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}
		disconnect();
	}

	private void request4() {
		// With no helper nothing happens. The follow-up runs only when the camera and audio
		// permissions are granted.
		if (permissionHelper == null) return;
		permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {

			@Override
			public void onGranted(String[] permissions) {
				goToSpeaker();
			}

		});
	}

	private void checkSpeakerStatus() {
		request4();
	}

	/**
	 * Picks the first empty seat by stream id, never looking at slot 0. In room type "3", gender 1
	 * may only take slot 1 and other genders take slot 2 or later. In other room types the rule is
	 * reversed for gender 2. Needs at least two entries in chatSpeakerList.
	 */
	private int getEmptyIndex() {
		int position= -1;

		if ("3".equals(roomType)){
			if (Preference.getInt(this, "userGender") == 1){
				if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()))
				{
					position = 1;
				}
			}else {
				for (int i = 2; i < chatSpeakerList.size(); i++) {
					if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId()))
					{
						position = i;
						break;
					}
				}
			}
		}else {
			if (Preference.getInt(this, "userGender") == 2){
				if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()))
				{
					position = 1;
				}
			}else {
				for (int i = 2; i < chatSpeakerList.size(); i++) {
					if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId()))
					{
						position = i;
						break;
					}
				}
			}
		}
		// Returns the list slot minus one, the same shift goToSpeaker applies before sending
		// "index". Slot 1 gives 0, slot 3 gives 2, and finding no slot gives -2, not -1.
		return position-1;
	}

	private void goToSpeaker(){
		int position= -1;
		try {
			//先判断是否已经在麦上了
			for (int i = 1; i < chatSpeakerList.size(); i++) {
				if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())){
					if (Preference.getString(this,"userId").equals(chatSpeakerList.get(i).getUid())){
						//麦上已存在该用户
						ToastUtil.show("该用户已在麦上");
						return;
					}
				}

			}



			// Seat search starts at slot 1 and uses an empty stream id, not an empty uid, as the
			// sign of a free seat.
			for (int i = 1; i < chatSpeakerList.size(); i++) {
				if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId()))
				{
					position = i;
					break;
				}
			}

			if (position==-1){
				ToastUtil.show("麦上有人");
				return;
			}

			JSONObject info = new JSONObject();
			// The server index is the list slot minus one. An empty slot 2 sends index 1.
			info.put("index", position-1);
			QQSApplication.getClient().request("hall.hallHandler.speaker", info.toString(), new OnDataHandler(){

				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:goToSpeaker "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getCode() == 200) {
						EventBus.getDefault().post(new CustomEvent(14000));
					} else {
						// The exact error text "玫瑰不足" switches mMoneyType to 102 before the error
						// is posted.
						if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))){
							mMoneyType = 102;
						}
						EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}

	}

	private void sendInvite(int position,int writebackIndex,String speakerId,boolean isNoTip){
		// Repeated taps within the double-click window send nothing.
		if (isFastDoubleClick()) {
			return;
		}
		try {
			JSONObject info = new JSONObject();
			info.put("index", position);
			info.put("speakerId", speakerId);
			Log.d("AngelActivity", "sendInvite: "+info.toString());
			QQSApplication.getClient().request("chat.chatHandler.speakerOne", info.toString(), new OnDataHandler(){
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:sendInvite "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					// isNoTip only chooses the event code, 16003 or 16000. Both carry
					// writebackIndex, not the index sent to the server.
					if (baseResponse.getCode() == 200) {
						if (isNoTip){
							EventBus.getDefault().post(new CustomEvent(16003,writebackIndex));
						}else {
							EventBus.getDefault().post(new CustomEvent(16000,writebackIndex));
						}
					} else {
						EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}
	}

	private void speakerOff(int position, String uid){
		Log.d("AngelActivity", "speakerOff: info=="+position+" and "+uid);
		// An empty uid returns before any request is made.
		if (FormatUtil.isEmpty(uid))return;
		try {
			JSONObject info = new JSONObject();
			info.put("index", position);
			info.put("speakerId", uid);
			Log.d("AngelActivity", "speakerOff: "+info.toString());
			QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", info.toString(), new OnDataHandler(){
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:speakerOff "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getCode() == 200) {

					} else {
						EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}

	}

	//获取附近的人
	private void getActiveNear(){

		try {
			JSONObject info = new JSONObject();
			info.put("rid", rid);
			info.put("cdAge", Preference.getString(this,"cdAge"));
			info.put("age", Preference.getString(this,"age"));
			info.put("location", Preference.getString(this,"userProvince"));
			Log.d("AngelActivity", "getActiveNear:request== "+info.toString());
			// Added after the log line, so the logged request omits the limit.
			info.put("limit", 50);
			QQSApplication.getClient().request("hall.hallHandler.getNearby", info.toString(), new OnDataHandler() {
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData: getActiveNear ==" + message.getBodyJson().toString());
					EventBus.getDefault().post(new CustomEvent(11002,message));
				}

			});
		} catch (Exception e) {
			Log.d("AngelActivity", "getRoomList: "+e.getMessage()+e.getCause());
		}
	}

	//获取熟人
	private void getFamiliar(){
		userPresenter.getFamiliar(10051);
	}

	private void request3() {

			if (permissionHelper == null) return;
			permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {

				@Override
				public void onGranted(String[] permissions) {
					applySpeaker();
				}

			});
	}



	private void checkShareCondition() {
		shareToMiniWX();
	}

	private boolean autoToMic;
	private AlertDialog applyDialog;

	private void checkApplyCondition() {
		// The checks run in a fixed order: phone binding, already seated, already applied,
		// forbidden from mic, then the payment route. The first check that fails stops the apply
		// without a message for the forbidden case.
		if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
			//    没有绑定手机
			PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
			return;
		}

		boolean micing = false;
		for (int i = 1; i < chatSpeakerList.size(); i++) {
			if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())){
				if (chatSpeakerList.get(i).getUid().equals(Preference.getString(XQArgoRoomAngelActivity.this,"userId"))){
					//麦上已存在该用户
					micing = true;
					break;
				}
			}
		}

		if (micing){
			//麦上已存在该用户
			ToastUtil.show("已在麦上，无需申请");
			return;
		}


		if (applyed){
			//之前申请过
			ToastUtil.show("已发送过申请，无需重复申请");
			return;
		}

		//小黑屋：被禁止上麦时不再申请
		if (StopForbidHelper.isStopUpForbid(this)) {
			return;
		}


		// Gender 2 applies with no card, free-use or share check.
		if (Preference.getInt(XQArgoRoomAngelActivity.this,"userGender")==2){
			request3();
		}else {
			if (Preference.getInt(XQArgoRoomAngelActivity.this,"KEY_SPEAKER_CARD_COUNT")>0){
				//有上麦卡
				request3();
			}else {
				//无上麦卡

				int diamond = Preference.getInt(XQArgoRoomAngelActivity.this,"diamond");
				// Three free applications per day are assumed. With speakerFree at 1, two remain.
				int remainingFreeCount = 3-Preference.getInt(XQArgoRoomAngelActivity.this,"speakerFree");
				int shareCount = Preference.getInt(XQArgoRoomAngelActivity.this,"key_speaker_share_count");
				int remainingShareCount = shareCount-Preference.getInt(XQArgoRoomAngelActivity.this,"speakerShare");
				if (remainingFreeCount>0){
					//有免费次数
					request3();
				}else if (remainingShareCount>0){
					//有分享次数
					if (diamond<20){
						//开启自动分享
						autoToMic = true;
						shareRequestPermission();
					}else {
						// The dialog is built once and reused, so its text keeps the shareCount
						// from the first build.
						if (applyDialog == null) {
							View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
							TextView shareHintView = dialogView.findViewById(R.id.tv_share_content);
							shareHintView.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
							View shareBtn = dialogView.findViewById(R.id.dialog_apply_cancel);
							View payBtn = dialogView.findViewById(R.id.dialog_apply_confirm);
							dialogView.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (applyDialog != null) {
										applyDialog.dismiss();
									}
								}
							});
							// The button with the cancel id applies directly, while the confirm id
							// starts the share.
							shareBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									request3();
									if (applyDialog != null) {
										applyDialog.dismiss();
									}
								}
							});
							payBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									autoToMic = true;
									shareRequestPermission();
									if (applyDialog != null) {
										applyDialog.dismiss();
									}
								}
							});
							applyDialog = new AlertDialog.Builder(XQArgoRoomAngelActivity.this, R.style.UserPreferDialogStyle)
									.setView(dialogView)
									.create();
						}
						applyDialog.show();
					}
				}else {
					request3();
				}
			}
		}
	}


	private void shareRequestPermission() {
		if (permissionHelper == null) return;
		permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {

			@Override
			public void onGranted(String[] permissions) {
				shareToMiniWX();
			}

		});
	}
}
