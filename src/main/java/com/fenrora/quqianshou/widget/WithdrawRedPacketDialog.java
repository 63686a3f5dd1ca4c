/*
 * Shows a full-screen coupon dialog that cannot be cancelled and holds four alternative panels.
 * couponState chooses which panels are visible, and the user's choice is reported as an int code
 * through OnClickEvent. setDataAndEvent must be called once after construction: it stores the
 * callback, wires every button to the shared onClick, fills one DiscountWithdrawAdapter with the
 * whole list or only its first item, and sizes the window. A saved preference decides whether a
 * later state-1 showing opens on panel 1 or panel 2.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.DiscountWithdrawAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRedPacketDialog extends AlertDialog implements View.OnClickListener{
	
	private Context mContext;

	private static final String TAG = "WithdrawRedPacketDialog";

	/**
	 * Panel roots; onClick swaps panels 1 and 2 through these fields after setup.
	 */
	private ConstraintLayout mRedPacketBg1;
	private ConstraintLayout mRedPacketBg2;
	private ConstraintLayout mRedPacketBg3;
	private ConstraintLayout mRedPacketBg4;

	private OnClickEvent onClickEvent;

	private int couponState;

	public interface OnClickEvent{
		/***
		 * redPacketCallBack
		 * @param i 0-close 1-使用 2-邀请 3-添加
		 */
		void onConfirm(int i);
	}

	public WithdrawRedPacketDialog(Context context) {
		super(context);
		init(context);
	}

	public WithdrawRedPacketDialog(Context context, int theme){
		super(context,theme);
		init(context);
	}

	private void init(Context context){
		mContext = context;
	}

    /**
     * Only the panels of the chosen case are made visible here. Panels 3 and 4 are never hidden by
     * this method, and a couponState other than 1, 2 or 3 changes no visibility. In case 1, list
     * must be non-null because its size is read directly.
     */
    public void setDataAndEvent(int couponState,List<WithDrawResponse.CouponListBean> list,OnClickEvent onClickEvent){
        setCanceledOnTouchOutside(false);
    	setCancelable(false);
		show();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View vMain = inflater.inflate(R.layout.dialog_withdraw_redpacket, null);
        vMain.setOnClickListener(null);
        this.onClickEvent = onClickEvent;
        this.couponState = couponState;

        mRedPacketBg1 = vMain.findViewById(R.id.withdraw_red_packet1);
        ImageView redPacket1Btn = vMain.findViewById(R.id.withdraw_red_packet1_btn);
		TextView redPacket1Close = vMain.findViewById(R.id.withdraw_red_packet1_close);
		redPacket1Btn.setOnClickListener(this);
		redPacket1Close.setOnClickListener(this);

		mRedPacketBg2 = vMain.findViewById(R.id.withdraw_red_packet2);
		TextView redPacket2Title = vMain.findViewById(R.id.withdraw_red_packet2_title);
		RecyclerView redPacket2Rv = vMain.findViewById(R.id.withdraw_red_packet2_rv);
		TextView redPacket2Btn = vMain.findViewById(R.id.withdraw_red_packet2_btn);
		TextView redPacket2Close = vMain.findViewById(R.id.withdraw_red_packet2_close);
		redPacket2Btn.setOnClickListener(this);
		redPacket2Close.setOnClickListener(this);

		mRedPacketBg3 = vMain.findViewById(R.id.withdraw_red_packet3);
		RecyclerView redPacket3Rv1 = vMain.findViewById(R.id.withdraw_red_packet3_rv1);
		RecyclerView redPacket3Rv2 = vMain.findViewById(R.id.withdraw_red_packet3_rv2);
		TextView redPacket3Desc = vMain.findViewById(R.id.withdraw_red_packet3_desc);
		TextView redPacket3Close = vMain.findViewById(R.id.withdraw_red_packet3_close);
		TextView redPacket3Btn = vMain.findViewById(R.id.withdraw_red_packet3_btn);
		RelativeLayout redPacket3Add = vMain.findViewById(R.id.withdraw_red_packet3_add);
		redPacket3Btn.setOnClickListener(this);
		redPacket3Add.setOnClickListener(this);
		redPacket3Close.setOnClickListener(this);

		mRedPacketBg4 = vMain.findViewById(R.id.withdraw_red_packet4);
		TextView redPacket4Desc = vMain.findViewById(R.id.withdraw_red_packet4_desc);
		RecyclerView redPacket4Rv = vMain.findViewById(R.id.withdraw_red_packet4_rv);
		TextView redPacket4Btn = vMain.findViewById(R.id.withdraw_red_packet4_btn);
		redPacket4Btn.setOnClickListener(this);



		// One adapter instance serves whichever RecyclerView the chosen case attaches it to.
		DiscountWithdrawAdapter mDiscountWithdrawAdapter = new DiscountWithdrawAdapter(R.layout.adapter_discount_withdraw);

		switch (couponState) {
			case 1:
				// The default of 1 makes the first showing start on panel 1. Closing panel 2
				// stores 2, so later showings open straight on panel 2. Closing panel 1 stores 1
				// again.
				int state = Preference.getInt(mContext, "with_draw_redpack_state", 1);
				if(state==1){
					mRedPacketBg1.setVisibility(View.VISIBLE);
					mRedPacketBg2.setVisibility(View.GONE);
				}else{
					mRedPacketBg1.setVisibility(View.GONE);
					mRedPacketBg2.setVisibility(View.VISIBLE);
				}

				// The count is the full list size, so a 3-item list shows 3, and panel 2 lists
				// every coupon.
				redPacket2Title.setText(String.format("恭喜你抽中提现减免券%s张",list.size()));
				redPacket2Rv.setLayoutManager(new LinearLayoutManager(mContext));
				mDiscountWithdrawAdapter.setNewData(list);
				redPacket2Rv.setAdapter(mDiscountWithdrawAdapter);
				break;
			case 2:
				mRedPacketBg3.setVisibility(View.VISIBLE);
				redPacket3Rv1.setLayoutManager(new LinearLayoutManager(mContext));
				// Cases 2 and 3 show only the first coupon; an empty list gives an empty adapter
				// and leaves the description text unchanged.
				List<WithDrawResponse.CouponListBean> firstArr = getFirstArr(list);
				mDiscountWithdrawAdapter.setNewData(firstArr);
				redPacket3Rv1.setAdapter(mDiscountWithdrawAdapter);
				if(!CommonHelper.isEmpty(firstArr)){
					redPacket3Desc.setText(String.format("邀请%s位好友注册直接减免",firstArr.get(0).total));
				}
				break;
			case 3:
				mRedPacketBg4.setVisibility(View.VISIBLE);
				redPacket4Rv.setLayoutManager(new LinearLayoutManager(mContext));
				List<WithDrawResponse.CouponListBean> firstArr2 = getFirstArr(list);
				mDiscountWithdrawAdapter.setNewData(firstArr2);
				redPacket4Rv.setAdapter(mDiscountWithdrawAdapter);
				if(!CommonHelper.isEmpty(firstArr2)){
					// A non-zero deadTime picks the fixed congratulation text; zero falls back to
					// the invite-count text used in case 2.
					if(firstArr2.get(0).deadTime!=0){
						redPacket4Desc.setText("恭喜你获得大额提减免券一张");
					}else{
						redPacket4Desc.setText(String.format("邀请%s位好友注册直接减免",firstArr2.get(0).total));
					}
				}
				break;

		}

		setMargin();
        setContentView(vMain);
    }

	private void setMargin(){
		WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if(null != windowManager && null != windowManager.getDefaultDisplay() && null != getWindow() && null != getWindow().getAttributes()) {
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams rybackgroundLayoutParams = getWindow().getAttributes();
			rybackgroundLayoutParams.width = displayMetrics.widthPixels;
			rybackgroundLayoutParams.height = displayMetrics.heightPixels;
			getWindow().setAttributes(rybackgroundLayoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.withdraw_red_packet1_btn:
				mRedPacketBg1.setVisibility(View.GONE);
				mRedPacketBg2.setVisibility(View.VISIBLE);

				break;
			case R.id.withdraw_red_packet1_close:
				Preference.saveInt(mContext,"with_draw_redpack_state",1);
				onClickEvent.onConfirm(0);
				dismiss();
				break;
			case R.id.withdraw_red_packet2_btn:
				onClickEvent.onConfirm(1);
				dismiss();
				break;
			case R.id.withdraw_red_packet2_close:
				Preference.saveInt(mContext,"with_draw_redpack_state",2);
				onClickEvent.onConfirm(0);
				dismiss();
				break;
			case R.id.withdraw_red_packet3_btn:
			case R.id.withdraw_red_packet3_close:
			case R.id.withdraw_red_packet4_btn:
				onClickEvent.onConfirm(2);
				dismiss();
				break;
			case R.id.withdraw_red_packet3_add:
				onClickEvent.onConfirm(3);
				dismiss();
				break;
		}
	}

	/**
	 * Returns a new list holding at most the first element, so [a, b, c] gives [a]; when
	 * CommonHelper.isEmpty reports the input empty, the result is an empty list rather than null.
	 */
	public List<WithDrawResponse.CouponListBean> getFirstArr(List<WithDrawResponse.CouponListBean> list){
		List<WithDrawResponse.CouponListBean> arr = new ArrayList<>();
		if(!CommonHelper.isEmpty(list)){
			arr.add(list.get(0));
		}
		return arr;

	}
    
}
