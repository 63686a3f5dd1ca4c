package com.fenrora.quqianshou.module.part2.activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.UserInterestingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live room with two guest seats, kept in chatSpeakerList at positions 1 and 2 and driven by
 * speaker-on and speaker-off socket events.
 */
@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener , OnSendGiftResultListener {

	private ImageView anchor_avatar_guest1;
	private ImageView anchor_avatar_guest2;
	private ImageView anchor_avatar_guest2_type_mask;
	private ImageView anchor_mic_guest1;
	private ImageView anchor_mic_guest2;
	private TextView anchor_name_guest1;
	private TextView anchor_name_guest11;
	private TextView anchor_name_guest2;
	private TextView anchor_name_guest22;
	private ConstraintLayout anchor_view_guest1_invite;
	private ConstraintLayout anchor_view_guest2_invite;
	private ArrayList<ActionApply> applyFemaleList;
	private ArrayList<ActionApply> applyMaleList;
	private boolean applyed;
	private JSONObject avatarObject;
	private ArrayList<ChatSpeaker> chatSpeakerList;
	private EnterRoom enterRoom;
	private int formNewDialog;
	private RoomSocketHandlerHelper.InterestHandler interestHandler;
	private UserInterestingDialog interestingDialog;
	private boolean isOwner;
	private ImageView iv_mask1;
	private ImageView iv_mask2;
	private View layout_group1;
	private View layout_group2;
	View layout_user11;
	View layout_user22;
	private GiftBoxLayout mGiftBoxLayout;
	private ImageView mIvLeftAvatarFrame;
	private ImageView mIvRightAvatarFrame;
	private PermissionHelper permissionHelper;
	private int pointTag;
	private RoomSocketHandlerHelper.RecommendHandler recommendHandler;
	private RoomSocketHandlerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
	private RoomSocketHandlerHelper.TimeHandler timeHandler;
	private UserPresenter userPresenter;
	private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
	private String roomType = "";
	/**
	 * Camera and audio, requested together before the local user goes on a seat.
	 */
	private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

	/**
	 * Seats the local user only once camera and audio are both granted. With no permission helper
	 * nothing happens and no callback runs.
	 */
	private void request2(final ActionSpeakerOn action) {
		if (permissionHelper == null) {
			return;
		}
		permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
			@Override
			public void onGranted(String[] permissionName) {
				setSpeakerOn(action, true);
			}
		});
	}

	private void hideInterestDialog() {
		if (interestingDialog != null && interestingDialog.isShowing()) {
			interestingDialog.dismiss();
		}
	}

	private void showInterestDialog() {
		// Only acts when both seats are streaming and the local user holds seat position 1; the
		// profile of the other seat comes back through the presenter with request code 10013.
		ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
		ChatSpeaker viceSpeaker = chatSpeakerList.get(2);
		if (FormatUtil.isNotEmpty(mainSpeaker.getStreamId()) && FormatUtil.isNotEmpty(viceSpeaker.getStreamId())) {
			if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
				String viceUserId = viceSpeaker.getUid();
				if (FormatUtil.isNotEmpty(viceUserId)) {
					userPresenter.getMainPage(viceUserId, 10013);
				}
			}
		}
	}

	/**
	 * Anything other than a MainPageResponse is ignored, as is a user on the local blacklist. The
	 * dialog and the handler are created once and then reused.
	 */
	private void showInterestDialog(Object data) {
		if (data instanceof MainPageResponse) {
			MainPageResponse response = (MainPageResponse) data;
			if (BlackListHelper.isHasBlackList(this, response.getUid())) {
				return;
			}
			if (interestingDialog == null) {
				interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
			}
			if (interestHandler == null) {
				interestHandler = new RoomSocketHandlerHelper.InterestHandler();
			}
			interestHandler.removeCallbacksAndMessages(null);
			// Same single-timer rule as the seat check; 1000 * 60 = 60000 ms, one minute.
			interestHandler.sendEmptyMessageDelayed(1, 1000 * 60);
			interestingDialog.setDataAndEvent(response, new UserInterestingDialog.OnClickEvent() {
				@Override
				public void onConfirm(Object o) {
					if (o instanceof CustomEvent) {
						CustomEvent event = (CustomEvent) o;
						// 17002 opens the other user's detail page in this room, 17008 sends a
						// gift, 17007 posts a not-interested notice; any other type does nothing.
						switch (event.getType()) {
							case 17002:
								UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
								break;
							case 17008:
								sendPreferGift(26, event.getContent(), 2);
								break;
							case 17007:
								RoomSocketHandlerHelper.getInstance().postNotInterest();
								break;
							default:
								break;
						}
					}
				}
			});
		}
	}

	private void checkInterestingDialog() {
		ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
		ChatSpeaker viceSpeaker = chatSpeakerList.get(2);
		if (FormatUtil.isNotEmpty(mainSpeaker.getStreamId()) && FormatUtil.isNotEmpty(viceSpeaker.getStreamId())) {
			if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
				if (interestHandler == null) {
					interestHandler = new RoomSocketHandlerHelper.InterestHandler();
				}
				interestHandler.removeCallbacksAndMessages(null);
				// Any pending interest message is dropped first, so only one timer runs; 1000 * 60
				// * 3 = 180000 ms, three minutes.
				interestHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 3);
			}
		}
	}

	/**
	 * Updates one guest seat after a speaker-on event. isSelf means the event is for the local
	 * user: then tracking, apply state, local video and unmuting are handled too. For others only
	 * the seat data and views change.
	 */
	private void setSpeakerOn(ActionSpeakerOn action, boolean isSelf) {
		if (isSelf) {
			switch (pointTag) {
				case 1:
					userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015161000000", "直播间页面",
							"申请聚会-成功上麦", String.format("%s", Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
					break;
				case 2:
					userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211200000", "直播间页面",
							"邀请上麦弹框-成功上麦", String.format("%s", Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
					break;
				case 3:
					userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015220000000", "直播间页面",
							"成功上麦", String.format("%s", Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), null));
					break;
			}
			// Reset so each apply path's tracking event is sent once and a later seating does not
			// reuse it.
			pointTag = 0;
		}
		if (isSelf) {
			applyed = false;
		}
		switch (action.getIndex()) {
			case 0:
				anchor_view_guest1_invite.setVisibility(View.GONE);
				layout_group1.setAlpha(1);
				if (isSelf) {
					anchor_mic_guest1.setVisibility(View.VISIBLE);
					anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
					// 找到了自己
					if (formNewDialog != 0) {
						checkApplyTag2();
					} else {
						if (action.getUser() != null) {
							checkApplyTag(true, action.getUser().getSpeakerType());
						} else {
							checkApplyTag(true, "");
						}
					}
					ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
					mainSpeaker.setUid(Preference.getString(this, "userId"));
					// Stream ids are the user id with "qqs" appended, e.g. uid "1234" gives
					// "1234qqs"; other seatings build it the same way.
					mainSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
					mainSpeaker.setStreamName(Preference.getString(this, "userId"));
					mainSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
					mainSpeaker.setSpeakerMute(false);
					mainSpeaker.setAge(Preference.getString(this, "age"));
					mainSpeaker.setCdAge(Preference.getString(this, "cdAge"));
					mainSpeaker.setLocation(Preference.getString(this, "userProvince"));
					chatSpeakerList.set(1, mainSpeaker);
					// Room type "2" starts the time handler after one second. Only seat 0 also
					// restarts the exclusive-speaker handler.
					if ("2".equals(roomType)) {
						if (timeHandler != null) {
							timeHandler.sendEmptyMessageDelayed(0, 1000);
						}
						if (speakerExclusiveHandler != null) {
							speakerExclusiveHandler.removeCallbacksAndMessages(null);
							speakerExclusiveHandler.sendEmptyMessage(0);
						}
					}
					// UserManager.getUid() must be numeric here: Integer.parseInt throws
					// NumberFormatException otherwise, before the local audio is unmuted.
					singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserManager.getUid()));
					AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
				} else {
					if (isOwner) {
						anchor_mic_guest1.setVisibility(View.VISIBLE);
						anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
					}
					ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
					mainSpeaker.setUid(action.getUser().getUid());
					mainSpeaker.setStreamId(action.getUser().getUid() + "qqs");
					mainSpeaker.setStreamName(action.getUser().getNickName());
					mainSpeaker.setStreamAvatar(action.getUser().getAvatar());
					mainSpeaker.setAge(action.getUser().getAge());
					mainSpeaker.setCdAge(action.getUser().getCdAge());
					mainSpeaker.setLocation(action.getUser().getLocation());
					chatSpeakerList.set(1, mainSpeaker);
					layout_user11.setVisibility(View.VISIBLE);
				}
				if (action.getUser() != null) {
					anchor_name_guest1.setText(action.getUser().getNickName());
					// Parts that are empty are skipped, e.g. height "170", age "25" and a location
					// give "170cm 25岁 " followed by the location.
					StringBuilder stringBuilder = new StringBuilder();
					if (FormatUtil.isNotEmpty(action.getUser().getHeight())) {
						stringBuilder.append(action.getUser().getHeight()).append("cm ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getAge())) {
						stringBuilder.append(action.getUser().getAge()).append("岁 ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getLocation())) {
						stringBuilder.append(action.getUser().getLocation());
					}
					setContent(anchor_name_guest11, stringBuilder.toString());
					if (avatarObject != null) {
						// A malformed avatar array is swallowed and the seat keeps its current
						// rank avatars. Rank slots are numbered from 1, so seat 0 fills slot 1.
						try {
							ArrayList<String> avatarList = new ArrayList<>();
							JSONArray avatars = avatarObject.optJSONArray(action.getUser().getUid());
							if (avatars != null && avatars.length() > 0) {
								for (int i = 0; i < avatars.length(); i++) {
									avatarList.add(avatars.getString(i));
								}
							}
							initRankAvatar(action.getIndex() + 1, avatarList);
						} catch (Exception ignored) {
						}
					}
					parseRoomTopAvatar("speaker0", action.getUser().getRankAvatars());
					if (FormatUtil.isNotEmpty(action.getUser().getHeadId())) {
						AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, action.getUser().getHeadId(), mIvLeftAvatarFrame);
						AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, action.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
					}
				}
				ImageUtil.showCircleImage(this, anchor_avatar_guest1, action.getUser().getAvatar(), action.getUser().getGender());
				if (isOwner) {
					// Break right after remove so the for-each never advances over the modified
					// list and throw ConcurrentModificationException; only the first matching
					// application is removed.
					for (ActionApply actionApply : applyMaleList) {
						if (actionApply.getUid().equals(action.getUser().getUid())) {
							applyMaleList.remove(actionApply);
							updateOnlineCount();
							break;
						}
					}
				}
				updateAllChatSpeakers();
				checkInterestingDialog();
				break;
			case 1:
				anchor_view_guest2_invite.setVisibility(View.GONE);
				layout_group2.setAlpha(1);
				if (isSelf) {
					anchor_mic_guest2.setVisibility(View.VISIBLE);
					anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
					// 找到了自己
					checkApplyTag(false, "");
					ChatSpeaker mainSpeaker = chatSpeakerList.get(2);
					mainSpeaker.setUid(Preference.getString(this, "userId"));
					mainSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
					mainSpeaker.setStreamName(Preference.getString(this, "userId"));
					mainSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
					mainSpeaker.setSpeakerMute(false);
					mainSpeaker.setAge(Preference.getString(this, "age"));
					mainSpeaker.setCdAge(Preference.getString(this, "cdAge"));
					mainSpeaker.setLocation(Preference.getString(this, "userProvince"));
					chatSpeakerList.set(2, mainSpeaker);
					if ("2".equals(roomType)) {
						if (timeHandler != null) {
							timeHandler.sendEmptyMessageDelayed(0, 1000);
						}
					}
					singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserManager.getUid()));
					AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
				} else {
					if (isOwner) {
						anchor_mic_guest2.setVisibility(View.VISIBLE);
						anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
					}
					ChatSpeaker viceSpeaker = chatSpeakerList.get(2);
					viceSpeaker.setUid(action.getUser().getUid());
					viceSpeaker.setStreamId(action.getUser().getUid() + "qqs");
					viceSpeaker.setStreamName(action.getUser().getNickName());
					viceSpeaker.setStreamAvatar(action.getUser().getAvatar());
					viceSpeaker.setAge(action.getUser().getAge());
					viceSpeaker.setCdAge(action.getUser().getCdAge());
					viceSpeaker.setLocation(action.getUser().getLocation());
					chatSpeakerList.set(2, viceSpeaker);
					layout_user22.setVisibility(View.VISIBLE);
				}
				if (action.getUser() != null) {
					anchor_name_guest2.setText(action.getUser().getNickName());
					StringBuilder stringBuilder = new StringBuilder();
					if (FormatUtil.isNotEmpty(action.getUser().getHeight())) {
						stringBuilder.append(action.getUser().getHeight()).append("cm ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getAge())) {
						stringBuilder.append(action.getUser().getAge()).append("岁 ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getLocation())) {
						stringBuilder.append(action.getUser().getLocation());
					}
					setContent(anchor_name_guest22, stringBuilder.toString());
					if (avatarObject != null) {
						try {
							ArrayList<String> avatarList = new ArrayList<>();
							JSONArray avatars = avatarObject.optJSONArray(action.getUser().getUid());
							if (avatars != null && avatars.length() > 0) {
								for (int i = 0; i < avatars.length(); i++) {
									avatarList.add(avatars.getString(i));
								}
							}
							initRankAvatar(action.getIndex() + 1, avatarList);
						} catch (Exception ignored) {
						}
					}
					parseRoomTopAvatar("speaker1", action.getUser().getRankAvatars());
					if (FormatUtil.isNotEmpty(action.getUser().getHeadId())) {
						AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, action.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
						AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, action.getUser().getHeadId(), mIvRightAvatarFrame);
					}
				}
				ImageUtil.showCircleImage(this, anchor_avatar_guest2, action.getUser().getAvatar(), action.getUser().getGender());
				if (isOwner) {
					for (ActionApply actionApply : applyFemaleList) {
						if (actionApply.getUid().equals(action.getUser().getUid())) {
							applyFemaleList.remove(actionApply);
							updateOnlineCount();
							break;
						}
					}
				}
				// Only seat 1 starts this handler when it is filled.
				startHandler();
				updateAllChatSpeakers();
				checkInterestingDialog();
				break;
			default:
				updateAllChatSpeakers();
				checkInterestingDialog();
				break;
		}
	}

	/**
	 * The local user's own seating waits for permissions; anyone else is shown at once.
	 */
	private void speakerOn(ActionSpeakerOn action) {
		if (action.getUser().getUid().equals(Preference.getString(this, "userId"))) {
			request2(action);
		} else {
			setSpeakerOn(action, false);
		}
	}

	/**
	 * Clears one guest seat: Agora is told which stream left, the seat views return to the invite
	 * state, and the speaker entry is reset in place.
	 */
	private void speakerOff(ActionSpeakerOff action) {
		Log.d("XQArgoRoomActivity", "speakerOff: " + action.toString());
		// Seat index 0 and 1 map to chatSpeakerList positions 1 and 2, so index 0 reads position
		// 1.
		ChatSpeaker chatSpeaker = chatSpeakerList.get(action.getIndex() + 1);
		checkHostComment2();
		boolean me = false;
		String streamUid = chatSpeaker.getUid();
		String userId = Preference.getString(this, "userId");
		if (FormatUtil.isNotEmpty(streamUid) && streamUid.equals(userId)) {
			me = true;
			// In room type "2" a local user taken off a seat leaves the room; the return skips the
			// Agora and view reset below.
			if ("2".equals(roomType)) {
				ToastUtil.show("您已经被移出专属房间");
				finish();
				return;
			}
		}
		singRoomAgoraManager.speakerOffAction(streamUid, me, action.getIndex() + 1);
		switch (action.getIndex()) {
			case 0:
				anchor_view_guest1_invite.setVisibility(View.VISIBLE);
				layout_group1.setAlpha(0);
				anchor_mic_guest1.setVisibility(View.GONE);
				chatSpeaker.resetSpeaker();
				chatSpeakerList.set(action.getIndex() + 1, chatSpeaker);
				resetSpeakerRank1();
				break;
			case 1:
				// Only seat 1 cancels pending recommendation messages.
				if (recommendHandler != null) {
					recommendHandler.removeCallbacksAndMessages(null);
				}
				anchor_view_guest2_invite.setVisibility(View.VISIBLE);
				layout_group2.setAlpha(0);
				anchor_mic_guest2.setVisibility(View.GONE);
				chatSpeaker.resetSpeaker();
				chatSpeakerList.set(action.getIndex() + 1, chatSpeaker);
				resetSpeakerRank2();
				break;
			default:
				break;
		}
		updateAllChatSpeakers();
		// Any seat change cancels the pending interest timer, whichever seat was cleared.
		if (interestHandler != null) {
			interestHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Called after every seat change so the gift box always gets the current speaker list.
	 */
	private void updateAllChatSpeakers() {
		mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
	}
}
