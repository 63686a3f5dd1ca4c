/*
 * Drives a chat room's crowning, egg-hitting and lottery features. Local checks gate each action,
 * requests go out through the application's Pomelo client, and the replies to hitEgg, angelBind
 * and slop are turned into CustomEvent posts on the EventBus rather than handled in place.
 * Activity windows are read from a JSON array saved in preferences under key_active_content, so
 * checkActive and checkEggActive see whatever was last stored there. The lottery wheel keeps its
 * state in isRunning, lastRotation, lastIndex and curIndex. cj spins layout_cj toward curIndex,
 * and the spin's end opens the result dialog from cjResponse and allGiftList. Dialogs are built on
 * first use and reused afterwards.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements  UserView {

	private    TypeCJDialog cjDialog;
	private  TypeCJJLDialog typeCJJLDialog;
	private    AlertDialog jdDialog;
	/**
	 * Gift catalogue handed to both lottery dialogs; while it is null, showCJDialog gives the
	 * result dialog no data.
	 */
	private  ArrayList<Gift> allGiftList;
	/**
	 * Lottery result shown after a spin; showCJDialog does nothing with it while it is null.
	 */
	private CJResponse cjResponse;

	private UserPresenter userPresenter;
	private    AlertDialog angelSetDialog;
	/**
	 * Per-speaker rose totals; checkAngelCondition picks the entry with the highest
	 * getTotalAmount.
	 */
	private  ArrayList<SpeakerHeartResponse> heartList;
	/**
	 * Mic seats in order; both seat scans in checkAngelCondition skip index 0.
	 */
	private  ArrayList<ChatSpeaker> chatSpeakerList;
	private  ImageView iv_angel_a1;
	private  ImageView iv_angel_a2;
	private  TextView tv_angel_a1;
	private  TextView tv_angel_a2;
	/**
	 * Names of activities currently inside their time window, rebuilt from scratch by each
	 * checkActive call.
	 */
	private  ArrayList<String> acList;
	/**
	 * Link of the running eggNewYear activity, or null once an eggNewYear entry is found outside
	 * its window.
	 */
	private String danUrl;
	private  ImageView iv_cj6;
	private  View layout_cj;
	/**
	 * True only between the wheel animation's start and end; cj and slop both return at once while
	 * it is set.
	 */
	private boolean isRunning;
	 private  View  ll_cj;
	 private  ImageView image_jd_left;
	 private  ImageView btn_jd_left;
	 private  ImageView image_jd_right;
	 private  ImageView btn_jd_right;
	 private  ImageView iv_cj5;
	 /**
	  * Sent as the amount field of each hitEgg request.
	  */
	 private int EggAmount;

	/**
	 * Cancels every notification this app has posted, not only the room's; a missing service is
	 * ignored.
	 */
	private void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	/**
	 * Expects jdDialog and the four jd views to exist already. The activity check runs first, so
	 * an ended event only shows a toast and the dialog stays closed; otherwise the buttons and
	 * images are reset to their starting look, and the window is resized to full screen after
	 * show().
	 */
	private void resetJdView(){
		if (!checkEggActive()){
			ToastUtil.show(this,"活动已结束");
			return;
		}
		btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
		btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
		image_jd_left.setImageResource(R.drawable.icon_jd_left_qq2);
		image_jd_right.setImageResource(R.drawable.icon_jd_right_qq2);
		jdDialog.show();
		if (jdDialog.getWindow()!=null){
			jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Success (error 0) posts event 40003 with the raw message; any other error code posts 15005
	 * with the text from ParseErrorUtil. Exceptions while building or sending are swallowed, so a
	 * failed send gives no feedback here.
	 */
	private void hitEgg(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("amount", EggAmount);
			XQApplication.getClient(this).request("hall.hallHandler.hitEgg", jsonObject.toString(), new OnDataHandler() {
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("XQRoomAngelActivity==", "onData:applySpecialRoom== " + message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getError() == 0) {
						EventBus.getDefault().post(new CustomEvent(40003, message));
					} else {
						EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(baseResponse.getError())));
					}

				}
			});
		}catch (Exception e){}
	}

	/**
	 * Runs four checks in order, each ending with a toast when it fails: some heart total exists,
	 * the top total is not tied, the top receiver sits on a mic seat, and no seat holds anyone but
	 * that receiver or their top uid. Only then is the confirm dialog filled and shown; confirming
	 * calls angelBind.
	 */
	private void checkAngelCondition() {
		if(heartList.size()==0){
			ToastUtil.show(this,"无加冕对象");
			return;
		}

		// Copies heartList into an array and sorts it by total, highest first, leaving heartList's
		// own order unchanged.
		SpeakerHeartResponse[] respons=new SpeakerHeartResponse[heartList.size()];
		for (int i = 0; i < heartList.size(); i++) {
			respons[i]=heartList.get(i);
		}
		Arrays.sort(respons, new Comparator<SpeakerHeartResponse>() {
			@Override
			public int compare(SpeakerHeartResponse o1, SpeakerHeartResponse o2) {
				if (o1.getTotalAmount()<o2.getTotalAmount()){
					return 1;
				}
				return -1;
			}
		});

		//判断   1 还有没有第二名
		if(respons.length>1){
			// Equal leaders block crowning: totals 30, 30, 10 stop here, while 30, 20 go on with
			// the 30 entry.
			if(respons[0].getTotalAmount()==respons[1].getTotalAmount()){
				ToastUtil.show(this,"无本场获得玫瑰最高嘉宾");
				return;
			}
		}
		SpeakerHeartResponse speakerHeartResponse = respons[0];
		Log.d("XQRoomAngelActivity==", "checkAngelCondition: 111111    "+speakerHeartResponse.getTopUid());

		//判断当前用户最高名的用户是否在麦上
		boolean isTopOnMic=false;

		ChatSpeaker user=null;

		// Starts at index 1, so seat 0 is never matched. After the break, user holds the matching
		// seat; without a match the method returns below, so user is used only when it matched.
		for (int j = 1; j < chatSpeakerList.size(); j++) {
			user= chatSpeakerList.get(j);

			if(FormatUtil.isNotEmpty(user.getUid())&&user.getUid().equals(speakerHeartResponse.getUid())){
				isTopOnMic=true;
				break;
			}
		}
		if (!isTopOnMic){
			ToastUtil.show(this,"Ta不在麦上，不能加冕");
			return;
		}

		// True means no blocking speaker: it turns false at the first non-empty seat whose uid is
		// neither the leader's uid nor their top uid. Seats holding the leader, their top uid and
		// empty seats pass; a seat with any third uid fails.
		boolean hasOtherOnMic=true;
		Log.d("XQRoomAngelActivity==", "checkAngelCondition: "+speakerHeartResponse.getUid());
		for (int i = 1; i < chatSpeakerList.size(); i++) {
			ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
			Log.d("XQRoomAngelActivity==", "checkAngelCondition: "+chatSpeaker.getUid());
			if(FormatUtil.isNotEmpty(chatSpeaker.getUid())&&!chatSpeaker.getUid().equals(speakerHeartResponse.getUid())&&!chatSpeaker.getUid().equals(speakerHeartResponse.getTopUid())){
				hasOtherOnMic=false;
				break;
			}
		}
		if (!hasOtherOnMic){//锁麦上还有其他人就不显示该对话框
			ToastUtil.show(this,"麦上还有其他用户，不能加冕");
			return;
		}

		// Built once with its click handlers and view references; later calls reuse it and only
		// refresh the avatars and names below.
		if (angelSetDialog == null) {
			View decorView = LayoutInflater.from(this).inflate(R.layout.dialog_angel_set, null);
			decorView.findViewById(R.id.dialog_angel_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(angelSetDialog!=null){
						angelSetDialog.dismiss();
					}

				}
			});
			decorView.findViewById(R.id.tv_angel_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Sends the crowning request, then closes the dialog without waiting for the
					// reply.
					angelBind();
					if(angelSetDialog!=null){
						angelSetDialog.dismiss();
					}
				}
			});

			iv_angel_a1 = (ImageView) decorView.findViewById(R.id.iv_angel_a1);
			iv_angel_a2 = (ImageView) decorView.findViewById(R.id.iv_angel_a2);
			tv_angel_a1 = (TextView) decorView.findViewById(R.id.tv_angel_a1);
			tv_angel_a2 = (TextView) decorView.findViewById(R.id.tv_angel_a2);

			angelSetDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle)
					.setView(decorView)
					.create();

		}

		// Avatar values without an http prefix are loaded as paths on the CDN; with no avatar,
		// gender 2 picks the girl placeholder and any other value the boy one.
		if (FormatUtil.isNotEmpty(speakerHeartResponse.getAvatar())) {
			if(speakerHeartResponse.getAvatar().startsWith("http")){
				ImageUtil.showImg(XQRoomAngelActivity.this, speakerHeartResponse.getAvatar(), iv_angel_a1,true);
			}else {
				ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/user/avatar/v1/" + speakerHeartResponse.getAvatar(), iv_angel_a1,true);

			}

		} else {
			if (speakerHeartResponse.getGender() == 2) {
				ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.default_girl, iv_angel_a1,true);
			} else {
				ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.default_boy, iv_angel_a1,true);
			}
		}

		tv_angel_a1.setText(speakerHeartResponse.getNickName());
		// The second slot shows the matched seat's stream avatar and stream name, with the same
		// URL and placeholder rules.
		if(user!=null){
			if (FormatUtil.isNotEmpty(user.getStreamAvatar())) {
				if(user.getStreamAvatar().startsWith("http")){
					ImageUtil.showImg(XQRoomAngelActivity.this, user.getStreamAvatar(), iv_angel_a2,true);
				}else {
					ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.example/user/avatar/v1/" + user.getStreamAvatar(), iv_angel_a2,true);

				}
			} else {
				if (user.getGender() == 2) {
					ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.default_girl, iv_angel_a2,true);
				} else {
					ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.default_boy, iv_angel_a2,true);
				}
			}


			tv_angel_a2.setText(user.getStreamName());
		}


		angelSetDialog.show();
	}

	/**
	 * Sends an empty body. Unlike the other replies here, success is judged by code 200, which
	 * posts event 50006; otherwise 15002 carries the parsed error.
	 */
	private void angelBind(){
		try {
			JSONObject jsonObject = new JSONObject();
			XQApplication.getClient(this).request("chat.chatHandler.angelBind",jsonObject.toString(), new OnDataHandler() {
				@Override
				public void onData(PomeloMessage.Message message){
					Log.d("XQRoomAngelActivity==", "onData:loverMatch== " + message.getBodyJson());
					BaseResponse baseResponse= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
					if(baseResponse.getCode()==200){
						EventBus.getDefault().post(new CustomEvent(50006));
					}else {
						EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});
		}catch (Exception e){}
	}

	/**
	 * 检查活动
	 */
	private void checkActive(){
		String  acString= Preference.getString(this,"key_active_content");
		// A fresh list each call, so activities that have ended drop out; a parse failure is
		// swallowed and leaves only the entries added before it.
		acList=new ArrayList<>();
		try {
			JSONArray jsonArray=new JSONArray(acString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				if(jsonObject!=null){

					if("eggNewYear".equals(jsonObject.optString("type"))){
						//处理春节活动
						if(jsonObject.optLong("endTime")>System.currentTimeMillis()&&System.currentTimeMillis()>jsonObject.optLong("startTime")){
							danUrl=jsonObject.optString("url");
							acList.add("eggNewYear");

						}else {
							// An expired eggNewYear entry clears danUrl, so with several such
							// entries the last one decides its value.
							danUrl=null;
						}
					} else	if("slot".equals(jsonObject.optString("type"))){
						//处理老虎机
						if(jsonObject.optLong("endTime")>System.currentTimeMillis()&&System.currentTimeMillis()>jsonObject.optLong("startTime")){
							acList.add("slot");

						}
					}
				}

			}
		}catch (Exception e){}

	}

	/**
	 * Returns the window test of the first eggNewYear entry only, ignoring later ones; no such
	 * entry or unparseable content gives false.
	 */
	private boolean checkEggActive(){
		String  acString= Preference.getString(this,"key_active_content");
		try {
			JSONArray jsonArray=new JSONArray(acString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				if(jsonObject!=null){

					if("eggNewYear".equals(jsonObject.optString("type"))){
					return jsonObject.optLong("endTime")>System.currentTimeMillis()
								&&System.currentTimeMillis()>jsonObject.optLong("startTime");


					}
				}

			}
		}catch (Exception e){}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSaveEvent(CustomEvent event) {
		event.getType();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reuses one records dialog, hands it the current gift list, then asks userPresenter for
	 * records with 0L.
	 */
	private void showCJJL() {
		if (typeCJJLDialog == null) {
			typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
		}
		typeCJJLDialog.setDataAndEvent(allGiftList);
		userPresenter.getCJJL(0L);
	}

	/**
	 * Needs the content view with the lottery panel already in place; wires the cz and records
	 * links, the close button and the spin trigger on iv_cj5.
	 */
	private void initCJ( ){
		ll_cj = findViewById(R.id.ll_cj);
		// Setting even a null listener makes the panel clickable, so taps on its empty areas are
		// consumed instead of reaching views underneath.
		ll_cj.setOnClickListener(null);
		View tv_cz = findViewById(R.id.tv_cz);
		View tv_jl  = findViewById(R.id.tv_jl);
		tv_cz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cz();
			}
		});
		tv_jl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCJJL();
			}
		});
		final ImageView iv1 = (ImageView)ll_cj.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView)ll_cj.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView)ll_cj.findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView)ll_cj.findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView)ll_cj.findViewById(R.id.iv5);
		final ImageView iv6 = (ImageView)ll_cj.findViewById(R.id.iv6);
		final ImageView iv7 = (ImageView)ll_cj.findViewById(R.id.iv7);
		final ImageView iv8 = (ImageView)ll_cj.findViewById(R.id.iv8);
		final ImageView iv_cj1 = (ImageView)findViewById(R.id.iv_cj1);
		final ImageView iv_cj2 = (ImageView)findViewById(R.id.iv_cj2);
		final ImageView iv_cj3 = (ImageView)findViewById(R.id.iv_cj3);
		final ImageView iv_cj4 = (ImageView)findViewById(R.id.iv_cj4);
		 iv_cj5 = (ImageView)findViewById(R.id.iv_cj5);
		 iv_cj6 = (ImageView)findViewById(R.id.iv_cj6);
		findViewById(R.id.item_cj_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_cj.setVisibility(View.GONE);
			}
		});
		// Eight prize images, matching the eight 45-degree steps used by cj.
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_phone.png",iv1);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_thank.png",iv2);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/slot_turnTable_rose.png",iv3);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_phoneCard.png",iv4);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_redpack.png",iv5);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_gift.png",iv6);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_double.png",iv7);
		ImageUtil.showImg(this,"https://cdn.example/pic/bg/xq_turnTable_thank.png",iv8);
		ImageUtil.showImg(this, R.drawable.ic_cj1,iv_cj1,false);
		ImageUtil.showImg(this, R.drawable.ic_cj2,iv_cj2,false);
		ImageUtil.showImg(this, R.drawable.ic_cj3,iv_cj3,false);
		ImageUtil.showImg(this, R.drawable.ic_cj44,iv_cj4,false);
		ImageUtil.showImg(this,R.drawable.ic_cj5,iv_cj5,false);
		ImageUtil.showImg(this,R.drawable.ic_cj6,iv_cj6,false);
		iv_cj6=(ImageView)findViewById(R.id.iv_cj6);
		//上下摆动动画
		final ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f, FormatUtil.Dp2Px(this,15f),0f);
		translationYAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		translationYAnim.setDuration(1000L);
		translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
		translationYAnim.setRepeatMode(ValueAnimator.RESTART);
		translationYAnim.start();
		// The endless animator is cancelled when the view leaves the window as the activity is
		// destroyed.
		iv_cj6.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				translationYAnim.cancel();
			}
		});
		layout_cj = findViewById(R.id.layout_cj);

		// The spin button goes through slop, which checks isRunning and diamonds before any
		// request.
		iv_cj5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				slop();
			}
		});
	}


	/**
	 * Needs at least 50 diamonds in the stored count; fewer calls cz() instead and sends nothing.
	 * A tap is ignored while the wheel is spinning.
	 */
	private void slop(){
		//乐透
		if(isRunning){
			return;
		}
		int Diamond = Preference.getInt(this,"diamond");
		if (Diamond<50){
			cz();
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			XQApplication.getClient(this).request("hall.hallHandler.slot",jsonObject.toString(), new OnDataHandler() {
				@Override
				public void onData(PomeloMessage.Message message){

					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
					Log.d("XQRoomAngelActivity==", "onData: "+message.getBodyJson().toString());
					if(baseResponse.getError()==0){

						// On success the reply's optional enter, head and bg objects are saved as
						// JSON strings under the key_shop_ keys; a bg object also posts event
						// 40029 with the whole body.
						JSONObject bodyJson = message.getBodyJson();
						JSONObject enter = bodyJson.optJSONObject("enter");
						if(enter!=null){
							Preference.saveString(XQRoomAngelActivity.this,"key_shop_enter",enter.toString());
						}

						JSONObject head = bodyJson.optJSONObject("head");//头像
						if(head!=null){
							Preference.saveString(XQRoomAngelActivity.this,"key_shop_avatar",head.toString());
						}

						JSONObject bg = bodyJson.optJSONObject("bg");//背景
						if(bg!=null){
							EventBus.getDefault().post(new CustomEvent(40029, message.getBodyJson().toString( )));
							Preference.saveString(XQRoomAngelActivity.this,"key_shop_bg",bg.toString());
						}

						// The stored count is read again here and lowered by 50, so 120 becomes 70
						// even if it changed since the check above.
						int diamond = Preference.getInt(XQRoomAngelActivity.this,"diamond");
						Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond-50);


						// Posted after the stored values are updated, carrying the raw message.
						EventBus.getDefault().post(new CustomEvent(40036, message));




					}else {
						EventBus.getDefault().post(new CustomEvent(15002,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});
		}catch (Exception e){}

	}
	/**
	 * Wheel state: lastRotation is the angle where the previous spin ended, lastIndex its sector,
	 * curIndex the sector to land on next.
	 */
	private int lastRotation;
	private int lastIndex;
	private  int curIndex;
	private void cj() {
		if (!isRunning) {
			// Clears any view Animation left on the wheel so it does not run alongside the
			// rotation animator.
			if (layout_cj.getAnimation() != null) {
				layout_cj.clearAnimation();
			}
			// Ten full turns plus enough 45-degree steps to go from lastIndex to curIndex; the +8
			// keeps the step count positive. From rotation 0 and index 0 to index 3: 0 + 3600 + (0
			// + 8 - 3) * 45 = 3825 degrees. The next spin starts from 3825, so the angle keeps
			// growing.
			final int rotation = lastRotation + 360 * 10 + (lastIndex + 8 -  curIndex) * 45;
			ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation,rotation);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(5 * 1000L);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// isRunning is set when the animation starts, and iv_cj6 stays hidden for the
					// whole spin.
					isRunning=true;
					iv_cj6.setAlpha(0f);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Saving the end angle and sector makes the next spin start from where this
					// one stopped.
					isRunning=false;
					lastRotation=rotation;
					lastIndex=curIndex;
					iv_cj6.setAlpha(1f);
					showCJDialog();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animator.start();
		}
	}

	/**
	 * The dialog is created even when data is missing, but it gets data only when both cjResponse
	 * and allGiftList are set and the activity is not destroyed, since this runs from an animation
	 * callback.
	 */
	private void showCJDialog() {
		if (cjDialog == null) {
			cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
		}
		if (cjResponse == null || allGiftList == null) {
			return;
		}

		if (!isDestroyed()) {
			cjDialog.setDataAndEvent(cjResponse, allGiftList);
		}

	}



}
