/*
 * Shows another user's profile page and lets the viewer send that user a gift, enter the room the
 * user is in, open a chat with them or unbind a couple link. initView builds the unbind dialog,
 * attaches the presenter and loads the gift catalogue, and parseGift then requests the profile.
 * The presenter answers through success(): type 10002 inflates the ViewStub, binds every section
 * and requests the fans ranking, which comes back as type 10008. Socket replies from gift sending,
 * room applying and unbinding are turned into CustomEvents, and onEvent applies them on the main
 * thread. The local "diamond" preference is read before a gift is sent and reduced after the
 * server accepts it.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftForUserAdapter;
import com.fenrora.hongniang.adapter.UserGroupAdapter;
import com.fenrora.hongniang.adapter.UserInfo123Adapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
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
import com.fenrora.hongniang.widget.CheckForTopScrollView;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the presenter's UserView. Most view fields stay null until the type 10002 profile result
 * inflates the ViewStub, so any code that touches them must run after that point.
 */
public class UserDetailPageActivity extends BaseActivity implements UserView {

    private static final String TAG = "UserDetailPageActivity";
    /**
     * These two values tell showGift which pair of lists and which adapter to fill, one for gifts
     * the user sent and one for gifts they received.
     */
    private static final int GIFT_SEND = 0x00;
    private static final int GIFT_RECEIVE = 0x01;

