/*
 * Shows another user's profile page and lets the viewer send that user a gift, open a chat with
 * them, or join the room they are in. initView loads the gift catalog into giftList and then asks
 * UserPresenter for the profile with type 10003. When that response arrives, success inflates the
 * ViewStub, binds every view, and fills the profile, the sent and received gift grids and the gift
 * overlay. It then requests the fan ranking, which comes back to success as type 10008. Gift sends
 * go out over XQApplication's client, and each reply is re-posted as a CustomEvent on EventBus, so
 * onEvent updates the received grid and the Preference "diamond" balance on the main thread.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftForUserAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.fragment.ImageFragment;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDetailPageActivity extends BaseActivity implements UserView {
    private static final String TAG = "UserDetailPageActivity";
    /**
     * Id of the user being shown. parseIntent fills it from the "uid" extra, and it is passed to
     * both presenter requests.
     */
    private String uid;
    private UserPresenter userPresenter;
    /**
     * Placeholder for the profile layout. It is inflated only when the 10003 response arrives, so
     * every view field below stays null until then.
     */
    private ViewStub viewStub;

    private TextView user_id;
    private TextView user_age;
    private TextView user_height;
    private TextView user_address;
    private TextView user_income;
    private TextView user_friend_declare;
    /**
     * Value views for the seven optional profile tags. Each one pairs with a detail_tag_* label
     * View declared below, and the pair is hidden together when its value is empty.
     */
    private TextView detail_tag_education, detail_tag_profession, detail_tag_house, detail_tag_charm_part, detail_tag_blood, detail_tag_marry_after, detail_tag_marry_before;
    private TextView user_friend_condition;
    private ViewPager pager;
    private TextView user_pager_indicator;
    private Button btn_confirm;
    private View layout_part_xq;
    private TextView text_part_xq;
    private View detail_tag_edu, detail_tag_pro, detail_tag_hou, detail_tag_cha, detail_tag_blo, detail_tag_after, detail_tag_before;
    /**
     * Five fan slots, filled from the 10008 ranking response.
     */
    private ImageView fans_top1, fans_top2, fans_top3, fans_top4, fans_top5;
    private TextView name_fans1, name_fans2, name_fans3, name_fans4, name_fans5;
    private TextView user_title;
    private ImageView user_role;
    private ImageView user_gender;
    private GiftForUserAdapter sendAdapter, receiveAdapter;
    /**
     * Rows for the sent and received grids. Each row's diamond field holds the profile map's value
     * for that gift id, not a price, and onEvent adds one to it per successful send.
     */
    private ArrayList<Gift> sendGiftList;
    private ArrayList<Gift> receiveGiftList;
    /**
     * Selector values that tell showGift which grid a map fills.
     */
    private static final int GIFT_SEND = 0;
    private static final int GIFT_RECEIVE = 1;
    /**
     * Full gift catalog loaded by parseGift. It supplies images for grid rows and prices for the
     * balance update after a send.
     */
    private ArrayList<Gift> giftList;

    /**
     * Launches this screen for one user; parseIntent reads the "uid" extra back.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, GroupDetailPageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Dispatches presenter results by type: 10003 builds the whole page and 10008 fills the fan
     * slots. Any other type, or data of an unexpected class, is ignored.
     */
    @Override
    public void success(int type, Object data) {
        if (type == 10003) { //主页
            if (data instanceof MainPageResponse) {
                Log.d(TAG, "success: " + data.toString());

                // ViewStub.inflate works only once per stub, so this branch relies on a single
                // 10003 response. All view fields are bound here, which is why no earlier code
                // touches them.
                inflateView(viewStub.inflate());

                final MainPageResponse response = (MainPageResponse) data;

                user_title.setText(response.getNickName());
                user_role.setVisibility(View.VISIBLE);
                // Gender 2 selects the girl icon; every other value, including an unset one, falls
                // back to the boy icon.
                if (response.getGender() == 2) {
                    user_gender.setImageResource(R.drawable.girl);
                } else {
                    user_gender.setImageResource(R.drawable.boy);
                }
                user_role.setVisibility(View.VISIBLE);
                // Matchmaker value 1 picks its icon by gender, while 2 and 3 have fixed icons. Any
                // other value hides the role badge again.
                switch (response.getMatchmaker()) {
                    case 1:
                        if (response.getGender() == 2) {
                            user_role.setImageResource(R.drawable.icon_hn_new);
                        } else {
                            user_role.setImageResource(R.drawable.icon_yl_new);
                        }
                        break;
                    case 2:
                        user_role.setImageResource(R.drawable.icon_dd_new);
                        break;
                    case 3:
                        user_role.setImageResource(R.drawable.icon_jdd_new);
                        break;
                    default:
                        user_role.setVisibility(View.GONE);
                        break;
                }
                user_id.setText(String.format("ID: %s", response.getUid()));
                // A blank field shows "未知" inside the fixed label, so a missing age yields "年龄:
                // 未知岁".
                user_age.setText(String.format("年龄: %s岁", FormatUtil.isNotEmpty(response.getAge()) ? response.getAge() : "未知"));
                user_height.setText(String.format("身高: %scm", FormatUtil.isNotEmpty(response.getHeight()) ? response.getHeight() : "未知"));
                user_address.setText(String.format("地址: %s", FormatUtil.isNotEmpty(response.getLocation()) ? response.getLocation() : "未知"));
                user_income.setText(String.format("收入: %s", FormatUtil.isNotEmpty(response.getIncome()) ? response.getIncome() : "未知"));
                user_friend_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");

                // Each of the seven tag rows follows one rule: an empty value hides both the label
                // and the value view, and a non-empty value is shown as it is.
                if (FormatUtil.isEmpty(response.getEducation())) {
                    detail_tag_edu.setVisibility(View.GONE);
                    detail_tag_education.setVisibility(View.GONE);
                } else {
                    detail_tag_education.setText(FormatUtil.isNotEmpty(response.getEducation()) ? response.getEducation() : "未知");
                }
                if (FormatUtil.isEmpty(response.getProfession())) {
                    detail_tag_pro.setVisibility(View.GONE);
                    detail_tag_profession.setVisibility(View.GONE);
                } else {
                    detail_tag_profession.setText(FormatUtil.isNotEmpty(response.getProfession()) ? response.getProfession() : "未知");
                }
                if (FormatUtil.isEmpty(response.getHouse())) {
                    detail_tag_hou.setVisibility(View.GONE);
                    detail_tag_house.setVisibility(View.GONE);
                } else {
                    detail_tag_house.setText(FormatUtil.isNotEmpty(response.getHouse()) ? response.getHouse() : "未知");
                }

                if (FormatUtil.isEmpty(response.getCharmPart())) {
                    detail_tag_cha.setVisibility(View.GONE);
                    detail_tag_charm_part.setVisibility(View.GONE);
                } else {
                    detail_tag_charm_part.setText(FormatUtil.isNotEmpty(response.getCharmPart()) ? response.getCharmPart() : "未知");
                }
                if (FormatUtil.isEmpty(response.getBloodType())) {
                    detail_tag_blo.setVisibility(View.GONE);
                    detail_tag_blood.setVisibility(View.GONE);
                } else {
                    detail_tag_blood.setText(FormatUtil.isNotEmpty(response.getBloodType()) ? response.getBloodType() : "未知");
                }
                if (FormatUtil.isEmpty(response.getMarryAfter())) {
                    detail_tag_after.setVisibility(View.GONE);
                    detail_tag_marry_after.setVisibility(View.GONE);
                } else {
                    detail_tag_marry_after.setText(FormatUtil.isNotEmpty(response.getMarryAfter()) ? response.getMarryAfter() : "未知");
                }
                if (FormatUtil.isEmpty(response.getMarryBefore())) {
                    detail_tag_before.setVisibility(View.GONE);
                    detail_tag_marry_before.setVisibility(View.GONE);
                } else {
                    detail_tag_marry_before.setText(FormatUtil.isNotEmpty(response.getMarryBefore()) ? response.getMarryBefore() : "未知");
                }

                // The room entry appears only when viewing someone else and both the rid and the
                // room type are non-empty; otherwise it stays hidden.
                if (!Preference.getString(this, "userId").equals(response.getUid()) && FormatUtil.isNotEmpty(response.getRid()) && FormatUtil.isNotEmpty(response.getRoomType())) {
                    layout_part_xq.setVisibility(View.VISIBLE);
                    text_part_xq.setText(String.format("正在“%s”相亲", response.getName()));
                    layout_part_xq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With "key_super_model" set and "userHide" not equal to 1, the viewer
                            // enters any room directly. Otherwise room type "2" goes through
                            // checkSpecialRoomCondition first, and every other type opens
                            // directly.
                            if (Preference.getBoolean(GroupDetailPageActivity.this, "key_super_model") && Preference.getInt(GroupDetailPageActivity.this, "userHide") != 1) {
                                XQRoomActivity.startActivity(GroupDetailPageActivity.this, response.getRid(), response.getRoomType(), false, false);
                            } else {
                                if ("2".equals(response.getRoomType())) { //专属房间需先检查上麦条件
                                    checkSpecialRoomCondition(response.getRid());
                                } else {
                                    XQRoomActivity.startActivity(GroupDetailPageActivity.this, response.getRid(), response.getRoomType(), false, false);
                                }
                            }
                        }
                    });
                } else {
                    layout_part_xq.setVisibility(View.GONE);
                }

                // On your own profile the action button is hidden. Friends get a chat button, and
                // everyone else gets the gift overlay.
                if (Preference.getString(this, "userId").equals(response.getUid())) {
                    btn_confirm.setVisibility(View.GONE);
                } else {
                    if (response.isIsfriend()) {
                        btn_confirm.setText("发消息");
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Chat needs an avatar, so the first avatar path is passed on.
                                // With no avatars, a toast is shown and no chat opens.
                                ArrayList<String> photoList = response.getAvatar();
                                if (photoList != null && photoList.size() > 0) {
                                    ChatRoomActivity.startActivity(GroupDetailPageActivity.this,
                                            response.getUid(), response.getNickName(),
                                            photoList.get(0), response.getGender(),
                                            response.getHeadType(), response.getVipType());
                                } else {
                                    ToastUtil.show(GroupDetailPageActivity.this, "该用户信息不完整，无法进行聊天");
                                }
                            }
                        });
                    } else {
                        btn_confirm.setText("送礼物加好友");
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGiftChoose();
                            }
                        });
                    }
                }

                // Builds the partner-condition line from up to four optional parts. For example,
                // location "X", age "25", height "170" and no income give "X 25岁 170cm " with a
                // trailing space. When all four are empty the line shows "未知".
                StringBuilder builder = new StringBuilder();
                if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                    builder.append(response.getCdLocation()).append(" ");
                }
                if (FormatUtil.isNotEmpty(response.getCdAge())) {
                    builder.append(response.getCdAge()).append("岁").append(" ");
                }
                if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                    builder.append(response.getCdHeight()).append("cm").append(" ");
                }
                if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                    builder.append("收入").append(response.getCdIncome());
                }

                user_friend_condition.setText(builder.toString().length() > 0 ? builder.toString() : "未知");
                // showGift needs both giftList and the grids that inflateView has just created.
                // The fan request is sent only after the page exists, so the 10008 result has
                // views to fill.
                showAvatar(response.getAvatar());
                showGift(response.getGiftSend(), GIFT_SEND);
                showGift(response.getGiftReceive(), GIFT_RECEIVE);
                userPresenter.getRankFans(uid);

                // Fills the gift overlay header. An avatar path starting with "http" is used as it
                // is, and a relative path gets the fixed avatar URL prefix.
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    String path = response.getAvatar().get(0);
                    if (path.startsWith("http")) {
                        ImageUtil.showImg(this, path, layout_gift_icon, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + path, layout_gift_icon, true);
                    }
                }
                layout_gift_title.setText(response.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));

                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
                }

                // sendGift sends to this id. It stays null until this response arrives, and the
                // gift button is wired only above, so no send can start before it is set.
                receiverId = response.getUid();
            }
        } else if (type == 10008) {
            if (data instanceof RankFansResponse) {
                RankFansResponse response = (RankFansResponse) data;
                ArrayList<RankFansResponse.Fans> list = response.getFansList();
                if (list != null && list.size() > 0) {
                    // A top score above 1000 puts the entries into slots 1 to 5 in order.
                    // Otherwise entry 0 goes to slot 2 and the rest shift down one, leaving slot 1
                    // untouched; with three entries, slots 2 to 4 fill. Entries beyond the last
                    // available slot fall to default and are skipped.
                    if (list.get(0).getScore() > 1000) {
                        for (int i = 0; i < list.size(); i++) {
                            switch (i) {
                                case 0:
                                    showFansAvatar(fans_top1, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans1.setText(list.get(i).getNickName());
                                    // Slot 1 gets an empty click listener, which only makes the
                                    // image clickable.
                                    fans_top1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    break;
                                case 1:
                                    showFansAvatar(fans_top2, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans2.setText(list.get(i).getNickName());
                                    break;
                                case 2:
                                    showFansAvatar(fans_top3, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans3.setText(list.get(i).getNickName());
                                    break;
                                case 3:
                                    showFansAvatar(fans_top4, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans4.setText(list.get(i).getNickName());
                                    break;
                                case 4:
                                    showFansAvatar(fans_top5, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans5.setText(list.get(i).getNickName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            switch (i) {
                                case 0:
                                    showFansAvatar(fans_top2, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans2.setText(list.get(i).getNickName());
                                    break;
                                case 1:
                                    showFansAvatar(fans_top3, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans3.setText(list.get(i).getNickName());
                                    break;
                                case 2:
                                    showFansAvatar(fans_top4, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans4.setText(list.get(i).getNickName());
                                    break;
                                case 3:
                                    showFansAvatar(fans_top5, list.get(i).getAvatar(), list.get(i).getGender());
                                    name_fans5.setText(list.get(i).getNickName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads a fan's picture. An "http" path is used as given, and a relative path gets the fixed
     * avatar URL prefix. An empty path falls back to a default picture chosen by gender: 2 gives
     * the girl default, anything else the boy default.
     */
    private void showFansAvatar(ImageView imageView, String avatar, int gender) {
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, imageView, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, imageView, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, imageView, true);
            }
        }
    }


    /**
     * Builds one ImageFragment per avatar for the pager. A null or empty list returns at once,
     * leaving the pager without an adapter and the indicator text as the layout set it.
     */
    private void showAvatar(ArrayList<String> avatar) {
        if (avatar == null || avatar.size() == 0) {
            return;
        }

        final ArrayList<Fragment> list = new ArrayList<>();
        Iterator iterator = avatar.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            Bundle bundle = new Bundle();
            if (path.startsWith("http")) {
                // In absolute URLs every "/132" substring becomes "/0". Relative paths get the
                // prefix plus "big_", so "a.jpg" becomes the prefix followed by "big_a.jpg".
                bundle.putString("path", path.replace("/132", "/0"));
            } else {
                bundle.putString("path", "https://cdn.example/user/avatar/v1/big_" + path);
            }
            list.add(ImageFragment.newInstance(bundle));
        }

        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // Setting the limit to the page count keeps every avatar page alive, so pages are not
        // recreated when swiped away.
        pager.setOffscreenPageLimit(adapter.getCount());
        // The indicator is 1-based. With 3 avatars it starts at "1 / 3", and onPageSelected(2)
        // writes "3 / 3".
        user_pager_indicator.setText(String.format("%s / %s", 1 + "", pager.getAdapter().getCount() + ""));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                user_pager_indicator.setText(String.format("%s / %s", (position + 1) + "", pager.getAdapter().getCount() + ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
            }
        });
    }

    /**
     * Turns a gift-id-to-value map into grid rows in catalog order. Ids missing from giftList are
     * dropped, so map {5:2} with id 5 in the catalog yields one row: id 5, the catalog image, and
     * diamond 2. A null map or null catalog leaves the grid unchanged. An exception is logged, and
     * the adapter keeps whatever setData last gave it.
     */
    private void showGift(HashMap<Integer, Integer> map, int type) {
        if (map != null && giftList != null) {
            switch (type) {
                case GIFT_SEND:
                    try {
                        // The list is cleared first, so a repeat call rebuilds the grid instead of
                        // appending to it.
                        sendGiftList.clear();
                        for (int i = 0; i < giftList.size(); i++) {
                            if (map.get(giftList.get(i).getId()) != null) {
                                Gift gift = new Gift();
                                gift.setId(giftList.get(i).getId());
                                gift.setDiamond(map.get(giftList.get(i).getId()));
                                gift.setImg(giftList.get(i).getImg());
                                sendGiftList.add(gift);
                            }
                        }
                        sendAdapter.setData(sendGiftList);
                    } catch (Exception e) {
                        Log.d(TAG, "showGiftError: " + e.getMessage());
                    }
                    break;
                case GIFT_RECEIVE:
                    try {
                        receiveGiftList.clear();
                        for (int i = 0; i < giftList.size(); i++) {
                            if (map.get(giftList.get(i).getId()) != null) {
                                Gift gift = new Gift();
                                gift.setId(giftList.get(i).getId());
                                gift.setDiamond(map.get(giftList.get(i).getId()));
                                gift.setImg(giftList.get(i).getImg());
                                receiveGiftList.add(gift);
                            }
                        }
                        receiveAdapter.setData(receiveGiftList);
                    } catch (Exception e) {
                        Log.d(TAG, "showGiftError: " + e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 解析礼物
     */
    private void parseGift() {
        // Uses the shared XQApplication.giftList when it exists; otherwise it parses the raw gift
        // JSON with Gson, one element at a time. It then requests the profile with type 10003. Any
        // exception while reading or parsing skips that request silently, so the page is never
        // inflated.
        try {
            if (XQApplication.giftList == null) {
                InputStream inputStream = getResources().openRawResource(R.raw.gift);
                // available() sizes the buffer and a single read fills it. new String then decodes
                // the bytes with the platform default charset.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String result = new String(buffer);
                JSONArray jsonArray = new JSONArray(result);

                Gson gson = new Gson();
                giftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift data = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    giftList.add(data);
                }
            } else {
                giftList = XQApplication.giftList;
            }

            userPresenter.getMainPage(uid, 10003);
        } catch (Exception e) {
        }
    }

    /**
     * A presenter failure only shows a toast. If the profile request failed, the ViewStub stays
     * uninflated.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * The presenter is attached before parseGift runs, because parseGift issues the first request.
     * The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        viewStub = (ViewStub) findViewById(R.id.viewStub);

        parseGift();

        EventBus.getDefault().register(this);
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Binds views from the inflated layout, sets up the two four-column gift grids with fresh
     * empty lists, wires the back button and the gift overlay, and finally builds the selectable
     * gift list. It must run before anything writes to these fields.
     */
    private void inflateView(View parent) {
        pager = (ViewPager) parent.findViewById(R.id.pager);
        user_pager_indicator = (TextView) parent.findViewById(R.id.user_pager_indicator);
        user_title = (TextView) parent.findViewById(R.id.user_title);
        user_role = (ImageView) parent.findViewById(R.id.user_role);
        // The role badge starts hidden. success shows it again and hides it only for unknown
        // matchmaker values.
        user_role.setVisibility(View.GONE);
        user_gender = (ImageView) parent.findViewById(R.id.user_gender);
        user_id = (TextView) parent.findViewById(R.id.user_id);
        user_age = (TextView) parent.findViewById(R.id.user_age);
        user_height = (TextView) parent.findViewById(R.id.user_height);
        user_address = (TextView) parent.findViewById(R.id.user_address);
        user_income = (TextView) parent.findViewById(R.id.user_income);
        user_friend_declare = (TextView) parent.findViewById(R.id.user_friend_declare);
        detail_tag_education = (TextView) parent.findViewById(R.id.detail_tag_education);
        detail_tag_profession = (TextView) parent.findViewById(R.id.detail_tag_profession);
        detail_tag_house = (TextView) parent.findViewById(R.id.detail_tag_house);
        detail_tag_charm_part = (TextView) parent.findViewById(R.id.detail_tag_charm_part);
        detail_tag_blood = (TextView) parent.findViewById(R.id.detail_tag_blood);
        detail_tag_marry_after = (TextView) parent.findViewById(R.id.detail_tag_marry_after);
        detail_tag_marry_before = (TextView) parent.findViewById(R.id.detail_tag_marry_before);
        user_friend_condition = (TextView) parent.findViewById(R.id.user_friend_condition);
        btn_confirm = (Button) parent.findViewById(R.id.btn_confirm);
        layout_part_xq = parent.findViewById(R.id.layout_part_xq);
        text_part_xq = (TextView) parent.findViewById(R.id.text_part_xq);
        detail_tag_edu = parent.findViewById(R.id.detail_tag_edu);
        detail_tag_pro = parent.findViewById(R.id.detail_tag_pro);
        detail_tag_hou = parent.findViewById(R.id.detail_tag_hou);
        detail_tag_cha = parent.findViewById(R.id.detail_tag_cha);
        detail_tag_blo = parent.findViewById(R.id.detail_tag_blo);
        detail_tag_after = parent.findViewById(R.id.detail_tag_after);
        detail_tag_before = parent.findViewById(R.id.detail_tag_before);
        fans_top1 = (ImageView) parent.findViewById(R.id.fans_top1);
        fans_top2 = (ImageView) parent.findViewById(R.id.fans_top2);
        fans_top3 = (ImageView) parent.findViewById(R.id.fans_top3);
        fans_top4 = (ImageView) parent.findViewById(R.id.fans_top4);
        fans_top5 = (ImageView) parent.findViewById(R.id.fans_top5);

        name_fans1 = (TextView) parent.findViewById(R.id.name_fans1);
        name_fans2 = (TextView) parent.findViewById(R.id.name_fans2);
        name_fans3 = (TextView) parent.findViewById(R.id.name_fans3);
        name_fans4 = (TextView) parent.findViewById(R.id.name_fans4);
        name_fans5 = (TextView) parent.findViewById(R.id.name_fans5);

        RecyclerView gift_send_recycler = (RecyclerView) parent.findViewById(R.id.gift_send_recyclerView);
        RecyclerView gift_receive_recycler = (RecyclerView) parent.findViewById(R.id.gift_receive_recyclerView);

        GridLayoutManager sendManager = new GridLayoutManager(this, 4);
        GridLayoutManager receiveManager = new GridLayoutManager(this, 4);
        gift_send_recycler.setLayoutManager(sendManager);
        gift_receive_recycler.setLayoutManager(receiveManager);

        // Fresh lists are made on inflate. showGift and onEvent change these lists and push them
        // back to the adapters through setData.
        sendGiftList = new ArrayList<>();
        receiveGiftList = new ArrayList<>();
        sendAdapter = new GiftForUserAdapter(this, sendGiftList);
        receiveAdapter = new GiftForUserAdapter(this, receiveGiftList);
        gift_send_recycler.setAdapter(sendAdapter);
        gift_receive_recycler.setAdapter(receiveAdapter);
        // Nested scrolling is turned off so the grids move with the enclosing page instead of
        // scrolling on their own.
        gift_send_recycler.setNestedScrollingEnabled(false);
        gift_receive_recycler.setNestedScrollingEnabled(false);

        View header_back = parent.findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout_gift = parent.findViewById(R.id.layout_gift);
        // Passing a null listener still makes the overlay clickable, so taps on its background are
        // consumed instead of reaching the profile beneath.
        layout_gift.setOnClickListener(null);
        parent.findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });

        layout_gift_icon = (ImageView) parent.findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = (ImageView) parent.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = (TextView) parent.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = (TextView) parent.findViewById(R.id.layout_gift_title_sub);
        layout_gift_diamond_left = (TextView) parent.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = (RecyclerView) parent.findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = parent.findViewById(R.id.layout_gift_send);

        GridLayoutManager manager = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(manager);

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        // parseGiftToSend sets an adapter on layout_gift_recycler, so this call must stay after
        // that view is bound above.
        parseGiftToSend();
    }

    /**
     * Gift overlay views, bound in inflateView.
     */
    private ImageView layout_gift_icon, layout_gift_icon_sub;
    private TextView layout_gift_title, layout_gift_title_sub;
    private View layout_gift;
    private TextView layout_gift_diamond_left;
    private GiftAdapter giftAdapter;
    /**
     * Selectable gifts for the overlay, kept separate from giftList. onGiftChoose keeps at most
     * one of them selected.
     */
    private ArrayList<Gift> mGiftList;
    private RecyclerView layout_gift_recycler;
    private String receiverId;//接收礼物的用户 id

    /**
     * Builds the overlay's selectable list from the same source parseGift uses. It drops id 100
     * and every gift whose show value is not 1, passes the rest through DataUtil.parseGiftData,
     * and binds a GiftAdapter whose clicks go to onGiftChoose. If an exception occurs, mGiftList
     * and giftAdapter keep their earlier values, which may be null.
     */
    private void parseGiftToSend() {
        try {
            if (XQApplication.giftList == null) {
                /*读取本地礼物文件*/
                InputStream inputStream = getResources().openRawResource(R.raw.gift);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String result = new String(buffer);
                JSONArray jsonArray = new JSONArray(result);

                Gson gson = new Gson();
                mGiftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift data = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    if (data.getId() != 100 && data.getShow() == 1) { //跳过 id 为 100 及不展示的礼物
                        mGiftList.add(data);
                    }
                }
            } else {
                mGiftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    if (gift.getId() != 100 && gift.getShow() == 1) {
                        mGiftList.add(gift);
                    }
                }
            }

            mGiftList = DataUtil.parseGiftData(this, mGiftList);

            giftAdapter = new GiftAdapter(this, mGiftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * Enforces single selection: only the given position is set and all others are cleared. A
     * position outside the list clears every gift. The adapter is refreshed afterwards.
     */
    private void onGiftChoose(int position) {
        for (int i = 0; i < mGiftList.size(); i++) {
            if (i != position) {
                mGiftList.get(i).setSelected(false);
            } else {
                mGiftList.get(position).setSelected(true);
            }
        }

        giftAdapter.setData(mGiftList);
    }

    /**
     * Sends the first selected gift. Nothing happens when no gift is selected, for example when
     * the list is empty.
     */
    private void sendGift() {
        Gift gift = null;
        for (Gift selected : mGiftList) {
            if (selected.isSelected()) {
                gift = selected;
                break;
            }
        }
        if (gift != null) {
            sendGift(gift);
        }
    }

    /**
     * First checks locally: if the stored balance is below the gift's diamond price, a toast is
     * shown and no request is sent. Otherwise it requests one gift paid in "diamond". onData
     * handles the reply by posting events, so it never touches views itself.
     */
    private void sendGift(final Gift gift) {
        int diamond = Preference.getInt(this, "diamond");
        if (diamond < gift.getDiamond()) {
            ToastUtil.show(this, "爱心不足");
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", gift.getId());
            object.put("giftAmount", 1);//礼物数量
            object.put("giftCurType", "diamond");//钻石
            Log.d(TAG, "sendGift: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData:sendGift " + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) { //成功
                        int diamond;
                        // On success, the local balance is recomputed from the giftList entry with
                        // the same id, not from the gift that was passed in. The discount window
                        // is two epoch-millisecond strings and includes both ends. For example,
                        // balance 500, price 100 and discount 80 save 420 inside the window and
                        // 400 outside it. If no catalog entry matches, the balance is left
                        // unchanged.
                        if (gift.getId() != 100) { //计算钻石余额
                            for (Gift temp : giftList) {
                                if (temp.getId() == gift.getId()) {
                                    diamond = Preference.getInt(GroupDetailPageActivity.this, "diamond");
                                    if (FormatUtil.isNotEmpty(temp.getDiscountEnd()) && FormatUtil.isNotEmpty(temp.getDiscountStart())) { //礼物打折标志
                                        long end = Long.parseLong(temp.getDiscountEnd());
                                        if (Long.parseLong(temp.getDiscountStart()) <= System.currentTimeMillis()
                                                && System.currentTimeMillis() <= end) {  //判断是否在此时间段内
                                            Preference.saveInt(GroupDetailPageActivity.this, "diamond", diamond - temp.getDiscountDiamond());
                                        } else {
                                            Preference.saveInt(GroupDetailPageActivity.this, "diamond", diamond - temp.getDiamond());
                                        }
                                    } else {
                                        Preference.saveInt(GroupDetailPageActivity.this, "diamond", diamond - temp.getDiamond());
                                    }
                                    break;
                                }
                            }
                        } else { //id 为 100 的礼物固定扣 1
                            diamond = Preference.getInt(GroupDetailPageActivity.this, "diamond");
                            Preference.saveInt(GroupDetailPageActivity.this, "diamond", diamond - 1);
                        }

                        // The event content is the gift id as a decimal string; onEvent compares
                        // and parses it back.
                        EventBus.getDefault().post(new CustomEvent(16015, String.format("%s", gift.getId())));
                    } else { //失败
                        // The failure event carries the parsed error text. onEvent shows it, and
                        // offers a recharge when the text equals "爱心不足".
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Runs on the main thread whatever thread posted the event, so view updates caused by server
     * replies happen here. Only types 16015 and 15002 are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 16015: //礼物赠送成功
                ToastUtil.show(this, "礼物赠送成功");
                int foundIndex = -1;
                for (int i = 0; i < receiveGiftList.size(); i++) {
                    Gift temp = receiveGiftList.get(i);
                    // Matching is done by id string: content "7" matches a row with id 7, and the
                    // first match gets one added to its count.
                    if (event.getContent().equals(String.format("%s", temp.getId()))) {
                        temp.setDiamond(temp.getDiamond() + 1);
                        receiveGiftList.set(i, temp);
                        foundIndex = i;
                        break;
                    }
                }

                // If the gift is not yet in the received grid, a new row with count 1 is appended,
                // but only if the id exists in giftList. The content here is always an int
                // formatted by sendGift, so parseInt receives digits.
                if (foundIndex == -1) {
                    for (int i = 0; i < giftList.size(); i++) {
                        if (Integer.parseInt(event.getContent()) == giftList.get(i).getId()) {
                            Gift gift = new Gift();
                            gift.setId(giftList.get(i).getId());
                            gift.setDiamond(1);
                            gift.setImg(giftList.get(i).getImg());
                            receiveGiftList.add(gift);
                            break;
                        }
                    }
                }
                // After the grid updates, the shown balance refreshes from the value sendGift just
                // saved, and the overlay closes.
                receiveAdapter.setData(receiveGiftList);
                updateDiamond();
                layout_gift.setVisibility(View.GONE);
                break;
            case 15002: //礼物赠送失败
                ToastUtil.show(this, event.getContent());
                // Only this exact text opens the recharge dialog. The local check in sendGift
                // shows the same text without posting an event, so the dialog comes only from a
                // server reply.
                if ("爱心不足".equals(event.getContent())) {
                    new AlertDialog.Builder(this)
                            .setMessage("您的余额不足，是否前去充值？")
                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    layout_gift.setVisibility(View.GONE);
                                    UserDiamondActivity.startActivity(GroupDetailPageActivity.this);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
                break;
        }
    }

    /**
     * Detaches the presenter and unregisters from EventBus before calling super, pairing with
     * initView.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * uid is null when the activity starts without the extra.
     */
    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_group_detail;
    }

    /**
     * Refreshes the balance, shows the overlay, and preselects the first gift so the send button
     * has a target at once.
     */
    private void showGiftChoose() {
        updateDiamond();
        layout_gift.setVisibility(View.VISIBLE);
        onGiftChoose(0);
    }

    /**
     * Does nothing before inflate, because the label is still null then. Balances above 10000 are
     * shown in units of 万, rounded half-up to two decimals: 123456 shows "剩余:12.35万". Exactly
     * 10000 shows "剩余:10000".
     */
    private void updateDiamond() {
        if (layout_gift_diamond_left != null) {
            int diamond = Preference.getInt(this, "diamond");
            StringBuilder builder = new StringBuilder();
            builder.append("剩余:");
            if (diamond > 10000) {
                builder.append(new BigDecimal(diamond / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP));
                builder.append("万");
            } else {
                builder.append(diamond);
            }
            layout_gift_diamond_left.setText(builder.toString());
        }
    }

    /**
     * 检查专属相亲上麦条件
     *
     * @param rid 房间 id
     */
    private void checkSpecialRoomCondition(final String rid) {
        // Reads the viewer's gender from "userGender". For any value other than 2, a balance of 20
        // or more offers the apply dialog, and a lower balance (19, say) offers a recharge. Gender
        // 2 gets the apply dialog with no balance check.
        if (Preference.getInt(this, "userGender") != 2) {
            int diamond = Preference.getInt(this, "diamond");
            if (diamond >= 20) {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySpecialRoom(rid);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(GroupDetailPageActivity.this);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applySpecialRoom(rid);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * 申请专属相亲上麦
     */
    private void applySpecialRoom(String rid) {
        // Sends the rid. A success posts event 12001, and a failure posts 15004 with the parsed
        // error text. A JSON exception while building the request is dropped silently.
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            XQApplication.getClient(this).request("hall.hallHandler.speakerExclusiveApply", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData:applySpecialRoom== " + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) { //成功
                        EventBus.getDefault().post(new CustomEvent(12001));
                    } else { //失败
                        EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
