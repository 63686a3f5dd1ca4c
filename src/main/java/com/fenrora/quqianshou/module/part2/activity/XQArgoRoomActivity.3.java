package com.fenrora.quqianshou.module.part2.activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.WrapLinearLayout;
import java.util.ArrayList;

/**
 * Room screen that handles request results for guest info, invite lists, gift popups and in-app
 * top-ups. All of these arrive through success(int, Object).
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private EnterRoom enterRoom;

    private RoomMsgAdapter adapter;
    private WrapLinearLayout wrapLayout;
    private WrapLinearLayout wrapLayout2;
    private View backView;
    private TextView guest_info_title;
    TextView item_age, item_location;
    private ImageView guest_info_image;
    ImageView item_sex;
    private TextView guest_info_declare;
    private View layout_guest_info;
    View layout_age, layout_location;
    private View btn_close;
    private View layout_fun2;
    private View online_empty;
    private RecyclerView online_recycler;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<Familiar.User> mailGroupUserList;
    /**
     * A value of 1 makes the list click handlers toggle the female lists, and any other value the
     * male lists.
     */
    private int INVITEGENDER;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    /**
     * The amount credited to gold or diamonds locally when a payment is confirmed.
     */
    private int goodsCount;
    /**
     * Holds the id of the pending payment order and is cleared to null once payment succeeds.
     */
    private String orderId;
    private GiftBoxLayout mGiftBoxLayout;
    /**
     * When true, a confirmed diamond payment leaves the stored diamond count unchanged.
     */
    private boolean mIsEnterPush = false;


    @Override
    public void success(int type, Object result) {

        // Dispatches a finished request by its numeric type code. Most cases act only when result
        // has the expected class and otherwise do nothing. Codes not listed are ignored.
        switch (type) {
            case 10012:
                parseDialogUserInfoPrefer(result);
                break;
            case 10004:
                parseGiftUserInfo(result);
                break;
            case 10005:
                parseDialogUserInfo(result);
                break;
            case 10013:
                showInterestDialog(result);
                break;
            case 10016:
                ToastUtil.show("好友添加成功");
                break;
            case 10020:
                parseUserInfo(result);
                break;
            case 10007:
                if (result instanceof Familiar) {
                    // The list is cleared before refilling, so a null or empty user list from the
                    // server leaves it empty and shows the empty state below.
                    familiarFemaleUserList.clear();
                    Familiar familiar = (Familiar) result;
                    if (familiar.getUserList() != null) {
                        if (familiar.getUserList().size() > 0) {
                            familiarFemaleUserList.addAll(familiar.getUserList());
                        }
                    }
                    // A new adapter replaces part3Adapter on every response. The click handler
                    // reads the field at click time, so it always updates the adapter currently
                    // attached to online_recycler.
                    part3Adapter = new ChatInvitePart3Adapter(this, familiarFemaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            // The list toggled is chosen by INVITEGENDER at click time, not by the
                            // list this adapter was built on. A value of 1 selects the female list
                            // and any other value the male list. pos indexes into whichever list
                            // is chosen.
                            if (INVITEGENDER == 1) {
                                if (CommonHelper.isEmpty(familiarFemaleUserList))
                                    return;
                                Familiar.User user = familiarFemaleUserList.get(pos);
                                // The entry is flipped in place and written back at the same
                                // position. The whole list is then pushed to the adapter so the
                                // row redraws with its new selection.
                                user.setSelected(!familiarFemaleUserList.get(pos).isSelected());
                                familiarFemaleUserList.set(pos, user);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                if (CommonHelper.isEmpty(familiarMaleUserList))
                                    return;
                                Familiar.User user = familiarMaleUserList.get(pos);
                                user.setSelected(!familiarMaleUserList.get(pos).isSelected());
                                familiarMaleUserList.set(pos, user);
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    // A non-empty list shows the recycler and layout_fun2 and hides btn_close. An
                    // empty list does the reverse, so exactly one of the two action areas is
                    // visible.
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10006:
                if (result instanceof Familiar) {
                    familiarMaleUserList.clear();
                    Log.d("XQArgoRoomActivity", "success:Mail " + result.toString());
                    Familiar familiar = (Familiar) result;
                    if (familiar.getUserList() != null) {
                        if (familiar.getUserList().size() > 0) {
                            familiarMaleUserList.addAll(familiar.getUserList());
                        }
                    }
                    part3Adapter = new ChatInvitePart3Adapter(this, familiarMaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                if (CommonHelper.isEmpty(familiarFemaleUserList))
                                    return;
                                Familiar.User user = familiarFemaleUserList.get(pos);
                                user.setSelected(!familiarFemaleUserList.get(pos).isSelected());
                                familiarFemaleUserList.set(pos, user);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                if (CommonHelper.isEmpty(familiarMaleUserList))
                                    return;
                                Familiar.User user = familiarMaleUserList.get(pos);
                                user.setSelected(!familiarMaleUserList.get(pos).isSelected());
                                familiarMaleUserList.set(pos, user);
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10045:
                if (result instanceof Familiar) {
                    femailGroupUserList.clear();
                    Log.d("XQArgoRoomActivity", "success:Mail " + result.toString());
                    Familiar familiar = (Familiar) result;
                    if (familiar.getUserList() != null) {
                        if (familiar.getUserList().size() > 0) {
                            femailGroupUserList.addAll(familiar.getUserList());
                        }
                    }
                    // The group lists feed part4Adapter and follow the same rule: INVITEGENDER 1
                    // selects femailGroupUserList and any other value mailGroupUserList.
                    part4Adapter = new ChatInvitePart3Adapter(this, femailGroupUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                if (CommonHelper.isEmpty(femailGroupUserList))
                                    return;
                                Familiar.User user = femailGroupUserList.get(pos);
                                user.setSelected(!femailGroupUserList.get(pos).isSelected());
                                femailGroupUserList.set(pos, user);
                                part4Adapter.setData(femailGroupUserList);
                            } else {
                                if (CommonHelper.isEmpty(mailGroupUserList))
                                    return;
                                Familiar.User user = mailGroupUserList.get(pos);
                                user.setSelected(!mailGroupUserList.get(pos).isSelected());
                                mailGroupUserList.set(pos, user);
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10046: {
                // This case casts result to Familiar without an instanceof test, so result must be
                // a Familiar whenever type is 10046.
                mailGroupUserList.clear();
                Log.d("XQArgoRoomActivity", "success:Mail " + result.toString());
                Familiar familiar = (Familiar) result;
                if (familiar.getUserList() != null) {
                    if (familiar.getUserList().size() > 0) {
                        mailGroupUserList.addAll(familiar.getUserList());
                    }
                }
                part4Adapter = new ChatInvitePart3Adapter(this, mailGroupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (INVITEGENDER == 1) {
                            if (CommonHelper.isEmpty(femailGroupUserList))
                                return;
                            Familiar.User user = femailGroupUserList.get(pos);
                            user.setSelected(!femailGroupUserList.get(pos).isSelected());
                            femailGroupUserList.set(pos, user);
                            part4Adapter.setData(femailGroupUserList);
                        } else {
                            if (CommonHelper.isEmpty(mailGroupUserList))
                                return;
                            Familiar.User user = mailGroupUserList.get(pos);
                            user.setSelected(!mailGroupUserList.get(pos).isSelected());
                            mailGroupUserList.set(pos, user);
                            part4Adapter.setData(mailGroupUserList);
                        }
                    }
                });
                online_recycler.setAdapter(part4Adapter);
                if (part4Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 20014:
                ToastUtil.show("评价成功");
                break;
            case 20132:
                if (result instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) result;
                    // The popup is destroyed on dismiss, so each 20132 response builds a fresh
                    // DivorceLoverPopupView.
                    new XPopup.Builder(this).
                            isDestroyOnDismiss(true).
                            asCustom(new DivorceLoverPopupView(this, singleLoveRankBean)).show();

                }
                break;
            case 10071:
                if (result instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) result;
                    chargeQubao = true;
                    pay(response);
                }
                break;
            case 10062:
                if (result instanceof OrderPayedResponse) {
                    // chargeQubao picks where the paid amount goes. It is true for orders from
                    // 10071 and 10073, so goodsCount is added to "key_gold". Otherwise it is added
                    // to "diamond". For example, a stored gold of 100 and a goodsCount of 60 is
                    // saved as 160.
                    if (this.chargeQubao) {
                        int gold = Preference.getInt(this, "key_gold");
                        Preference.saveInt(this, "key_gold", gold + goodsCount);
                    } else {
                        int d = Preference.getInt(this, "diamond");
                        // When mIsEnterPush is true, the diamond balance is left as stored and
                        // only logged. The wallet view is still refreshed and orderId is still
                        // cleared below.
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", d + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (d + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + d);
                        }
                    }
                    postDot();
                    mGiftBoxLayout.updateDiamond();
                    // Clearing orderId ends the pending order once its payment is confirmed. Cases
                    // 10063 and 10073 set it again for the next order.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10073:
                if (result instanceof OrderCreateAliResponse) {
                    chargeQubao = true;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) result;
                    orderId = response.getOrderId();
                    // An AdaPay order hands its order info to another app through
                    // CommonUtils.startToApp. Any other type goes through aliPay. orderId is
                    // stored first in both paths so the confirmation can clear it.
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(XQArgoRoomActivity.this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                break;
            case 10063:
                if (result instanceof OrderCreateAliResponse) {
                    chargeQubao = false;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) result;
                    orderId = response.getOrderId();
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(XQArgoRoomActivity.this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                break;
            case 10061:
                if (result instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) result;
                    chargeQubao = false;
                    pay(response);
                }
                break;
        }
    }

    /**
     * Set only by the order-creation cases (10061, 10063, 10071, 10073) and read when payment is
     * confirmed (10062). The most recent order created decides which balance a confirmation
     * credits.
     */
    boolean chargeQubao;

    /**
     * Fills the guest info panel from a MainPageResponse and then makes it visible. Any other
     * result type leaves the panel unchanged.
     */
    private void parseUserInfo(Object result) {
        if (result instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) result;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String url = (String) response.getAvatar().get(0);
                // An avatar beginning with "http" is used as given. Anything else is treated as a
                // path under Config.CND_AVATAR, so "a/b.jpg" becomes Config.CND_AVATAR +
                // "a/b.jpg". Only the first avatar is shown.
                if (url.startsWith("http")) {
                    ImageUtil.showImg(this, url, guest_info_image, true);
                } else {
                    ImageUtil.showImg(this, Config.CND_AVATAR + url, guest_info_image, true);
                }
            } else {
                // Gender 2 gets the girl placeholder and every other value the boy placeholder.
                // The same split picks the sex icon and age background below.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.mipmap.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(this, R.mipmap.default_boy, guest_info_image, false);
                }
            }
            //头像
            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the profile is skipped for a uid on the black list. The click reads
                    // enterRoom at that moment, so enterRoom must be set by then.
                    if (BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, response.getUid())) {
                        return;
                    }
                    UserDetailPageActivity.startActivity(XQArgoRoomActivity.this, response.getUid(), enterRoom.getRid(), "");
                }
            });
            //昵称
            guest_info_title.setText(response.getNickName());
            //宣言
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            //性别
            if (response.getGender() == 2) {
                ImageUtil.showImg(this, R.mipmap.ic_tc_nv, item_sex, false);
                // The age background follows gender even when the age text itself is hidden below.
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(this, R.mipmap.ic_tc_nan, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
            }
            //年龄
            if (FormatUtil.isNotEmpty(response.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(response.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }
            //地区
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                layout_location.setVisibility(View.VISIBLE);
                item_location.setText(response.getLocation());
            } else {
                layout_location.setVisibility(View.GONE);
            }

            //条件标签
            ArrayList<String> tags = new ArrayList<>();
            // Only non-empty conditions become tags, always in this order: location, age, height,
            // education, income.
            if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                tags.add(String.format("所在地：%s", response.getCdLocation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                tags.add(String.format("年龄：%s", response.getCdAge()));
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                tags.add(String.format("身高：%s", response.getCdHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                tags.add(String.format("最低学历：%s", response.getCdEducation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                tags.add(String.format("最低收入：%s", response.getCdIncome()));
            }
            // Old tags are removed first so that a second call does not stack tags from an earlier
            // guest.
            wrapLayout.removeAllViews();
            for (String str : tags) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView textView = (TextView) view.findViewById(R.id.guest_item);
                textView.setText(str);
                wrapLayout.addView(view);
            }

            //基本信息
            ArrayList<String> basicList = new ArrayList<>();
            // Height is skipped when it contains "未知", and otherwise gets a unit suffix, so "170"
            // is shown as "170cm".
            if (FormatUtil.isNotEmpty(response.getHeight()) && !response.getHeight().contains("未知")) {
                basicList.add(String.format("%scm", response.getHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getMarital())) {
                basicList.add(String.format("%s", response.getMarital()));
            }
            if (FormatUtil.isNotEmpty(response.getEducation())) {
                basicList.add(String.format("学历：%s", response.getEducation()));
            }
            if (FormatUtil.isNotEmpty(response.getIncome())) {
                basicList.add(String.format("月收入：%s", response.getIncome()));
            }
            if (FormatUtil.isNotEmpty(response.getProfession())) {
                basicList.add(String.format("职业：%s", response.getProfession()));
            }
            // Cleared before refilling for the same reason as wrapLayout above.
            wrapLayout2.removeAllViews();
            for (String str : basicList) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag_basic, null);
                TextView textView = (TextView) view.findViewById(R.id.guest_item);
                textView.setText(str);
                wrapLayout2.addView(view);
            }
            // Both views are shown only after every field is filled, so the panel never appears
            // half-populated.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }
}
