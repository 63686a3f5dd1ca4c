/*
 * Shows a bottom sheet listing a room's online users, taken from the onlineList argument. Each row
 * offers actions to open a profile, mute, kick, mention for friending, or send a gift. Mute and
 * kick dismiss the dialog and send a socket request through the application client; their static
 * handlers hold the fragment weakly and turn each reply into a CustomEvent on EventBus. onEvent
 * receives those events on the main thread, flags the affected user and refreshes ChatAllAdapter,
 * or tells the host listener about a mute error. Friend and gift actions skip blacklisted users
 * and hand off to RoomOnlineUserActionListener.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomOnlineUserDialogFragment extends DialogFragment {

	private static final String TAG = "RoomOnlineUserDialog";
	private String rid;
	/**
	 * Shared with ChatAllAdapter; event handling changes its items in place before refreshing the
	 * adapter.
	 */
	private ArrayList<ChatMessage> onlineList;
	private ChatAllAdapter allAdapter;
	private RoomOnlineUserActionListener onlineUserActionListener;

	public RoomOnlineUserDialogFragment() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_fragment_room_online_user_normal, container);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null && getContext() != null) {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Height is fixed at 438 dp converted to pixels, with the window aligned to the
			// bottom.
			params.height = AutoSizeUtils.dp2px(getContext(), 438);
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
			getDialog().getWindow().getDecorView().setSystemUiVisibility(1280);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The isRegistered check keeps a repeated onViewCreated from registering twice, which
		// EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (getArguments() != null) {
			rid = getArguments().getString("rid");
			onlineList = (ArrayList<ChatMessage>) getArguments().getSerializable("onlineList");
		}
		View closeAll = view.findViewById(R.id.item_close_online_all);
		View closeAll2 = view.findViewById(R.id.item_close_online_all2);
		closeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// dismissAllowingStateLoss lets the close still work after the host's state has
				// been saved.
				dismissAllowingStateLoss();
			}
		});
		closeAll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissAllowingStateLoss();
			}
		});
		RecyclerView allRecyclerView = view.findViewById(R.id.allRecyclerView);
		allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
		// Five callbacks in order: open details, mute, kick, add friend, give gift. Each checks
		// the position against the current list size before indexing, since setOnlineList can swap
		// the list underneath the adapter.
		allRecyclerView.setAdapter(allAdapter = new ChatAllAdapter(getContext(), onlineList,
				position -> {
					if (position < onlineList.size()) {
						// 查看用户详情
						UserDetailPageActivity.startActivity(getContext(), onlineList.get(position).getUid(), rid, "");
					}
				},
				position -> {
					// 禁言
					if (position < onlineList.size()) {
						dismissAllowingStateLoss();
						changeSpeakerForbid(onlineList.get(position).getUid());
						// This refresh runs right after the request is sent, before any reply; the
						// forbidden flag itself is set later in onEvent.
						allAdapter.setData(onlineList);
					}
				},
				position -> {
					// 踢人
					if (position < onlineList.size()) {
						dismissAllowingStateLoss();
						kickCustomer(onlineList.get(position).getUid());
					}
				},
				position -> {
					// 加好友
					if (position < onlineList.size()) {
						// A blacklisted user is ignored and the dialog stays open.
						if (BlackListHelper.isHasBlackList(getContext(), onlineList.get(position).getUid())) {
							return;
						}
						dismissAllowingStateLoss();
						if (onlineUserActionListener != null) {
							// The listener gets a mention string rather than a uid: nickname abc
							// becomes "@abc ".
							onlineUserActionListener.addFriend(String.format("@%s ", onlineList.get(position).getNickName()));
						}
					}
				},
				position -> {
					// 送礼物
					if (position < onlineList.size()) {
						if (BlackListHelper.isHasBlackList(getContext(), onlineList.get(position).getUid())) {
							return;
						}
						dismissAllowingStateLoss();
						if (onlineUserActionListener != null) {
							onlineUserActionListener.giveGift(onlineList.get(position).getUid());
						}
					}
				}));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CustomEvent event) {
		// EVENT_KICK flags only the first matching uid and calls setData, while
		// EVENT_REFRESH_FORBID flags every match and only notifies. Both call equals on the event
		// content, so that content must be non-null.
		if (event.getType() == CustomEvent.EVENT_KICK) {
			// The toast appears before the search, whether or not the uid is in the list.
			ToastUtil.show("\u8be5\u7528\u6237\u5df2\u88ab\u8e22\u51fa");
			for (int i = 0; i < onlineList.size(); i++) {
				if (event.getContent().equals(onlineList.get(i).getUid())) {
					onlineList.get(i).setSpeakerForbidden(true);
					break;
				}
			}
			if (allAdapter != null) {
				allAdapter.setData(onlineList);
			}
		} else if (event.getType() == CustomEvent.EVENT_REFRESH_FORBID) {
			for (ChatMessage mChatMessage : onlineList) {
				if (event.getContent().equals(mChatMessage.getUid())) {
					mChatMessage.setSpeakerForbidden(true);
				}
			}
			if (allAdapter != null) {
				allAdapter.notifyDataSetChanged();
			}
			ToastUtil.show("\u8be5\u7528\u6237\u5df2\u88ab\u7981\u8a00");
		} else if (event.getType() == CustomEvent.EVENT_REFRESH_FORBID_ERROR) {
			if (onlineUserActionListener != null) {
				onlineUserActionListener.onSpeakerForbidError();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void setOnlineUserActionListener(RoomOnlineUserActionListener onlineUserActionListener) {
		this.onlineUserActionListener = onlineUserActionListener;
	}

	public void setOnlineList(ArrayList<ChatMessage> onlineList) {
		// The field is always replaced, so the item callbacks index the new list even when the
		// adapter, refreshed only while visible, still shows the old one.
		this.onlineList = onlineList;
		if (allAdapter != null && isVisible()) {
			allAdapter.setData(onlineList);
		}
	}

	/**
	 * Sends the target uid as forbidId with a time value of 24; any JSON or client exception is
	 * silently dropped.
	 */
	private void kickCustomer(String uid) {
		try {
			JSONObject object = new JSONObject();
			object.put("forbidId", uid);
			object.put("time", 24);
			QQSApplication.getClient().request("chat.chatHandler.kickRoom", object.toString(), new KickCustomerHandler(this, uid));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same request body as kickCustomer but on the forbid route, with the reply handled by
	 * ChangeSpeakerForbidHandler.
	 */
	private void changeSpeakerForbid(String uid) {
		try {
			JSONObject object = new JSONObject();
			object.put("forbidId", uid);
			object.put("time", 24);
			QQSApplication.getClient().request("chat.chatHandler.forbid", object.toString(), new ChangeSpeakerForbidHandler(this, uid));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Holds the fragment weakly so a pending request does not keep a dismissed fragment reachable;
	 * the handler stops early once the fragment is collected or detached.
	 */
	private static class ChangeSpeakerForbidHandler implements OnDataHandler {

		private WeakReference<RoomOnlineUserDialogFragment> weakReference;
		private String forbidId;

		private ChangeSpeakerForbidHandler(RoomOnlineUserDialogFragment fragment, String forbidId) {
			weakReference = new WeakReference<>(fragment);
			this.forbidId = forbidId;
		}

		@Override
		public void onData(PomeloMessage.Message msg) {
			if (weakReference.get() == null || weakReference.get().isDetached()) {
				return;
			}
			// Error 0 posts EVENT_REFRESH_FORBID with the uid. Otherwise, if the parsed message
			// equals one fixed string, it first posts EVENT_REFRESH_FORBID_ERROR, and in every
			// error case it posts EVENT_ERROR_ON_SOCKET with the message.
			BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
			if (response.getError() == 0) {
				EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, forbidId));
			} else {
				if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
					EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID_ERROR, forbidId));
				}
				EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
			}
		}
	}

	private static class KickCustomerHandler implements OnDataHandler {

		private final WeakReference<RoomOnlineUserDialogFragment> weakReference;
		private String forbidId;

		private KickCustomerHandler(RoomOnlineUserDialogFragment fragment, String forbidId) {
			this.weakReference = new WeakReference<>(fragment);
			this.forbidId = forbidId;
		}

		@Override
		public void onData(PomeloMessage.Message msg) {
			if (weakReference.get() == null || weakReference.get().isDetached()) {
				return;
			}
			// Same shape as the forbid handler without the special error case: success posts
			// EVENT_KICK, and anything else posts EVENT_ERROR_ON_SOCKET.
			BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
			if (response.getError() == 0) {
				EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, forbidId));
			} else {
				EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
			}
		}
	}

	/**
	 * addFriend receives the mention text and giveGift the raw uid, while onSpeakerForbidError is
	 * fired from onEvent.
	 */
	public interface RoomOnlineUserActionListener {
		void addFriend(String uid);

		void giveGift(String uid);

		void onSpeakerForbidError();
	}
}
