/*
 * Shows a full-screen gift picker for a room. On view creation it reads the room and speaker
 * arguments, loads the local gift catalogue into a GiftBoxLayout, and asks UserPresenter for the
 * initial receiver's main page. When that profile arrives through success, the box opens in
 * multi-speaker or single-receiver mode. The mode depends on a stored flag and on whether the
 * receiver is among the speakers. GiftBoxLayout reports each send back through onResult and
 * onError, which write gift and lover messages via LiveHelper or notify the host's
 * RoomGiftListener. The public update methods reach the layout only while the dialog is visible.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.GiftBoxLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomGiftDialogFragment extends DialogFragment implements UserView, OnSendGiftResultListener {

	private static final String TAG = "RoomGiftDialogFragment";

	private UserPresenter userPresenter;
	private String rid;
	private String uid;
	/**
	 * Starts as the uid argument and is replaced by the uid of the loaded main page, so it names
	 * whoever the box is currently aimed at.
	 */
	private String receiverId;
	private String roomType;
	private ArrayList<ChatSpeaker> chatSpeakerList;
	private GiftBoxLayout mGiftBoxLayout;
	/**
	 * Holds every catalogue gift except ids 100 and 99; giftList and mMultiGiftList below keep
	 * only those whose show value is 1.
	 */
	private ArrayList<Gift> allGiftList;
	private ArrayList<Gift> giftList;
	private ArrayList<Gift> mMultiGiftList;
	/**
	 * Taken from catalogue id 100, then replaced by a gift stored as JSON in preferences when that
	 * entry parses.
	 */
	private Gift diamondGift;
	private Gift bdGift;
	private RoomGiftListener roomGiftListener;
	/**
	 * Receiver profile used by onResult when the layout reports no explicit target; set from the
	 * main page response or by setReceiverResponse.
	 */
	private MainPageResponse mReceiverResponse;

	public RoomGiftDialogFragment() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_fragment_room_gift, container);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Window attributes are only touched once both a dialog and a context exist; the window is
		// stretched to match its parent in both directions.
		if (getDialog() != null && getContext() != null) {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			getDialog().getWindow().getDecorView().setSystemUiVisibility(1280);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGiftBoxLayout = view.findViewById(R.id.gbl_giftContainer);
		// Pairs with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		if (getArguments() != null) {
			rid = getArguments().getString("rid");
			uid = getArguments().getString("uid");
			roomType = getArguments().getString("roomType");
			chatSpeakerList = (ArrayList<ChatSpeaker>) getArguments().getSerializable("chatSpeakerList");
		}
		// parseGift hands its lists to mGiftBoxLayout, so the layout must be looked up before this
		// call.
		parseGift();
		// Default receiver until the main page response supplies its own uid.
		receiverId = uid;
		mGiftBoxLayout.setLifecycleObserver(this, this);
		userPresenter = new UserPresenter();
		userPresenter.attachView(this);
		// The presenter's reply comes back through success with GET_MAIN_PAGE_GIFT, which is what
		// finally opens the box.
		userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
	}

	public void setRoomGiftListener(RoomGiftListener roomGiftListener) {
		this.roomGiftListener = roomGiftListener;
	}

	@Override
	public void success(int requestType, Object result) {
		if (requestType == UserView.GET_MAIN_PAGE_GIFT) {
			parseGiftUserInfo(result);
		}
	}

	@Override
	public void failed(String result) {

	}

	/**
	 * Rebuilds the gift lists from DataUtil's catalogue. Id 100 goes to diamondGift, id 99 goes to
	 * bdGift, and neither enters any list; every other gift goes to allGiftList, and those with
	 * show 1 also go to giftList and mMultiGiftList. For example, ids 99, 100, 5 (show 1) and 6
	 * (show 0) give allGiftList [5, 6] and giftList [5].
	 */
	public void parseGift() {
		try {
			allGiftList = new ArrayList<>();
			giftList = new ArrayList<>();
			// mMultiGiftList is reused and cleared, while the other two lists are new on each
			// call.
			if (mMultiGiftList == null) {
				mMultiGiftList = new ArrayList<>();
			} else {
				mMultiGiftList.clear();
			}
			ArrayList<Gift> tempGiftList = DataUtil.parseAllGiftData(getContext());
			for (Gift gift : tempGiftList) {
				if (gift.getId() == 100) {
					diamondGift = gift;
					continue;
				}
				if (gift.getId() == 99) {
					bdGift = gift;
					continue;
				}
				allGiftList.add(gift);
				if (gift.getShow() == 1) {
					giftList.add(gift);
					mMultiGiftList.add(gift);
				}
			}
			// A non-empty stored gift JSON replaces diamondGift; if it fails to parse, the
			// catalogue's id 100 gift stays.
			String heartGift = Preference.getString(getContext(), "key_gift_heart");
			if (FormatUtil.isNotEmpty(heartGift)) {
				try {
					diamondGift = new Gson().fromJson(heartGift, Gift.class);
				} catch (Exception ignored) {
				}
			}
			mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
		} catch (Exception e) {
			Log.d(TAG, "parseGift: " + e.getMessage());
		}
	}

	/**
	 * Ignores anything but a MainPageResponse. With the stored multi flag on and the receiver
	 * among the speakers, the box opens in multiple mode over all speakers, using the room type
	 * parsed as an int. Otherwise it opens in single mode for that receiver, with the first
	 * avatar, or an empty string when there is none.
	 */
	private void parseGiftUserInfo(Object result) {
		if (result instanceof MainPageResponse) {
			MainPageResponse mainPageResponse = (MainPageResponse) result;
			receiverId = mainPageResponse.getUid();
			mReceiverResponse = mainPageResponse;
			try {
				boolean enable = Preference.getBoolean(getContext(), "KEY_GIFT_MULT_ENABLE");
				if (enable) {
					if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
						// Integer.parseInt throws on a null or non-numeric roomType; the catch
						// below then leaves the box unopened.
						mGiftBoxLayout.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3, Integer.parseInt(roomType));
					} else {
						String avatar = CommonHelper.isEmpty(mainPageResponse.getAvatar()) ? "" : mainPageResponse.getAvatar().get(0);
						mGiftBoxLayout.showGiftBoxSingleMode(receiverId, avatar, mainPageResponse.getNickName(), mainPageResponse.getGender(), 3);
					}
				} else {
					String avatar = CommonHelper.isEmpty(mainPageResponse.getAvatar()) ? "" : mainPageResponse.getAvatar().get(0);
					mGiftBoxLayout.showGiftBoxSingleMode(receiverId, avatar, mainPageResponse.getNickName(), mainPageResponse.getGender(), 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResult(BaseResponse baseResponse, Gift gift, ChatSpeaker targetUser, boolean isMultiple) {
		if (baseResponse != null && gift != null) {
			if (targetUser != null) {
				MainPageResponse mainPageResponse = new MainPageResponse();
				mainPageResponse.setUid(targetUser.getUid());
				mainPageResponse.setNickName(targetUser.getStreamName());
				ArrayList<String> avatar = new ArrayList<>();
				avatar.add(targetUser.getStreamAvatar());
				mainPageResponse.setAvatar(avatar);
				if (isMultiple) {
					LiveHelper.insertGiftMessage(getContext(), targetUser.getUid(), baseResponse.getTime(), gift, targetUser);
				} else {
					LiveHelper.insertGiftMessage(getContext(), mainPageResponse.getUid(), baseResponse.getTime(), mainPageResponse, gift);
				}
			} else {
				if (mReceiverResponse != null) {
					LiveHelper.insertGiftMessage(getContext(), mReceiverResponse.getUid(), baseResponse.getTime(), mReceiverResponse, gift);
				}
			}
			// A lover message is written only when the response type is non-empty and LiveHelper
			// classes it as one, again preferring the target user over mReceiverResponse.
			if (FormatUtil.isNotEmpty(baseResponse.getType()) && LiveHelper.isLoverMessage(baseResponse.getType())) {
				if (targetUser != null) {
					LiveHelper.insertLoverMessage(getContext(), baseResponse.getTime(), baseResponse.getType(), targetUser.getUid(), gift.getName(), targetUser.getStreamAvatar(), targetUser.getStreamName(), targetUser.getGender(), mReceiverResponse, baseResponse);
				} else {
					if (mReceiverResponse != null) {
						LiveHelper.insertLoverMessage(getContext(), baseResponse.getTime(), baseResponse.getType(), mReceiverResponse.getUid(), gift.getName(), CommonHelper.isEmpty(mReceiverResponse.getAvatar()) ? "" : mReceiverResponse.getAvatar().get(0), mReceiverResponse.getName(), mReceiverResponse.getGender(), mReceiverResponse, baseResponse);
					}
				}
			}
		}
	}

	@Override
	public void onError(int errorCode) {
		String errorMsg = ParseErrorUtil.parseError(errorCode);
		if ("\u73ab\u7470\u4e0d\u8db3".equals(errorMsg)) {
			if (roomGiftListener != null) {
				roomGiftListener.roomGiftError1016(101);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CustomEvent event) {

	}

	/**
	 * This and the update methods below forward only when the layout exists and the dialog is
	 * visible; calls at other times are ignored.
	 */
	public void sendGift(Gift mSendGift, ChatSpeaker mSpeaker) {
		if (mGiftBoxLayout != null && isVisible()) {
			mGiftBoxLayout.sendGift(mSendGift, mSpeaker);
		}
	}

	public void giftBoxUiShow(boolean isShow) {
		if (mGiftBoxLayout != null && isVisible()) {
			mGiftBoxLayout.giftBoxUiShow(isShow);
		}
	}

	/**
	 * 更新麦上用户列表
	 */
	public void updateChatSpeakers(ArrayList<ChatSpeaker> chatSpeakers) {
		if (mGiftBoxLayout != null && isVisible()) {
			// The local list is replaced only under the same visibility check, so
			// parseGiftUserInfo works with whichever list was last accepted.
			chatSpeakerList = chatSpeakers;
			mGiftBoxLayout.updateChatSpeakers(chatSpeakers);
		}
	}

	public void setNormalGifts(ArrayList<Gift> showGifts, ArrayList<Gift> hideGifts) {
		if (mGiftBoxLayout != null && isVisible()) {
			mGiftBoxLayout.setNormalGifts(showGifts, hideGifts);
		}
	}

	/**
	 * 赋值礼物窗口接收人
	 */
	public void setReceiverResponse(MainPageResponse response) {
		// Unlike the setters above, this works without a visible dialog; the next main page
		// response overwrites it.
		mReceiverResponse = response;
	}

	public void updateDiamond() {
		if (mGiftBoxLayout != null && isVisible()) {
			mGiftBoxLayout.updateDiamond();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Host callback for the one error case in onError, which always passes 101.
	 */
	public interface RoomGiftListener {
		void roomGiftError1016(int type);
	}
}
