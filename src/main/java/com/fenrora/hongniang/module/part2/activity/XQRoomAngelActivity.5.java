/*
 * Drives a room screen with an owner slot at index 0 and six guest slots at indexes 1 to 6, where
 * each slot's views map to the entry at the same index in chatSpeakerList. Click listeners send
 * taps to one of four actions: a profile request, a gift panel aimed at one slot, a speaker-rank
 * update, or a toggle of a function panel. The mic-apply label and the gift balance are built from
 * counters kept in Preference, and checkApplyTag can change those counters before showing them.
 * GIFTUSERINDEX and receiverId are shared between the gift-opening paths and the sending paths.
 * goToCharge stores the chosen charge package in fields before it starts an order request.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.UserPreferDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XQRoomAngelActivity extends BaseActivity implements UserView {


    /**
     * Views for the apply-to-speak control; checkApplyTag sets its icon, shows or hides the tag,
     * and writes the tag text.
     */
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View layout_apply;

    /**
     * Gift panel controls: two tabs, the balance label, and one list for the gift catalogue and
     * one for the package gifts.
     */
    private TextView btn_gift_all;
    private TextView layout_gift_diamond_left;
    private TextView btn_gift_and_package;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;

    /**
     * Each list is scanned for its first selected entry when a gift is sent, so a selection stays
     * in force until the next send.
     */
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> giftPackageList;


    /**
     * Filled from the selected Charge in goToCharge before an order is created.
     */
    private int goodsCount;
    private String goodsPrice;
    private boolean fromBD;

    private String receiverId;
    private String roomType;

    /**
     * 0 means the owner and 1 to 6 mean the guest slots; showGiftChoose and the diamond buttons
     * set it.
     */
    private int GIFTUSERINDEX;// 送礼对象在嘉宾列表中的下标

    private UserPresenter userPresenter;

    /**
     * For each guest k from 1 to 6, layout_group(k+1) is hidden through alpha 0 while that guest's
     * invite image is VISIBLE, and is shown at alpha 1 otherwise. INVISIBLE and GONE both count as
     * not visible.
     */
    private void checkRoomBG() {
        if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
            layout_group2.setAlpha(0);
        } else {
            layout_group2.setAlpha(1);
        }

        if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
            layout_group3.setAlpha(0);
        } else {
            layout_group3.setAlpha(1);
        }

        if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE) {
            layout_group4.setAlpha(0);
        } else {
            layout_group4.setAlpha(1);
        }

        if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE) {
            layout_group5.setAlpha(0);
        } else {
            layout_group5.setAlpha(1);
        }

        if (anchor_view_guest5_invite.getVisibility() == View.VISIBLE) {
            layout_group6.setAlpha(0);
        } else {
            layout_group6.setAlpha(1);
        }

        if (anchor_view_guest6_invite.getVisibility() == View.VISIBLE) {
            layout_group7.setAlpha(0);
        } else {
            layout_group7.setAlpha(1);
        }
    }

    /**
     * flag means a mic slot has just been used and should be paid for. When roomType is "2", the
     * method returns at once and does not touch layout_apply's visibility.
     */
    private void checkApplyTag(boolean flag) {
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // Users with gender 2 get only the icon and no tag, so no counter is read or charged
            // for them.
            if (Preference.getInt(this, "userGender") == 2) {
                ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);

            } else {
                // 先用免费次数，用完后扣除20玫瑰
                if (flag && Preference.getInt(this, "userGender") == 1) {
                    // Three free uses are allowed. With a stored count of 1, 2 remain, so the
                    // count becomes 2. With a stored count of 3, 0 remain, so 20 is taken from the
                    // stored diamond balance, for example 50 becomes 30. Only gender 1 is charged
                    // here, and other values fall through to the label alone.
                    int speakerFreeCount = Preference.getInt(this, "speakerFree");
                    int speakerFree = 3 - speakerFreeCount;


                    if (speakerFree > 0) {
                        Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                    } else {
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                    }

                }

                btn_apply_tag.setVisibility(View.VISIBLE);
                Preference.getInt(this, "diamond");
                // This is read again after the possible increment so that the label shows the
                // count after the current use.
                int speakerFree = 3 - Preference.getInt(this, "speakerFree");
                int speakerShareCount = Preference.getInt(this, "key_speaker_share_count");
                // This is the share-earned allowance minus the part already used. For example, an
                // allowance of 5 with 2 used leaves 3.
                int speakerShare = speakerShareCount - Preference.getInt(this, "speakerShare");

                Log.d("XQRoomAngelActivity==", "checkApplyTag: " + speakerShare);
                // The free allowance is shown first. When it is used up, the share allowance is
                // shown as remaining/total, for example 3/5. Past both, the label shows the
                // 20-rose cost.
                if (speakerFree > 0) {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);

                    btn_apply_tag.setText(String.format("免费上麦%s次", speakerFree));
                } else if (speakerShare > 0) {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    btn_apply_tag.setText(String.format("今日免费%s/%s次", speakerShare, speakerShareCount));
                } else {
                    ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
                    btn_apply_tag.setText("玫瑰x20");
                }
            }
        }
    }

    /**
     * One listener is attached to the given view and branches on that view's id. The owner avatar
     * maps to index 0 and avatar_rank_guestN1 maps to index N. chatSpeakerList must hold at least
     * seven entries, or get throws IndexOutOfBoundsException.
     */
    private void initTopAvatarEvent(View topAvatar) {
        topAvatar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.avatar_rank_guest11:
                                updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                                break;
                            case R.id.avatar_rank_guest21:
                                updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);

                                break;
                            case R.id.avatar_rank_guest31:
                                updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);

                                break;
                            case R.id.avatar_rank_guest41:
                                updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);

                                break;
                            case R.id.avatar_rank_guest51:
                                updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);

                                break;
                            case R.id.avatar_rank_guest61:
                                updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);
                                break;
                            case R.id.avatar_rank_owner1:
                                updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);

                                break;
                            default:
                                break;
                        }


                    }
                }
        );
    }

    /**
     * Each iv_funN toggles layout_funN. A VISIBLE panel becomes GONE, and a panel that is GONE or
     * INVISIBLE becomes VISIBLE.
     */
    private void initFunEvent(View fun1) {
        fun1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.iv_fun1:
                                if (layout_fun1.getVisibility() == View.VISIBLE) {
                                    layout_fun1.setVisibility(View.GONE);
                                } else {
                                    layout_fun1.setVisibility(View.VISIBLE);
                                }
                                break;
                            case R.id.iv_fun2:
                                if (layout_fun2.getVisibility() == View.VISIBLE) {
                                    layout_fun2.setVisibility(View.GONE);
                                } else {
                                    layout_fun2.setVisibility(View.VISIBLE);
                                }
                                break;
                            case R.id.iv_fun3:
                                if (layout_fun3.getVisibility() == View.VISIBLE) {
                                    layout_fun3.setVisibility(View.GONE);
                                } else {
                                    layout_fun3.setVisibility(View.VISIBLE);

                                }
                                break;
                            case R.id.iv_fun4:
                                if (layout_fun4.getVisibility() == View.VISIBLE) {
                                    layout_fun4.setVisibility(View.GONE);
                                } else {
                                    layout_fun4.setVisibility(View.VISIBLE);

                                }
                                break;
                            case R.id.iv_fun5:
                                if (layout_fun5.getVisibility() == View.VISIBLE) {
                                    layout_fun5.setVisibility(View.GONE);
                                } else {
                                    layout_fun5.setVisibility(View.VISIBLE);

                                }
                                break;
                            case R.id.iv_fun6:
                                if (layout_fun6.getVisibility() == View.VISIBLE) {
                                    layout_fun6.setVisibility(View.GONE);
                                } else {
                                    layout_fun6.setVisibility(View.VISIBLE);

                                }
                                break;
                            default:
                                break;
                        }


                    }
                }
        );
    }


    /**
     * A name tap asks for the main page of that slot's user with request code 10005, which differs
     * from the 10004 used by showGiftChoose. Slots with an empty uid are skipped, so a tap on an
     * empty seat does nothing.
     */
    private void initAvatarClickEvent(View anchor_name) {
        anchor_name.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.anchor_name:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                                }
                                break;
                            case R.id.anchor_name_guest1:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                                }
                                break;

                            case R.id.anchor_name_guest2:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                                }
                                break;

                            case R.id.anchor_name_guest3:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), 10005);
                                }
                                break;

                            case R.id.anchor_name_guest4:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), 10005);
                                }
                                break;
                            case R.id.anchor_name_guest5:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), 10005);
                                }
                                break;
                            case R.id.anchor_name_guest6:
                                if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                                    userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), 10005);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }


    /**
     * Three owner-side views all open the panel for index 0. There is no default branch, so any
     * other id is ignored.
     */
    private void initShowGiftChooseClickEvent(View anchor_view_part1) {
        anchor_view_part1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.anchor_gift:
                            case R.id.anchor_gift_input:
                            case R.id.anchor_view_part1:
                                showGiftChoose(0);
                                break;
                            case R.id.anchor_gift_guest1:
                                showGiftChoose(1);
                                break;
                            case R.id.anchor_gift_guest2:
                                showGiftChoose(2);
                                break;
                            case R.id.anchor_gift_guest3:
                                showGiftChoose(3);
                                break;
                            case R.id.anchor_gift_guest4:
                                showGiftChoose(4);
                                break;
                            case R.id.anchor_gift_guest5:
                                showGiftChoose(5);
                                break;
                            case R.id.anchor_gift_guest6:
                                showGiftChoose(6);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Opens the panel on the gift tab, not the package tab, and recolours the two tab labels to
     * match.
     */
    private void showGiftChoose(int giftUserIndex) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        // The index is stored before onGiftChoose(0) runs, so that call and any later send see the
        // new target.
        GIFTUSERINDEX = giftUserIndex;
        onGiftChoose(0);

        // When the slot has no uid, as with an empty seat, the profile request falls back to
        // receiverId. The balance label is refreshed before the 10004 request goes out.
        String userId = chatSpeakerList.get(giftUserIndex).getUid();
        if (FormatUtil.isEmpty(userId)) {
            userId = receiverId;
        }
        updateDiamond();
        userPresenter.getMainPage(userId, 10004);
    }


    /**
     * Shows the stored diamond count in full up to 10000. Above that it divides by 10000, rounds
     * half-up to two decimals and appends 万. For example, 123456 becomes 12.3456 and then 12.35万,
     * while exactly 10000 shows as 10000.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder textDiamond = new StringBuilder();
        if (diamond > 10000) {
            // 需要除以一万
            float formatDiamond = (float) diamond;
            // The float is widened to double inside new BigDecimal, so the exact binary value is
            // what gets rounded.
            textDiamond.append((new BigDecimal(formatDiamond / 10000).setScale(2, BigDecimal.ROUND_HALF_UP)));
            textDiamond.append("万");
        } else {
            textDiamond.append(diamond);
        }
        layout_gift_diamond_left.setText(textDiamond.toString());


    }

    /**
     * Sends the first selected catalogue gift to receiverId with the package flag false, and stops
     * there. If nothing is selected, nothing is sent.
     */
    private void sendGift() {
        Gift gift = null;
        for (Gift temp : giftList) {
            if (temp.isSelected()) {
                gift = temp;
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    /**
     * Does the same as sendGift but over giftPackageList, with the package flag true, so the
     * selected gift comes from the user's package.
     */
    private void sendPackageGift() {
        Gift gift = null;
        for (Gift temp : giftPackageList) {
            if (temp.isSelected()) {
                gift = temp;
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }

    /**
     * Maps the tapped guest diamond button to indexes 1 to 6, and any other id to 0, which is the
     * owner.
     */
    private void initDiamondClickEvent(View anchor_diamond_guest1) {
        anchor_diamond_guest1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.anchor_diamond_guest1:
                                GIFTUSERINDEX = 1;
                                break;
                            case R.id.anchor_diamond_guest2:
                                GIFTUSERINDEX = 2;
                                break;
                            case R.id.anchor_diamond_guest3:
                                GIFTUSERINDEX = 3;
                                break;
                            case R.id.anchor_diamond_guest4:
                                GIFTUSERINDEX = 4;
                                break;
                            case R.id.anchor_diamond_guest5:
                                GIFTUSERINDEX = 5;
                                break;
                            case R.id.anchor_diamond_guest6:
                                GIFTUSERINDEX = 6;
                                break;

                            default:
                                GIFTUSERINDEX = 0;
                                break;
                        }

                        // Quick sending happens only while diamondGift is set. The uid is passed
                        // as stored, with no fallback to receiverId as in showGiftChoose.
                        if (diamondGift != null) {
                            sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
                        }

                    }
                }
        );
    }

    private TextView anchor_name;
    private View iv_fun1;
    private View iv_fun2;
    private View iv_fun3;
    private View iv_fun4;
    private View iv_fun5;
    private View iv_fun6;
    /**
     * layout_group2 to layout_group7 are dimmed by checkRoomBG, and layout_fun1 to layout_fun6 are
     * toggled by iv_fun1 to iv_fun6.
     */
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;
    private View layout_fun1, layout_fun2, layout_fun3, layout_fun4, layout_fun5, layout_fun6;
    private ImageView anchor_view_guest1_invite,
            anchor_view_guest2_invite,
            anchor_view_guest3_invite,
            anchor_view_guest4_invite,
            anchor_view_guest5_invite,
            anchor_view_guest6_invite;

    private TextView anchor_name_guest1,
            anchor_name_guest2,
            anchor_name_guest3,
            anchor_name_guest4,
            anchor_name_guest5,
            anchor_name_guest6;

    private ImageView avatar_rank_owner1,
            avatar_rank_guest11,
            avatar_rank_guest21,
            avatar_rank_guest31,
            avatar_rank_guest41,
            avatar_rank_guest51,
            avatar_rank_guest61;

    /**
     * The gift sent directly by the guest diamond buttons. While it is null those buttons do
     * nothing.
     */
    private Gift diamondGift;
    /**
     * Index 0 is the owner and 1 to 6 are the guests, matching the slot indexes used by every
     * listener here.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;// 所有嘉宾列表

    private UserPreferDialog userPreferDialog;

    /**
     * Always shows the not-enough-roses toast. The charge dialog is set up only if
     * userPreferDialog already exists.
     */
    private void goToCharge() {
        ToastUtil.show(this, "玫瑰不足");
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    // Results that are not a Charge are ignored.
                    if (object instanceof Charge) {
                        Charge charge = (Charge) object;
                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + charge.toString());
                        // The package's diamond amount and price are stored before the order call,
                        // so these fields hold the chosen package while the order is pending.
                        fromBD = false;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> extras = new HashMap<>();
                        extras.put("goodsId", charge.getId());
                        extras.put("goodsType", "diamond");

                        // Charge type 0 calls createOrder and 1 calls createAliOrder. Any other
                        // type builds the extras map but places no order.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(extras);
                                break;
                            case 1:
                                userPresenter.createAliOrder(extras);
                                break;
                        }
                    }
                }
            });
        }
    }
}
