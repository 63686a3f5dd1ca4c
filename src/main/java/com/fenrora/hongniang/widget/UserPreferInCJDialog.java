/*
 * Builds a full-width dialog pinned to the bottom of the screen, whose content depends on the
 * runtime type of the object passed to setDataAndEvent. A String opens a charge-pack picker with
 * two payment options, a MainPageResponse shows a profile card with action buttons, and an
 * ActionApplyFriend shows a friend request with its attached gift. The charge and gift lists are
 * loaded lazily, from raw JSON resources or, for gifts, from the application-wide list when it is
 * present. They are then cached in fields for later calls on the same instance. Confirming actions
 * report through the single OnClickEvent callback, passing either the chosen Charge or a
 * CustomEvent holding a code and an id, and then dismiss; the close buttons only dismiss.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChargeInDialogAdapter;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The type User prefer dialog.
 */
public class UserPreferInCJDialog extends AlertDialog {
   /**
    * Log tag, used only by the charge grid's item click handler.
    */
   private static final String TAG = "UserPreferDialog";
   /**
    * Kept from construction and used to inflate layouts, open raw resources, load images and look
    * up the WindowManager.
    */
   private Context mContext;
   /**
    * Null until the String branch first calls parseCharge, then reused by later calls on the same
    * dialog, so selection flags set on these Charge objects carry over.
    */
   private ArrayList<Charge> chargeList;
   /**
    * Gifts used to look up the gift of a friend request, with id 100 left out; null until the
    * ActionApplyFriend branch first needs it.
    */
   private ArrayList<Gift> giftList;
   /**
    * Held in a field because the click handler passed to the adapter's own constructor calls
    * notifyDataSetChanged on it.
    */
   private ChargeInDialogAdapter adapter;

   /**
    * Instantiates a new User prefer dialog.
    *
    * @param context the context
    */
   public UserPreferInCJDialog(@NonNull Context context) {
      this(context, 0);
   }

   /**
    * Instantiates a new User prefer dialog.
    *
    * @param context the context
    * @param themeResId the theme res id
    */
   public UserPreferInCJDialog(@NonNull Context context, int themeResId) {
      // The theme is always R.style.UserPreferDialogStyle, whichever constructor is used.
      super(context, R.style.UserPreferDialogStyle);
      init(context);
   }

   private void init(Context context) {
      mContext = context;
   }