    /**
     * Opens a profile by uid. Without the hideTag extra, parseIntent reads false.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserDetailPageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Does the same as the two-argument overload and also puts the hideTag flag into the Intent.
     */
    public static void startActivity(Context context, String uid, boolean hideTag) {
        Intent intent = new Intent(context, UserDetailPageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("hideTag", hideTag);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_user_detail;
    }

    private UserPresenter userPresenter;
    private String uid;
    private boolean hideTag;

    private ViewStub viewStub;
    private ViewPager pager;
    private TextView user_pager_indicator;
    private ImageView user_pager_pic;
    private TextView user_title;
    private ImageView user_gender;
    private View layout_age;
    private TextView user_id;
    private TextView user_age, user_address;
    private View layout_location;
    private TextView user_friend_declare, user_friend_condition;
    private RecyclerView recyclerInfo1, recyclerInfo2, recyclerInfo3;
    private ImageView btn_confirm;
    private UserGroupAdapter groupAdapter;
    private ArrayList<MainPageResponse.Groups> groupsList;
    private CheckForTopScrollView scrollView;
    private ImageView layout_part_xq;
    private ImageView iv_fans1, iv_sh_tag;
    private ImageView iv_ql, iv_ql_tag, iv_ql_close;
    private View layout_ql;

    private ArrayList<String> info1List;
    private ArrayList<String> info2List;
    private ArrayList<String> info3List;
    /**
     * Set to true only when the gift button is shown, which happens for a non-friend profile that
     * is not the viewer's own. Each place that closes the gift panel checks it before showing
     * btn_confirm again, so the message button and the viewer's own page are left as they were.
     */
    private boolean canHide;

    private GiftForUserAdapter sendAdapter, receiveAdapter;
    private ArrayList<Gift> sendGiftList, sendAllGiftList;
    private ArrayList<Gift> receiveGiftList, receiveAllGiftList;
    private RecyclerView layout_gift_recycler;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    /**
     * Loaded by parseGift, either from the application-wide list or from the raw gift resource.
     * showGift uses it to turn gift-id maps into entries with images, sendGift uses it to look up
     * the price to deduct, and event 16015 uses it to build new received entries.
     */
    private ArrayList<Gift> giftList;//所有的礼物
    /**
     * The list shown in the gift picker, built by parseGiftToSend. Its items carry the selected
     * flag that onGiftChoose sets and sendGift reads.
     */
    private ArrayList<Gift> mGiftList;
    private GiftAdapter giftAdapter;
    private View layout_gift;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;

    /**
     * Filled from the profile uid in success() and sent as receiverId in every gift request. It
     * stays null until the profile has loaded.
     */
    private String receiverId;

    /**
     * Passes false to the base class whatever flag the caller gives.
     */
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Detaches the presenter so later results are not sent to this destroyed view. It then posts
     * event 88888 and unregisters from EventBus so that no more events reach this instance.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Routes presenter results by type. 10002 carries the full profile, which parseGift requested,
     * and 10008 carries the fans ranking, which is requested near the end of the 10002 branch. A
     * result of any other type, or one of an unexpected class, is ignored.
     */
    @Override
    public void success(int type, Object results) {
        switch (type) {
            case 10002://主页
                if (results instanceof MainPageResponse) {
                    Log.d(TAG, "success: " + results.toString());
                    // A ViewStub can be inflated only once because it removes itself from its
                    // parent, so this branch is meant to run a single time per activity.
                    // inflateView must run before any field below is touched.
                    View inflate = viewStub.inflate();
                    inflateView(inflate);
                    final MainPageResponse response = (MainPageResponse) results;
                    this.mainPageResponse = response;
                    user_title.setText(response.getNickName());
                    // Gender 2 selects the girl drawables here and in the gift panel and lover
                    // avatars. Any other value, including 0, falls through to the boy set.
                    if (response.getGender() == 2) {
                        ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_tc_nv, user_gender, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                    } else {
                        ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_tc_nan, user_gender, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                    }
                    user_id.setText(String.format("ID: %s", response.getUid()));

                    if (FormatUtil.isNotEmpty(response.getAge())) {
                        user_age.setVisibility(View.VISIBLE);
                        user_age.setText(String.format("%s", response.getAge()));
                    } else {
                        user_age.setVisibility(View.GONE);
                    }

                    if (FormatUtil.isNotEmpty(response.getLocation())) {
                        layout_location.setVisibility(View.VISIBLE);
                        user_address.setText(response.getLocation());
                    } else {
                        layout_location.setVisibility(View.GONE);
                    }

                    if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                        user_friend_declare.setText(response.getDeclaration());
                    } else {
                        user_friend_declare.setText("暂无");
                    }


                    // The three grids are rebuilt from scratch on each result. Empty fields are
                    // skipped, so a row can end up with fewer cells than its span count, or none.
                    // For example, marital empty, age "25" and height "170" give row one as
                    // ["25岁", "170cm"].
                    info1List = new ArrayList<>();
                    info2List = new ArrayList<>();
                    info3List = new ArrayList<>();
                    //第一行
                    if (FormatUtil.isNotEmpty(response.getMarital())) {
                        info1List.add(response.getMarital());
                    }
                    if (FormatUtil.isNotEmpty(response.getAge())) {
                        info1List.add(response.getAge() + "岁");
                    }
                    if (FormatUtil.isNotEmpty(response.getHeight())) {
                        info1List.add(response.getHeight() + "cm");
                    }
                    UserInfo123Adapter adapter1 = new UserInfo123Adapter(UserDetailPageActivity.this, info1List);
                    // Row one uses three columns and rows two and three use two, which matches the
                    // most entries each row can have before it wraps: three, two and five.
                    recyclerInfo1.setLayoutManager(new GridLayoutManager(UserDetailPageActivity.this, 3));
                    recyclerInfo1.setAdapter(adapter1);

                    //第二行
                    if (FormatUtil.isNotEmpty(response.getIncome())) {
                        info2List.add("月收入：" + response.getIncome());
                    }
                    if (FormatUtil.isNotEmpty(response.getProfession())) {
                        info2List.add("职业：" + response.getProfession());
                    }
                    UserInfo123Adapter adapter2 = new UserInfo123Adapter(UserDetailPageActivity.this, info2List);
                    recyclerInfo2.setLayoutManager(new GridLayoutManager(UserDetailPageActivity.this, 2));
                    recyclerInfo2.setAdapter(adapter2);

                    //第三行
                    if (FormatUtil.isNotEmpty(response.getEducation())) {
                        info3List.add("学历：" + response.getEducation());
                    }
                    if (FormatUtil.isNotEmpty(response.getHouse())) {
                        info3List.add("住房情况：" + response.getHouse());
                    }
                    if (FormatUtil.isNotEmpty(response.getBloodType())) {
                        info3List.add("血型：" + response.getBloodType());
                    }
                    if (FormatUtil.isNotEmpty(response.getMarryAfter())) {
                        info3List.add("婚后与父母同居：" + response.getMarryAfter());
                    }
                    if (FormatUtil.isNotEmpty(response.getMarryBefore())) {
                        info3List.add("婚前同居：" + response.getMarryBefore());
                    }
                    UserInfo123Adapter adapter3 = new UserInfo123Adapter(UserDetailPageActivity.this, info3List);
                    recyclerInfo3.setLayoutManager(new GridLayoutManager(UserDetailPageActivity.this, 2));
                    recyclerInfo3.setAdapter(adapter3);

                    //别人的，且在房间中
                    if (!response.getUid().equals(Preference.getString(this, "userId"))
                            && FormatUtil.isNotEmpty(response.getRid()) && FormatUtil.isNotEmpty(response.getRoomType())) {
                        // Reached only when the profile is someone else's and both the room id and
                        // the room type are non-empty. Types "1", "2" and "5" each get their own
                        // icon, and any other type hides the entry so its listener can never fire.
                        layout_part_xq.setVisibility(View.VISIBLE);
                        switch (response.getRoomType()) {
                            case "1":
                                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_xq1, layout_part_xq, false);
                                break;
                            case "2":
                                //专属相亲
                                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_xq2, layout_part_xq, false);
                                break;
                            case "5":
                                //天使告白
                                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_xq3, layout_part_xq, false);
                                break;
                            default:
                                layout_part_xq.setVisibility(View.GONE);
                                break;
                        }

                        // The click reads roomType from the captured response, so it always
                        // matches the icon chosen above. Type "2" rooms may need an application
                        // first, while types "1" and "5" open directly.
                        layout_part_xq.setOnClickListener(v -> {
                            switch (response.getRoomType()) {
                                case "1":
                                    XQRoomActivity.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false,false);
                                    break;
                                case "2"://专属相亲
                                    // Direct entry to a type "2" room needs both key_super_model
                                    // set to true and userHide different from 1. If either check
                                    // fails, the viewer goes through checkSpecialRoomCondition,
                                    // which asks them to apply instead.
                                    if (Preference.getBoolean(UserDetailPageActivity.this, "key_super_model") &&
                                            Preference.getInt(UserDetailPageActivity.this, "userHide") != 1) {
                                        XQRoomActivity.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false,false);
                                    } else {
                                        checkSpecialRoomCondition(response.getRid());
                                    }
                                    break;
                                case "5"://天使告白
                                    XQRoomAngelActivity.startActivity(UserDetailPageActivity.this, response.getRid(), response.getRoomType(), false);
                                    break;
                            }
                        });
                    } else {
                        layout_part_xq.setVisibility(View.GONE);
                    }

                    // The same userId comparison as above. The viewer's own page shows no action
                    // button, a friend gets the message button, and anyone else gets the gift
                    // button.
                    if (Preference.getString(this, "userId").equals(response.getUid())) {
                        btn_confirm.setVisibility(View.GONE);
                    } else {
                        if (response.isIsfriend()) {
                            btn_confirm.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.btn_user_send_msg, btn_confirm, false);
                            btn_confirm.setOnClickListener(v -> {
                                ArrayList<String> avatar = response.getAvatar();
                                if (avatar != null && avatar.size() > 0) {
                                    ChatRoomActivity.startActivity(UserDetailPageActivity.this, response.getUid(), response.getNickName(),
                                            avatar.get(0), response.getGender(), response.getHeadType(), response.getVipType());
                                } else {
                                    ToastUtil.show(UserDetailPageActivity.this, "该用户信息不完整，无法进行聊天");
                                }
                            });
                        } else {
                            // Marks the button as one that the gift panel may hide and later show
                            // again.
                            canHide = true;
                            btn_confirm.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.btn_user_send_gift, btn_confirm, false);
                            btn_confirm.setOnClickListener(v -> showGiftChoose());
                        }
                    }

                    //显示最底部的婚恋信息
                    StringBuilder builder = new StringBuilder();
                    // Builds the partner-condition line from up to four optional parts, each with
                    // its own suffix. For example, location "A", age "25-30", height "170" and
                    // income "5000" give "A 25-30岁 170cm 收入5000", with a trailing space only when
                    // income is empty.
                    if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                        builder.append(response.getCdLocation()).append(" ");
                    }
                    if (FormatUtil.isNotEmpty(response.getCdAge())) {
                        builder.append(response.getCdAge()).append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                        builder.append(response.getCdHeight()).append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                        builder.append("收入").append(response.getCdIncome());
                    }

                    // When none of the four parts is present the builder stays empty, so the
                    // placeholder text is shown instead.
                    user_friend_condition.setText(builder.toString().length() > 0 ? builder.toString() : "暂无");
                    //显示图片
                    showAvatar(response.getAvatar());
                    //显示收送礼物
                    showGift(response.getGiftSend(), GIFT_SEND);
                    showGift(response.getGiftReceive(), GIFT_RECEIVE);
                    //显示群组
                    showGroup(response.getGroups());
                    //显示护花信息
                    userPresenter.getRankFans(uid);

                    //选择礼物的信息
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        // An absolute http(s) avatar is used as it is. A bare file name is put
                        // after the app's avatar base path, the same rule that showFansAvatar and
                        // the lover avatar follow.
                        String url = response.getAvatar().get(0);
                        if (url.startsWith("http")) {
                            ImageUtil.showImg(UserDetailPageActivity.this, url, layout_gift_icon, true);
                        } else {
                            ImageUtil.showImg(UserDetailPageActivity.this, "https://cdn.example/user/avatar/v1/" + url, layout_gift_icon, true);
                        }
                    }
                    layout_gift_title.setText(response.getNickName());
                    layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
                    if (response.getGender() == 2) {
                        ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.girl, layout_gift_icon_sub, false);
                    } else {
                        ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.boy, layout_gift_icon_sub, false);
                    }
                    // Gift requests can only be sent after this assignment, which happens after
                    // the panel header is filled.
                    receiverId = response.getUid();

                    // loverInfo must be stored before setQLInfo runs, because setQLInfo fills the
                    // unbind dialog from this field.
                    this.loverInfo = response.getLoverInfo();
                    setQLInfo();
                    if (response.getLoverInfo() != null) {
                        layout_ql.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_ql_yes, iv_ql_tag, false);
                        // The close button appears only when the link's endTime, read in
                        // milliseconds to match currentTimeMillis, is in the past and the page
                        // belongs to the viewer. Anyone else viewing an expired link sees no close
                        // control.
                        if (System.currentTimeMillis() > response.getLoverInfo().getEndTime() &&
                                response.getUid().equals(Preference.getString(this, "userId"))) {
                            //过期了
                            iv_ql_close.setVisibility(View.VISIBLE);
                        } else {
                            iv_ql_close.setVisibility(View.GONE);
                        }
                        String avatar = response.getLoverInfo().getAvatar();
                        if (FormatUtil.isNotEmpty(avatar)) {
                            if (avatar.startsWith("http")) {
                                ImageUtil.showImg(UserDetailPageActivity.this, avatar, iv_ql, true);
                            } else {
                                ImageUtil.showImg(UserDetailPageActivity.this, "https://cdn.example/user/avatar/v1/" + avatar, iv_ql, true);
                            }
                        } else {
                            if (response.getLoverInfo().getGender() == 2) {
                                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.default_girl, iv_ql, true);
                            } else {
                                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.default_boy, iv_ql, true);
                            }
                        }
                    } else {
                        layout_ql.setVisibility(View.GONE);
                    }


                }
                break;
            case 10008://护花榜
                // Only the first entry of the list is used. It must score more than 1000 to show
                // its avatar and the "yes" tag. For a non-empty list whose top score is 1000 or
                // less, neither image is changed.
                if (results instanceof RankFansResponse) {
                    ArrayList<RankFansResponse.Fans> fansList = ((RankFansResponse) results).getFansList();
                    if (fansList != null && fansList.size() > 0) {
                        if (fansList.get(0).getScore() > 1000) {
                            showFansAvatar(iv_fans1, fansList.get(0).getAvatar(), fansList.get(0).getGender());
                            ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_usre_sh_yes, iv_sh_tag, false);
                            iv_fans1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    } else {
                        // An empty or null fans list switches the tag to the "no" image.
                        ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_sh_no, iv_sh_tag, false);
                    }
                }
                break;
        }
    }

    /**
     * Returns at once when the ImageView is null, since views from the stub do not exist before it
     * is inflated. A non-empty url is resolved the same way as profile avatars, and an empty one
     * falls back to a default picture chosen by gender. setQLInfo also uses this method for the
     * dialog icon.
     */
    private void showFansAvatar(ImageView ivFans, String url, int gender) {
        if (ivFans == null) {
            return;
        }
        if (FormatUtil.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(UserDetailPageActivity.this, url, ivFans, true);
            } else {
                ImageUtil.showImg(UserDetailPageActivity.this, "https://cdn.example/user/avatar/v1/" + url, ivFans, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.default_girl, ivFans, true);
            } else {
                ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.default_boy, ivFans, true);
            }
        }
    }

    /**
     * Holds the last profile result. In the code shown it is only written, in success().
     */
    private MainPageResponse mainPageResponse;

    /**
     * Builds one ImageFragment per photo and returns without touching the pager when the list is
     * null or empty. The indicator starts at "1 / n".
     */
    private void showAvatar(ArrayList<String> avatar) {
        if (avatar == null || avatar.size() == 0) {
            return;
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (String s : avatar) {
            Bundle bundle = new Bundle();
            if (s.startsWith("http")) {
                // Absolute urls have "/132" replaced with "/0", and bare names get the "big_" file
                // under the avatar path, so each pager page asks for a larger image than the
                // thumbnail.
                bundle.putString("path", s.replace("/132", "/0"));
            } else {
                bundle.putString("path", "https://cdn.example/user/avatar/v1/big_" + s);
            }
            fragmentList.add(ImageFragment.newInstance(bundle));
        }
        final FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(adapter);
        // Sets the offscreen limit to the page count so every photo fragment stays alive while the
        // user swipes.
        pager.setOffscreenPageLimit(adapter.getCount());
        user_pager_indicator.setText(String.format("%s / %s", 1, avatar.size()));
        // Exactly 8 photos counts as a full album, shown with a coloured indicator and the
        // full-album icon. Any other count shows white text and the not-full icon.
        if (avatar.size() == 8) {
            user_pager_indicator.setTextColor(Color.parseColor("#FF5E87"));
            ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_detail_pic_full, user_pager_pic, false);
        } else {
            user_pager_indicator.setTextColor(Color.WHITE);
            ImageUtil.showImg(UserDetailPageActivity.this, R.drawable.ic_user_detail_pic_not_full, user_pager_pic, false);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // Counts the displayed position from one. For example, position 2 of 5 shows "3 /
                // 5".
                user_pager_indicator.setText(String.format("%s / %s", position + 1, pager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
            }
        });
    }

    /**
     * Replaces the shared groupsList in place, because the adapter was built on that same list. A
     * null or empty input leaves the list as it was.
     */
    private void showGroup(ArrayList<MainPageResponse.Groups> groups) {
        if (groups != null && groups.size() != 0) {
            groupsList.clear();
            groupsList.addAll(groups);
            groupAdapter.setData(groupsList);
        }
    }

    /**
     * Turns a gift-id to count map into display entries, keeping catalogue order rather than map
     * order. Each entry's diamond field holds the map's value. Nothing is done if the catalogue
     * has not loaded.
     */
    private void showGift(HashMap<Integer, Integer> gifts, int type) {
        if (gifts == null || giftList == null) {
            return;
        }
        switch (type) {
            case GIFT_SEND:
                try {
                    sendGiftList.clear();
                    sendAllGiftList.clear();
                    for (int i = 0; i < giftList.size(); i++) {
                        // Ids in the map that are not in giftList are dropped. Any exception
                        // inside the loop is logged, and the adapter is then left with whatever it
                        // had.
                        if (gifts.get(giftList.get(i).getId()) != null) {
                            Gift gift = new Gift();
                            gift.setId(giftList.get(i).getId());
                            gift.setDiamond(gifts.get(giftList.get(i).getId()));
                            gift.setImg(giftList.get(i).getImg());
                            // The grid shows at most five gifts, the first five catalogue matches.
                            // The all-gifts list keeps every match.
                            if (sendGiftList.size() < 5) {
                                sendGiftList.add(gift);
                            }
                            sendAllGiftList.add(gift);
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
                        if (gifts.get(giftList.get(i).getId()) != null) {
                            Gift gift = new Gift();
                            gift.setId(giftList.get(i).getId());
                            gift.setDiamond(gifts.get(giftList.get(i).getId()));
                            gift.setImg(giftList.get(i).getImg());
                            if (receiveGiftList.size() < 5) {
                                receiveGiftList.add(gift);
                            }
                            receiveAllGiftList.add(gift);
                        }
                    }
                    receiveAdapter.setData(receiveGiftList);
                } catch (Exception e) {
                    Log.d(TAG, "showGiftError: " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Loads the full catalogue, using the application-wide list when it exists and otherwise
     * parsing the raw gift resource item by item. The profile request is made only after giftList
     * is ready, so that showGift has the catalogue when the 10002 result arrives.
     */
    private void parseGift() {
        try {
            // The raw resource is read in a single pass into a buffer sized by available(). The
            // bytes are decoded with the platform charset and parsed as a JSON array of Gift
            // objects.
            if (XQApplication.giftList == null) {
                InputStream is = getResources().openRawResource(R.raw.gift);
                int lenght = is.available();
                byte[] buffer = new byte[lenght];
                is.read(buffer);
                String result = new String(buffer);
                JSONArray array = new JSONArray(result);
                Gson gson = new Gson();
                giftList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Gift gift = gson.fromJson(array.get(i).toString(), Gift.class);
                    giftList.add(gift);
                }
            } else {
                // The shared application list is used here without copying it.
                giftList = XQApplication.giftList;
            }
            //可以显示数据了
            userPresenter.getMainPage(uid, 10002);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the presenter's error message as a toast. No view is changed, so a failed profile load
     * leaves the stub uninflated.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Builds the lover-unbind dialog first, on its own inflated layout with no parent, so its
     * views exist before success() calls setQLInfo. Both buttons close the dialog, and the confirm
     * button first sends the unbind request.
     */
    @Override
    public void initView() {
        //情侣信息
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_ql_unbind, null);
        iv_ql_icon = inflate.findViewById(R.id.iv_ql_icon);//情侣头像
        tv_ql_title = inflate.findViewById(R.id.tv_ql_title);//名称
        tv_ql_title_sub = inflate.findViewById(R.id.tv_ql_title_sub);//ID
        tv_ql_cancel = inflate.findViewById(R.id.tv_ql_cancel);//取消
        tv_ql_confirm = inflate.findViewById(R.id.tv_ql_confirm);//确定
        tv_ql_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });
        tv_ql_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送解除绑定消息
                loverDel();
                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });
        // The dialog is only built here and is not shown. The close icon set up in inflateView
        // shows it.
        qlDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(inflate)
                .create();

        //其他初始化
        userPresenter = new UserPresenter();
        // The presenter must be attached before parseGift, because parseGift makes the first
        // request through it.
        userPresenter.attachView(this);
        viewStub = (ViewStub) findViewById(R.id.viewStub);
        // This call kicks off the profile request. Because that request sits inside parseGift's
        // try block, a catalogue parse failure skips it, and the page stays uninflated.
        parseGift();
        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Runs once, right after the stub is inflated. It binds the views, creates the shared lists
     * and adapters that showGift, showGroup and event 16015 change in place, and wires the gift
     * panel.
     */
    private void inflateView(View inflate) {
        pager = (ViewPager) inflate.findViewById(R.id.pager);
        user_pager_indicator = (TextView) inflate.findViewById(R.id.user_pager_indicator);
        user_pager_pic = (ImageView) inflate.findViewById(R.id.user_pager_pic);
        iv_ql = inflate.findViewById(R.id.iv_ql);//情侣
        iv_ql_tag = inflate.findViewById(R.id.iv_ql_tag);//情侣
        layout_ql = inflate.findViewById(R.id.layout_ql);//情侣布局
        iv_ql_close = inflate.findViewById(R.id.iv_ql_close);//关闭情侣和取消关闭
        // Opens the unbind dialog built in initView. This icon is only visible on the viewer's own
        // expired link.
        iv_ql_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlDialog != null) {
                    qlDialog.show();
                }
            }
        });
        iv_ql.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看情侣资料
                if (loverInfo != null && FormatUtil.isNotEmpty(loverInfo.getUid())) {
                    // Opens the linked user's profile as a new instance of this activity, and only
                    // when loverInfo has a non-empty uid.
                    startActivity(UserDetailPageActivity.this, loverInfo.getUid());
                }
            }
        });

        user_title = (TextView) inflate.findViewById(R.id.user_title);
        user_gender = (ImageView) inflate.findViewById(R.id.user_gender);
        layout_age = inflate.findViewById(R.id.layout_age);
        user_id = (TextView) inflate.findViewById(R.id.user_id);
        user_age = (TextView) inflate.findViewById(R.id.user_age);
        user_address = (TextView) inflate.findViewById(R.id.user_address);
        layout_location = inflate.findViewById(R.id.layout_location);
        user_friend_declare = (TextView) inflate.findViewById(R.id.user_friend_declare);

        recyclerInfo1 = (RecyclerView) inflate.findViewById(R.id.recyclerInfo1);
        recyclerInfo2 = (RecyclerView) inflate.findViewById(R.id.recyclerInfo2);
        recyclerInfo3 = (RecyclerView) inflate.findViewById(R.id.recyclerInfo3);
        user_friend_condition = (TextView) inflate.findViewById(R.id.user_friend_condition);
        btn_confirm = (ImageView) inflate.findViewById(R.id.btn_confirm);
        layout_part_xq = (ImageView) inflate.findViewById(R.id.layout_part_xq);
        iv_fans1 = (ImageView) inflate.findViewById(R.id.iv_fans1);
        iv_sh_tag = (ImageView) inflate.findViewById(R.id.iv_sh_tag);

        RecyclerView giftRecyclerView = (RecyclerView) inflate.findViewById(R.id.gift_send_recyclerView);
        RecyclerView giftRecyclerView2 = (RecyclerView) inflate.findViewById(R.id.gift_receive_recyclerView);
        RecyclerView groupRecyclerView = (RecyclerView) inflate.findViewById(R.id.group_recyclerView);


        // The sent and received gift grids use five columns to match the five-item limit in
        // showGift, and the group list scrolls vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        GridLayoutManager manager2 = new GridLayoutManager(this, 5);
        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        giftRecyclerView.setLayoutManager(manager);
        giftRecyclerView2.setLayoutManager(manager2);
        groupRecyclerView.setLayoutManager(manager3);
        sendGiftList = new ArrayList<>();
        sendAllGiftList = new ArrayList<>();
        receiveGiftList = new ArrayList<>();
        receiveAllGiftList = new ArrayList<>();
        groupsList = new ArrayList<>();
        groupAdapter = new UserGroupAdapter(this, groupsList);
        sendAdapter = new GiftForUserAdapter(this, sendGiftList);
        receiveAdapter = new GiftForUserAdapter(this, receiveGiftList);
        giftRecyclerView.setAdapter(sendAdapter);
        giftRecyclerView2.setAdapter(receiveAdapter);
        groupRecyclerView.setAdapter(groupAdapter);
        // Nested scrolling is turned off on every inner list so they move with the outer
        // CheckForTopScrollView rather than scrolling on their own.
        giftRecyclerView.setNestedScrollingEnabled(false);
        giftRecyclerView2.setNestedScrollingEnabled(false);
        groupRecyclerView.setNestedScrollingEnabled(false);
        recyclerInfo1.setNestedScrollingEnabled(false);
        recyclerInfo2.setNestedScrollingEnabled(false);
        recyclerInfo3.setNestedScrollingEnabled(false);
        inflate.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        scrollView = (CheckForTopScrollView) inflate.findViewById(R.id.scrollView);


        layout_gift = inflate.findViewById(R.id.layout_gift);
        // Setting even a null listener makes the panel clickable, so taps on its empty areas are
        // consumed and do not reach the profile views underneath.
        layout_gift.setOnClickListener(null);//拦截
        inflate.findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
                // Closing the panel brings btn_confirm back only when the gift button was the one
                // shown.
                if (canHide) {
                    btn_confirm.setVisibility(View.VISIBLE);
                }
            }
        });
        layout_gift_icon = (ImageView) inflate.findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = (ImageView) inflate.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = (TextView) inflate.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = (TextView) inflate.findViewById(R.id.layout_gift_title_sub);
        layout_gift_diamond_left = (TextView) inflate.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = (RecyclerView) inflate.findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = inflate.findViewById(R.id.layout_gift_send);
        GridLayoutManager manager4 = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(manager4);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //赠送礼物
                sendGift();
            }
        });
        // Builds the picker list only now, because layout_gift_recycler exists only after
        // inflation.
        parseGiftToSend();
    }

    /**
     * Builds the picker from the same two sources as parseGift, keeping only gifts whose show flag
     * is 1 and leaving out id 100. The list then goes through DataUtil.parseGiftData, and the
     * result is wrapped in an adapter whose item clicks select a gift. Any exception is swallowed,
     * and the picker is left without an adapter.
     */
    private void parseGiftToSend() {
        try {
            if (XQApplication.giftList == null) {
                InputStream is = getResources().openRawResource(R.raw.gift);
                int lenght = is.available();
                byte[] buffer = new byte[lenght];
                is.read(buffer);
                String result = new String(buffer);
                JSONArray array = new JSONArray(result);
                Gson gson = new Gson();
                mGiftList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Gift gift = gson.fromJson(array.get(i).toString(), Gift.class);
                    if (gift.getId() != 100 && gift.getShow() == 1) {//钻石不显示
                        mGiftList.add(gift);
                    }
                }
            } else {
                mGiftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    if (gift.getId() != 100 && gift.getShow() == 1) {//钻石不显示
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
     * Keeps exactly one item selected. For example, with three gifts and index 1, items 0 and 2
     * are cleared and item 1 is set. An index outside the list clears every item.
     */
    private void onGiftChoose(int index) {
        for (int i = 0; i < mGiftList.size(); i++) {
            if (i != index) {
                mGiftList.get(i).setSelected(false);
            } else {
                mGiftList.get(index).setSelected(true);
            }
        }
        giftAdapter.setData(mGiftList);
    }

    /**
     * Sends only the first selected gift. When nothing is selected, no request is made.
     */
    private void sendGift() {
        for (Gift gift : mGiftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                break;
            }
        }
    }

    /**
     * Reads the uid used for the profile and fans requests, with hideTag defaulting to false when
     * the extra is absent.
     */
    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        hideTag = getIntent().getBooleanExtra("hideTag", false);
    }

    /**
     * Refreshes the balance and selects the first gift before showing the panel, so the send
     * button always has a gift to send. It also hides btn_confirm while the panel is open.
     */
    private void showGiftChoose() {
        updateDiamond();
        layout_gift.setVisibility(View.VISIBLE);
        onGiftChoose(0);
        btn_confirm.setVisibility(View.GONE);
    }

    /**
     * Does nothing before inflation, when the label is still null. A balance above 10000 is shown
     * in units of ten thousand, rounded half-up to two places: 25000 becomes "2.50万", while 10000
     * stays "10000".
     */
    private void updateDiamond() {
        if (layout_gift_diamond_left != null) {
            int diamond = Preference.getInt(this, "diamond");
            StringBuilder builder = new StringBuilder();
            builder.append("剩余:");
            if (diamond > 10000) {
                // The float division and BigDecimal scale produce the two-decimal figure, for
                // example 123456 / 10000.0f = 12.3456, which shows as 12.35.
                builder.append(new BigDecimal(diamond / 10000.0f).setScale(2, BigDecimal.ROUND_HALF_UP)).append("万");
            } else {
                builder.append(diamond);
            }
            layout_gift_diamond_left.setText(builder.toString());
        }
    }

    /**
     * Checks the stored balance against the gift's listed diamond price before sending, and shows
     * the "爱心不足" toast instead when the balance is lower. On a 200 reply it reduces the local
     * balance itself. The UI changes are left to event 16015 on success and 15002 on failure.
     */
    private void sendGift(final Gift gift) {
        if (Preference.getInt(UserDetailPageActivity.this, "diamond") < gift.getDiamond()) {
            ToastUtil.show(this, "爱心不足");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);//接收人
            object.put("giftId", gift.getId());//礼物id
            object.put("giftAmount", 1);//发几个
            object.put("giftCurType", "diamond");//钻石
            Log.d(TAG, "sendGift: " + object.toString());
            // Sends one unit of the gift in diamond currency to receiverId through the socket
            // client. JSON building errors are caught and logged.
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // The view is never touched inside this callback. Results go out as EventBus
                    // events, which onEvent receives on the main thread because of its
                    // ThreadMode.MAIN subscription.
                    if (response.getCode() == 200) {
                        //礼物发送成功
                        if (gift.getId() != 100) {
                            //不是钻石
                            for (Gift gift1 : giftList) {
                                if (gift1.getId() == gift.getId()) {
                                    //找到了对应的礼物
                                    int diamond = Preference.getInt(UserDetailPageActivity.this, "diamond");
                                    // The discount price is used only when both bounds are present
                                    // and the current time lies within them, with both ends
                                    // included. For example, start 1000, end 2000 and now 1500
                                    // charge getDiscountDiamond. A bound that is not a number
                                    // throws here and skips the deduction.
                                    if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) &&
                                            FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                        long end = Long.parseLong(gift1.getDiscountEnd());
                                        long begin = Long.parseLong(gift1.getDiscountStart());
                                        if (begin <= System.currentTimeMillis() &&
                                                System.currentTimeMillis() <= end) {
                                            //折扣时间
                                            Preference.saveInt(UserDetailPageActivity.this, "diamond",
                                                    diamond - gift1.getDiscountDiamond());
                                        } else {
                                            Preference.saveInt(UserDetailPageActivity.this, "diamond",
                                                    diamond - gift1.getDiamond());
                                        }
                                    } else {
                                        Preference.saveInt(UserDetailPageActivity.this, "diamond",
                                                diamond - gift1.getDiamond());
                                    }
                                    break;
                                }
                            }
                        } else {
                            //是钻石
                            int diamond = Preference.getInt(UserDetailPageActivity.this, "diamond");
                            // Gift id 100 is charged exactly one diamond, whatever its catalogue
                            // price.
                            Preference.saveInt(UserDetailPageActivity.this, "diamond", diamond - 1);
                        }
                        // The event carries the gift id as text. The 16015 case parses it back to
                        // add the gift to the received list.
                        EventBus.getDefault().post(new CustomEvent(16015,
                                String.format("%s", gift.getId())));
                    } else {
                        // The parsed error text is sent as event 15002, which shows it as a toast
                        // and offers the recharge dialog when the text equals "爱心不足".
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Receives the events posted by this page's socket callbacks, along with any others of the
     * listed types. It runs on the main thread so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        switch (event.getType()) {
            // Every 15002 message is shown as a toast. Only the exact text "爱心不足" also offers
            // recharging, and that button closes the gift panel before opening the diamond page.
            case 15002:
                ToastUtil.show(UserDetailPageActivity.this, event.getContent());
                if ("爱心不足".equals(event.getContent())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("您的余额不足，是否前去充值？")
                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    layout_gift.setVisibility(View.GONE);
                                    if (canHide) {
                                        btn_confirm.setVisibility(View.VISIBLE);
                                    }
                                    UserDiamondActivity.startActivity(UserDetailPageActivity.this);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                }
                break;
            // Updates the grid the same way a server refresh would: the matching received entry's
            // count goes up by one. If no entry matches, a new entry with count 1 is appended from
            // the catalogue.
            case 16015:
                //加一个
                ToastUtil.show(UserDetailPageActivity.this, "礼物赠送成功");
                boolean hasExist = false;
                // Matches by comparing the event text with each entry's id formatted as text. For
                // example, content "12" matches the entry whose id is 12.
                for (int i = 0; i < receiveGiftList.size(); i++) {
                    Gift gift2 = receiveGiftList.get(i);
                    if (event.getContent().equals(String.format("%s", gift2.getId()))) {
                        //收到了
                        gift2.setDiamond(gift2.getDiamond() + 1);
                        receiveGiftList.set(i, gift2);
                        hasExist = true;
                        break;
                    }
                }
                if (!hasExist) {
                    // A new entry is appended after any existing ones, so the grid can grow past
                    // the five items that showGift shows.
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
                //加入新的礼物
                receiveAdapter.setData(receiveGiftList);
                // Re-reads the balance that sendGift reduced before posting this event, then
                // closes the panel as the close button does.
                updateDiamond();
                layout_gift.setVisibility(View.GONE);
                if (canHide) {
                    btn_confirm.setVisibility(View.VISIBLE);
                }
                break;
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;

            // Hides the couple views after a successful unbind. A viewer who is not the link's
            // sendUid also loses 2000 from the local balance, the same cost shown on the confirm
            // label in setQLInfo.
            case 50001:
                ToastUtil.show(this, "情侣已解除绑定");
                iv_ql.setVisibility(View.GONE);
                iv_ql_tag.setVisibility(View.GONE);
                iv_ql_close.setVisibility(View.GONE);
                if (loverInfo != null) {
                    if (!Preference.getString(this, "userId").equals(loverInfo.getSendUid())) {
                        //不是发送方
                        Preference.saveInt(this, "diamond",
                                Preference.getInt(this, "diamond") - 2000);
                    }
                }
                break;
        }
    }

    /**
     * Decides how a viewer may join a type "2" room. A viewer whose userGender is not 2 needs at
     * least 20 in the local balance to see the apply dialog, and otherwise gets a recharge prompt.
     * A viewer whose gender is 2 can apply with no balance check.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(UserDetailPageActivity.this, "userGender") != 2) {
            if (Preference.getInt(UserDetailPageActivity.this, "diamond") >= 20) {
                new AlertDialog.Builder(UserDetailPageActivity.this).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //申请上专属相亲
                                applySpecialRoom(rid);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(UserDetailPageActivity.this).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //去充值
                                UserDiamondActivity.startActivity(UserDetailPageActivity.this);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(UserDetailPageActivity.this).setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //申请上专属相亲
                            applySpecialRoom(rid);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Asks the server to join the given room. A 200 reply posts event 12001, and any other reply
     * posts 15004 with the parsed error text. Exceptions while building the request are swallowed.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            XQApplication.getClient(this).request("hall.hallHandler.speakerExclusiveApply",
                    object.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                //申请上专属相亲
                                EventBus.getDefault().post(new CustomEvent(12001));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(15004,
                                        ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Fills the unbind dialog from loverInfo and leaves it untouched when there is no link. The
     * name is passed through FormatUtil.subString with limit 5.
     */
    private void setQLInfo() {
        if (loverInfo != null) {
            String avatar1 = loverInfo.getAvatar();
            showFansAvatar(iv_ql_icon, avatar1, loverInfo.getGender());
            tv_ql_title.setText(FormatUtil.subString(loverInfo.getNickName(), 5));//名称
            tv_ql_title_sub.setText(String.format("ID:%s", loverInfo.getUid()));
            // The link's sender gets a plain unbind label, and anyone else sees the 2000 cost that
            // event 50001 later deducts.
            if (Preference.getString(this, "userId").equals(loverInfo.getSendUid())) {
                tv_ql_confirm.setText("解除");
            } else {
                tv_ql_confirm.setText("解除(2000爱心)");
            }
        }
    }

    /**
     * Sends the unbind request for the linked uid and does nothing when there is no loverInfo. A
     * 200 reply posts 50001, which updates the views. Any other reply posts 15002, which shows the
     * error as a toast.
     */
    private void loverDel() {
        if (loverInfo == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("loverUid", loverInfo.getUid());
            XQApplication.getClient(this).request("hall.hallHandler.loverDel",
                    object.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(50001));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(15002,
                                        ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * These views belong to the unbind dialog layout, not the page stub, so they exist from
     * initView on.
     */
    private TextView tv_ql_title, tv_ql_title_sub, tv_ql_cancel, tv_ql_confirm;
    private ImageView iv_ql_icon;
    private AlertDialog qlDialog;
    /**
     * Set from the profile result in success(), and read by setQLInfo, the lover avatar click,
     * loverDel and event 50001.
     */
    private MainPageResponse.LoverInfo loverInfo;
}
