package com.fenrora.quqianshou.module.part2.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.widget.CountDownView;
import com.fenrora.quqianshou.widget.InviteNewRoomDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Live room page: sets up seats, chat entries and activity helpers on entry, runs the task
 * countdown, and offers the newbie seat invite.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

	private String rid;
	private String roomType = "";
	private int pointTag;
	private boolean fromBD;

	private boolean isInvited = false;
	private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
	private EnterRoom enterRoom;
	private RoomActiveRewardHelper roomActiveRewardHelper;
	private LoveBindHelper loveBindHelper;
	private LiveRoomPrizeHelper liveRoomPrizeHelper;
	private LiveRoomEndHelper liveRoomEndHelper;
	private HashMap<String, String> mContentMaps;
	private ActiveRoomHelper activeRoomHelper;
	private ArrayList<XQRoomActive> acList;
	private boolean isOwner;
	private TextView mTvThreeSpeakerManStatus;
	private boolean changeZSANDDTRoom;
	private long kbTime;
	private int goodsCount;
	private String goodsPrice;
	/**
	 * Static, so the value is shared by every instance of this page. It is sent as the order's
	 * "source".
	 */
	private static int mMoneyType = 1;

	private int taskSecond;
	private CountDownView roomTaskView;
	private TextView tv_task_time;
	private int mProgress;

	private InviteNewRoomDialog inviteNewRoomDialog;
	private UserPreferDialog userPreferDialog;
	private int formNewDialog;
	private UserPresenter userPresenter;
	private ArrayList<ChatSpeaker> chatSpeakerList;

	private void loginRoom2() {
		// The entry time is kept when switching between room kinds, so it still counts from the
		// first entry.
		if (!changeZSANDDTRoom) {
			kbTime = System.currentTimeMillis();
		}

		ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
		EnterRoom.Speaker speaker1 = null, speaker2 = null;
		if (speakerList != null) {
			// Only lists of exactly one or two speakers fill the seats; any other size leaves both
			// null, which resets both seat views below.
			if (speakerList.size() == 2) {
				speaker1 = speakerList.get(0);
				speaker2 = speakerList.get(1);
			} else if (speakerList.size() == 1) {
				speaker1 = speakerList.get(0);
			}
		}

		// In room type "2", a visible non-owner may only take the seat for their gender: seat 1
		// for gender 1, seat 2 for gender 2. If someone else holds it, the page closes before the
		// engine starts.
		if ("2".equals(roomType) && !isOwner && Preference.getInt(this,"userHide") == 0) {
			if (Preference.getInt(this,"userGender") == 1) {
				if (speaker1 != null && !speaker1.getUid().equals(Preference.getString(this,"userId"))) {
					ToastUtil.show("当前麦序已有人");
					finish();
					return;
				}
			} else if (Preference.getInt(this,"userGender") == 2) {
				if (speaker2 != null && !speaker2.getUid().equals(Preference.getString(this,"userId"))) {
					ToastUtil.show("当前麦序已有人");
					finish();
					return;
				}
			}
		}

		if (speaker1 == null) {
			resetSpeakerUi(1);
		}

		if (speaker2 == null) {
			resetSpeakerUi(2);
		}

		Log.d("XQArgoRoomActivity", "loginRoom: " + Config.ROOM_HEAD+rid);
		int gender = Preference.getInt(this,"userGender");

		if (enterRoom != null) {
			if (loveBindHelper != null) {
				loveBindHelper.enterRoom(enterRoom);
			}
			if (liveRoomPrizeHelper != null) {
				liveRoomPrizeHelper.enterRoom(enterRoom);
			}
			if (liveRoomEndHelper != null) {
				liveRoomEndHelper.enterRoom(enterRoom);
			}
			if (pkChatRoomWorldMessageHelper != null) {
				pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
			}
			if (roomActiveRewardHelper != null) {
				roomActiveRewardHelper.enterRoom(enterRoom);
			}
		}

		WorldBroadcastHelper.INSTANCE.setRoomData(rid,chatSpeakerList);

		if (enterRoom != null && enterRoom.getOwnerInfo() != null) {

			// Order of chat entries: history first (shown as type 2), then the room tip, then the
			// user's own entry, then the owner's welcome.
			if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
				for (ChatMessage entity : enterRoom.getRecords()) {
					entity.setMessageType(2);
					updateData(entity);
				}
			}

			ChatMessage entity = new ChatMessage();
			// Falls back to the bundled tip when the server sends no reminder.
			entity.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
			entity.setMessageType(1);
			updateData(entity);
			if (Preference.getInt(this,"userHide") == 0) {
				entity = new ChatMessage();
				entity.setSuperAdmin(Preference.getInt(this,"key_super_admin"));
				entity.setMessageType(7);
				entity.setUid(Preference.getString(this,"userId"));
				entity.setNickName(Preference.getString(this,"userName"));
				entity.setAvatar(Preference.getString(this,"avatar"));
				entity.setGender(Preference.getInt(this,"userGender"));
				entity.setAge(Preference.getString(this,"age"));
				entity.setAngelLevel(Preference.getString(this,"key_angel_level"));
				entity.setLoverName(Preference.getString(this,"key_lover_name"));
				entity.setGuardName(Preference.getString(this,"key_guard_name"));
				entity.setVipType(Preference.getString(this,"key_vip_tag"));
				entity.setHeadType(Preference.getString(this,"key_head_tag"));
				entity.setBlessLevel(Preference.getString(this,"key_bless_tag"));
				entity.rankTitle = Preference.getString(this,"KEY_USER_TITLE_END");
				int spoofLevel = Preference.getInt(this,"key_spoof_level");
				int laborLevel = Preference.getInt(this,"key_labor_level");
				entity.setSpoofLevel(spoofLevel);
				entity.setLaborLevel(laborLevel);
				//七夕活动
				long qixiEndTime = Preference.getLong(this,"KEY_QIXI_LOVER_END_TIME");
				boolean qixiWear = Preference.getBoolean(this,"KEY_QIXI_LOVER_WEAR");
				// The Qixi lover tag is attached only while its end time is still ahead and the
				// user has chosen to wear it.
				if (qixiEndTime - System.currentTimeMillis() > 0){
					if (qixiWear) {
						entity.setQixiLoverLevel(Preference.getInt(this,"KEY_QIXI_LOVER_LEVEL"));
						entity.setQixiLoverName(Preference.getString(this,"KEY_QIXI_LOVER_NAME"));
					}
				}
				//单身活动
				if (CommonActiveManager.INSTANCE.isActiveEndByType("2022single",acList)){
					Preference.saveString(this,"KEY_SINGLE_LOVE_NAME","");
					Preference.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
				}else {
					if (CommonActiveManager.INSTANCE.isHaveTimeBySingleLove()){
						entity.setSingleLoveName(Preference.getString(this,"KEY_SINGLE_LOVE_NAME"));
					}else {
						Preference.saveString(this,"KEY_SINGLE_LOVE_NAME","");
						Preference.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
					}
				}
				//活动尾巴
				String activityTail = Preference.getString(this,"KEY_ACTIVITY_TAIL_INFO");
				if (FormatUtil.isNotEmpty(activityTail)) {
					entity.setActivityTail(activityTail);
				}
				//气泡
				ConfigResponse.EffectShop headData = DataUtil.getBubbelOrMedalData(this,"KEY_PERSONAL_GET_QQS_BUBBEL");
				if (headData != null) {
					entity.bubbelId = headData.getEffectId();
				}

				ConfigResponse.EffectShop userHead = DataUtil.getHeadData(this);
				ConfigResponse.EffectShop userEnter = DataUtil.getEnterData(this);
				if (userHead != null) {
					Log.d("XQArgoRoomActivity", "onLoginCompletion: headBean=" + userHead.getEffectId());
					entity.setHeadId(userHead.getEffectId());
				}
				if (userEnter != null) {
					entity.setEnterId(userEnter.getEffectId());
				}
				//勋章数据
				ConfigResponse.EffectShop userMedal = DataUtil.getBubbelOrMedalData(this,"key_shop_medal");
				if (userMedal != null) {
					entity.setMedalId(userMedal.getEffectId());
				}

				EnterHall.User user = MemoryModel.getInstance().getUser();
				if (user != null) {
					entity.setVipRank(user.getVipRank());
					entity.setRankTagId(user.getRankTagId());
					entity.setRankMedalId(user.getRankMedalId());
					entity.setLoverConfigId(user.getLoverConfigId());
					entity.setVipAlias(user.getVipAlias());
					entity.setVipEnter(user.getVipEnter());
				}

				updateData(entity);
				// Only entries with an entry effect, spoof level 1 or 2, or a labor level above
				// zero join the angel list.
				if (FormatUtil.isNotEmpty(entity.getEnterId()) || spoofLevel == 1 || spoofLevel == 2  || laborLevel > 0) {
					addAngelToList(entity);
				}
			}

			// The owner's welcome, addressed to the user by name, is added only for visible users
			// who are not the owner.
			if (Preference.getInt(this,"userHide") == 0 && !enterRoom.getOwnerInfo().getUid().equals(Preference.getString(this,"userId"))) {
				if (enterRoom.getOwnerInfo() != null) {
					entity = new ChatMessage();
					entity.setMessageType(2);
					entity.setUid(enterRoom.getOwnerInfo().getUid());
					entity.setNickName(enterRoom.getOwnerInfo().getNickName());
					entity.setAvatar(enterRoom.getOwnerInfo().getAvatar());
					entity.setGender(enterRoom.getOwnerInfo().getGender());
					entity.setContent(String.format("@%s#FDF300 %s", Preference.getString(this, "userName"), enterRoom.getWelcome()));
					updateData(entity);
				}
			}

			// The seat-type label is shown only to the owner, and only for the card, share or
			// newbie seat types. It stays hidden otherwise.
			if (isOwner) {
				if (speaker1 != null) {
					mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
					String speakerType = speaker1.getSpeakerType();
					if ("card".equals(speakerType)) {
						mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
					} else if ("share".equals(speakerType)) {
						mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
					} else if ("newbie".equals(speakerType)) {
						mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
					} else {
						mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
					}
				} else {
					mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
				}
			} else {
				mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
			}

			startHandler();

			if (activeRoomHelper != null) {
				activeRoomHelper.enterRoom(mContentMaps);
			}
		}

		// Invited non-owners apply to speak only when their gender is 2, and the room-type-"2"
		// rule is skipped. pointTag must be set before goToSpeaker.
		if (isInvited && !isOwner) {
			if (gender == 2) {
				pointTag = 3;
				goToSpeaker();//直接申请上麦
			}
		} else {
			if ("2".equals(roomType) && !isOwner && Preference.getInt(this,"userHide") == 0) {
				pointTag = 3;
				goToSpeaker();//直接申请上麦
			}
		}
		// Runs last, after seats, helpers and chat history are set. The early finish above never
		// reaches it.
		initializeEngine();
	}

	private void showCountDown() {
		if (roomTaskView == null) roomTaskView = findViewById(R.id.roomTaskView);
		if (tv_task_time == null) tv_task_time = findViewById(R.id.tv_task_time);

		if (taskSecond > 0) {
			roomTaskView.setVisibility(View.VISIBLE);
			tv_task_time.setVisibility(View.VISIBLE);
			// Splits the remaining time into minute rounds: each round's arc runs only the
			// leftover seconds, and the label shows whole minutes rounded up. For example, 150 s
			// gives a 30 s round showing "3", then 60 s rounds showing "2" and "1".
			if (taskSecond % 60 == 0) {
				mProgress = 60;
				tv_task_time.setText(String.format("%s", taskSecond / 60));
			} else {
				mProgress = taskSecond - (taskSecond / 60) * 60;
				tv_task_time.setText(String.format("%s", (taskSecond / 60) + 1));
			}
			roomTaskView.setCountdownTime(mProgress);
			roomTaskView.addCountDownListener(new CountDownView.OnCountDownFinishListener() {
				@Override
				public void countDownFinished() {
					// Subtracts only the round just finished, so this method keeps calling itself
					// until taskSecond reaches zero, then hides both views.
					taskSecond -= mProgress;
					if (taskSecond > 0) {
						showCountDown();
					} else {
						roomTaskView.setVisibility(View.INVISIBLE);
						tv_task_time.setVisibility(View.INVISIBLE);
					}
				}
			});
			roomTaskView.startCountDown();
		}
	}


	private void checkToDialog() {
		// The newbie invite is for room type "1" only and is never shown to gender 2.
		if (!"1".equals(roomType)) {
			return;
		}

		if (Preference.getInt(this,"userGender") == 2) {
			return;
		}

		// Needs at least three seats, because indexes 1 and 2 are read below. The invite only
		// appears when seat 1 is empty and the user is neither owner nor seated.
		if (chatSpeakerList != null && chatSpeakerList.size() > 2) {
			boolean isSpeaker = false;
			for (int i = 0; i < chatSpeakerList.size(); i++) {
				ChatSpeaker speaker = chatSpeakerList.get(i);
				if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this,"userId"))) {
					isSpeaker = true;
					break;
				}
			}
			if (!isOwner && !isSpeaker && FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
				int speakerCount = Preference.getInt(this,"key_speaker_count");
				boolean usable = System.currentTimeMillis() < Preference.getLong(this,"key_new_user_time");
				if (inviteNewRoomDialog == null) {
					inviteNewRoomDialog = new InviteNewRoomDialog(this, R.style.UserPreferDialogStyle);
				}

				// Seat 2 is shown in the invite. If it is empty, seat 0 is used instead.
				ChatSpeaker speaker = chatSpeakerList.get(2);
				if (FormatUtil.isEmpty(speaker.getUid())) {
					speaker = chatSpeakerList.get(0);
				}

				// Shown only while the new-user time window is open and the user has taken fewer
				// than three seats.
				if (speaker != null && !FormatUtil.isEmpty(speaker.getUid()) && usable && speakerCount < 3) {
					speaker.setStreamId("4");
					if (userPresenter != null) {
						userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null,null,"2"));
					}
					inviteNewRoomDialog.setDataAndEvent(speaker, new InviteNewRoomDialog.OnClickEvent() {
						@Override
						public void onConfirm(Object o) {
							if (o instanceof String) {
								String type = (String) o;
								switch (type) {
									case "1":
										if (userPresenter != null) {
											userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝",null,"2"));
										}
										break;
									case "2":
										// Taking the seat needs at least one diamond. Below that,
										// the charge dialog opens instead of the request.
										if (Preference.getInt(XQArgoRoomActivity.this,"diamond") < 1) {
											ToastUtil.show("玫瑰不足");
											userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
												@Override
												public void onConfirm(Object o) {
													if (o instanceof Charge) {
														if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
															PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
															return;
														}
														fromBD = false;
														Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
														Charge charge = (Charge) o;
														// Count and price are kept on the page so the order
														// result can use them.
														goodsCount = charge.getDiamond();
														goodsPrice = charge.getPrice();
														Map<String, Object> map = new HashMap<>();
														map.put("goodsId", charge.getId());
														map.put("goodsType", "diamond");
														map.put("source", mMoneyType);
														// Only charge types 0 and 1 create an order. Other
														// types create none but are still traced.
														switch (charge.getChargeType()) {
															case 0:
																userPresenter.createOrder(map);
																break;
															case 1:
																userPresenter.createAliOrder(map);
																break;
														}
														userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
													}
												}
											});
										} else {
											inviteNewRoomDialog.dismiss();
											// Marks the request as coming from this invite dialog
											// before request33 is sent.
											formNewDialog = 4;
											request33();
										}
										break;
								}
							}
						}
					});
				}
			}
		}
	}
}