   /**
    * Fills giftList from XQApplication.giftList when that is loaded, otherwise by parsing the raw
    * gift JSON. Each array element is turned back into a string and mapped to a Gift by Gson, and
    * the parsed result is kept only in this dialog. Any exception is swallowed, which leaves
    * giftList null or holding the gifts added so far.
    */
   private void parseGift() {
      try {
         if (XQApplication.giftList == null) {
            InputStream is = mContext.getResources().openRawResource(R.raw.gift);
            // The whole resource is read into one buffer sized by available() and decoded with the
            // platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String str = new String(buffer);
            JSONArray jsonArray = new JSONArray(str);

            Gson gson = new Gson();
            giftList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
               Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
               // The same id 100 filter appears in both branches, so the two paths yield the same
               // set of gifts.
               if (gift.getId() != 100) {
                  giftList.add(gift);
               }
            }
         } else {
            giftList = new ArrayList<>();
            for (Gift gift : XQApplication.giftList) {
               if (gift.getId() != 100) {
                  giftList.add(gift);
               }
            }
         }
      } catch (Exception e) {
         // ignore
      }
   }

   /**
    * Parses the raw charge JSON into chargeList in file order, with each element mapped to a
    * Charge by Gson. Any exception is swallowed, leaving chargeList null or holding the packs
    * parsed so far.
    */
   private void parseCharge() {
      try {
         InputStream is = mContext.getResources().openRawResource(R.raw.charge);
         byte[] buffer = new byte[is.available()];
         is.read(buffer);
         String str = new String(buffer);
         JSONArray jsonArray = new JSONArray(str);

         Gson gson = new Gson();
         chargeList = new ArrayList<>();
         for (int i = 0; i < jsonArray.length(); i++) {
            Charge charge = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
            // Index 1 is pre-selected, so with three packs the second one starts highlighted and
            // confirm can send it without any tap.
            if(i == 1){
               charge.setSelected(true);
            }
            chargeList.add(charge);
         }
      } catch (Exception e) {
         // ignore
      }
   }

   /**
    * Sets data and event.
    *
    * @param o the o
    * @param onClickEvent the on click event
    */
   public void setDataAndEvent(Object o, OnClickEvent onClickEvent) {
      // A touch outside no longer dismisses the dialog, so it closes through the close button or a
      // confirming action.
      setCanceledOnTouchOutside(false);
      // Shown before any content is built, so each branch below sets its view and window size on a
      // dialog that is already on screen.
      show();
      // Only the type of the String matters here; its value is never read.
      if (o instanceof String) {
         if (chargeList == null) {
            parseCharge();
         }

         View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);

         View closeIv = view.findViewById(R.id.dialog_close);
         final TextView titleTv = view.findViewById(R.id.dialog_title);
         final Button confirm = view.findViewById(R.id.dialog_confirm);
         final View dialog_pay_type1 = view.findViewById(R.id.dialog_pay_type1);
         final View dialog_pay_type2 = view.findViewById(R.id.dialog_pay_type2);
         final ImageView dialog_pay_tag1 = view.findViewById(R.id.dialog_pay_tag1);
         final ImageView dialog_pay_tag2 = view.findViewById(R.id.dialog_pay_tag2);
         // The initial look matches the tag set just below: the second payment option starts
         // selected.
         dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
         dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
         dialog_pay_tag1.setVisibility(View.INVISIBLE);
         dialog_pay_tag2.setVisibility(View.VISIBLE);
         // The tag holds the chosen payment type, 1 for the second option and 0 for the first, and
         // confirm copies it into Charge.setChargeType.
         confirm.setTag(1);

         ImageView iv_pay_wx = view.findViewById(R.id.iv_pay_wx);
         ImageView iv_pay_zfb = view.findViewById(R.id.iv_pay_zfb);
         ImageUtil.showImg(mContext, R.drawable.icon_room_pay_wx, iv_pay_wx,false);
         ImageUtil.showImg(mContext, R.drawable.icon_room_pay_ali, iv_pay_zfb,false);
         ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag1,false);
         ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag2,false);

         dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_selected);
               dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_unselected);
               dialog_pay_tag1.setVisibility(View.VISIBLE);
               dialog_pay_tag2.setVisibility(View.INVISIBLE);
               confirm.setTag(0);
            }
         });
         dialog_pay_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
               dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
               dialog_pay_tag1.setVisibility(View.INVISIBLE);
               dialog_pay_tag2.setVisibility(View.VISIBLE);
               confirm.setTag(1);
            }
         });

         // The handler keeps exactly one pack selected: it clears every flag, sets the tapped one,
         // writes that pack's price into the confirm label and refreshes the whole grid. For
         // example, tapping position 2 after the default leaves only item 2 selected.
         adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
               Log.d(TAG, "onItemClick: " + position);
               for(int i = 0; i < chargeList .size(); i++){
                  chargeList.get(i).setSelected(false);
               }
               chargeList.get(position).setSelected(true);
               confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
               adapter.notifyDataSetChanged();
            }
         });

         // The title shows the int stored under the "diamond" key in Preference.
         titleTv.setText(String.format("我的玫瑰：%s", Preference.getInt(mContext, "diamond")));
         RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);
         recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
         recyclerView.setAdapter(adapter);

         // Sends the first selected pack together with the payment type and then dismisses. If
         // nothing is selected, for example a list with a single pack and no tap, the click does
         // nothing and the dialog stays open.
         confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               for (int i = 0; i < chargeList.size(); i++) {
                  if (chargeList.get(i).isSelected()) {
                     Charge charge = chargeList.get(i);
                     // The cast holds because the tag is only ever set to the ints 0 or 1.
                     charge.setChargeType((Integer) confirm.getTag());
                     onClickEvent.onConfirm(charge);
                     dismiss();
                     return;
                  }
               }
            }
         });

         closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
         });

         // The window is resized before the content view is set; both branches below follow the
         // same order.
         setMargin();
         setContentView(view);
      } else if (o instanceof MainPageResponse) {
         final MainPageResponse response = (MainPageResponse) o;
         View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_prefer, null);

         ImageView closeIv = view.findViewById(R.id.dialog_close);
         ImageView userIconIv = view.findViewById(R.id.dialog_item_icon);
         TextView userNameTv = view.findViewById(R.id.dialog_item_title);
         View funLeftLl = view.findViewById(R.id.dialog_fun_left);
         View funRightLl = view.findViewById(R.id.dialog_fun_right);
         TextView infoTag1Tv = view.findViewById(R.id.dialog_info_tag1);
         TextView infoTag2Tv = view.findViewById(R.id.dialog_info_tag2);
         TextView infoTag3Tv = view.findViewById(R.id.dialog_info_tag3);
         ImageView funLeftIv = view.findViewById(R.id.dialog_fun_left_icon);
         ImageView funRightIv = view.findViewById(R.id.dialog_fun_right_icon);

         ImageUtil.showImg(mContext, R.drawable.ic_prefer1, funLeftIv,false);
         ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/ring_v1.png", funRightIv,false);

         ImageView vipTagIv = view.findViewById(R.id.item_vip_tag);
         ImageView iconTagIv = view.findViewById(R.id.item_icon_tag);
         // Both tag views become visible for any non-empty vipType, but images are loaded only for
         // "vip7" and "vip30". Any other value leaves the visible views with no image set here.
         if(FormatUtil.isNotEmpty(response.getVipType())){
            vipTagIv.setVisibility(View.VISIBLE);
            iconTagIv.setVisibility(View.VISIBLE);
            switch (response.getVipType()){
               case "vip7":
                  ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, vipTagIv,false);
                  ImageUtil.showImg(mContext, R.drawable.header_vip_7, iconTagIv,false);
                  break;
               case "vip30":
                  ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, vipTagIv,false);
                  ImageUtil.showImg(mContext, R.drawable.header_vip_30, iconTagIv,false);
                  break;
            }
         }

         // Only the first avatar is used. A value starting with "http" is loaded as is, and any
         // other value is treated as a file name and appended to the avatar base address with a
         // "mid_" prefix.
         if (response.getAvatar() != null && response.getAvatar().size() > 0) {
            String icon = response.getAvatar().get(0);
            if (icon.startsWith("http")) {
               ImageUtil.showImg(mContext, icon, userIconIv,true);
            }else{
               ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + icon, userIconIv,true);
            }
         }
         userNameTv.setText(response.getNickName());
         // Each info tag is hidden when its value is empty, so no blank chip shows; the age gets a
         // years suffix.
         if (FormatUtil.isNotEmpty(response.getAge())) {
            infoTag1Tv.setVisibility(View.VISIBLE);
            infoTag1Tv.setText(response.getAge() + "岁");
         } else {
            infoTag1Tv.setVisibility(View.GONE);
         }
         if (FormatUtil.isNotEmpty(response.getHeight())) {
            infoTag2Tv.setVisibility(View.VISIBLE);
            infoTag2Tv.setText(response.getHeight());
         } else {
            infoTag2Tv.setVisibility(View.GONE);
         }
         if (FormatUtil.isNotEmpty(response.getLocation())) {
            infoTag3Tv.setVisibility(View.VISIBLE);
            infoTag3Tv.setText(response.getLocation());
         } else {
            infoTag3Tv.setVisibility(View.GONE);
         }

         closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
         });
         // Each action sends a CustomEvent with its own code and the profile's uid and then
         // dismisses, so the receiver tells the actions apart by the code.
         userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onClickEvent.onConfirm(new CustomEvent(17002, response.getUid()));
               dismiss();
            }
         });
         funLeftLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onClickEvent.onConfirm(new CustomEvent(17007, response.getUid()));
               dismiss();
            }
         });
         funRightLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onClickEvent.onConfirm(new CustomEvent(17008, response.getUid()));
               dismiss();
            }
         });

         setMargin();
         setContentView(view);
      } else if (o instanceof ActionApplyFriend) {
         if (giftList == null) {
            parseGift();
         }

         final ActionApplyFriend response = (ActionApplyFriend) o;
         View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);

         ImageView closeIv = view.findViewById(R.id.dialog_close);
         View confirmLl = view.findViewById(R.id.dialog_confirm);
         ImageView subIconIv = view.findViewById(R.id.dialog_item_icon_sub);
         TextView userNameTv = view.findViewById(R.id.dialog_item_title);
         TextView giftDiamondTv = view.findViewById(R.id.dialog_item_count);

         // Builds a single line of nickname, a space, the optional age with its suffix, and the
         // optional location. For example, "A", "25" and "X" give "A 25岁 X", and with no age the
         // result is "A X".
         StringBuilder sb = new StringBuilder();
         sb.append(response.getNickName());
         sb.append(" ");
         if (FormatUtil.isNotEmpty(response.getAge())) {
            sb.append(response.getAge());
            sb.append("岁 ");
         }
         if (FormatUtil.isNotEmpty(response.getLocation())) {
            sb.append(response.getLocation());
         }
         userNameTv.setText(sb.toString());

         // The first gift whose id equals the request's gift id supplies the shown diamond value
         // and image. With no match, the count and icon keep what the layout gives them.
         for (Gift gift : giftList) {
            if (gift.getId() == response.getGiftId()) {
               giftDiamondTv.setText(String.format("%s", gift.getDiamond()));
               ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), subIconIv,false);
               break;
            }
         }

         closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
         });

         ImageView userIconIv = view.findViewById(R.id.dialog_item_icon);
         // The avatar is loaded as is when it starts with "http". Otherwise it is appended to the
         // avatar base address without the "mid_" prefix that the profile branch uses.
         if (response.getAvatar().startsWith("http")) {
            ImageUtil.showImg(mContext, response.getAvatar(), userIconIv,true);
         }else{
            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + response.getAvatar(), userIconIv,true);
         }
         userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both actions of this branch pass the request's applyId rather than a user id.
               onClickEvent.onConfirm(new CustomEvent(17002, response.getApplyId()));
               dismiss();
            }
         });
         confirmLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onClickEvent.onConfirm(new CustomEvent(17003, response.getApplyId()));
               dismiss();
            }
         });

         setMargin();
         setContentView(view);
      } else {
         // Any other argument type closes the dialog that was just shown, so nothing stays on
         // screen.
         dismiss();
      }
   }

   /**
    * Sets the window width to the screen width in pixels, lets the height wrap its content and
    * anchors the window to the bottom. The step is skipped silently if the window manager, the
    * display, the window or its attributes are unavailable.
    */
   private void setMargin() {
      WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics dm = new DisplayMetrics();
      if (m != null && m.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
         m.getDefaultDisplay().getMetrics(dm);
         // The attributes are changed on the instance from getAttributes and then handed back
         // through setAttributes so the window applies them.
         WindowManager.LayoutParams params = getWindow().getAttributes();
         params.width = dm.widthPixels;
         params.height = WindowManager.LayoutParams.WRAP_CONTENT;
         getWindow().setAttributes(params);
         getWindow().setGravity(Gravity.BOTTOM);
      }
   }

   /**
    * The interface On click event.
    */
   public interface OnClickEvent {
      /**
       * On confirm.
       *
       * @param o the o
       */
      void onConfirm(Object o);
   }
}
