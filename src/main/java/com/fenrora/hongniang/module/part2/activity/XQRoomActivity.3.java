/*
 * Handles results from UserPresenter requests in a live room screen. success() receives each
 * result with a numeric page id and routes it to a handler that fills the invite lists, the guest
 * profile and gift panels, the diamond balance after payment, share settings, or the queue of
 * report-picture uploads. The four invite lists and two adapters are fields reused across
 * callbacks, and online_recycler shows whichever adapter was built last. The views and the
 * presenter are fields that are assigned outside the code shown here and must be set before any
 * result arrives.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.ShareNewDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Dispatches on pageId alone, so each id must always bring the response type its branch
     * expects; most branches check the type with instanceof first, and unknown ids are ignored.
     */
    @Override
    public void success(int pageId, Object response) {
        switch (pageId) {
            // Profile results go to one of three panels: 10004 to the gift panel, 10005 and 10012
            // to dialogs, and 10020 to the guest info panel.
            case 10004:
                parseGiftUserInfo(response);
                break;
            case 10005:
                parseDialogUserInfo(response);
                break;
            case 10006:
                if (response instanceof Familiar) {
                    // The list is cleared before refilling so a repeated result replaces the
                    // previous entries instead of appending to them.
                    familiarMaleUserList.clear();
                    Log.d("XQRoomActivity===", "success:Mail " + response.toString());
                    final Familiar familiar = (Familiar) response;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarMaleUserList.addAll(familiar.getUserList());
                    }
                    // The invite block's visibility follows only the list just loaded, so an empty
                    // result hides it even if the other list still has entries.
                    if (familiarMaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    // A new adapter is built on every result. Each click flips the isSelected flag
                    // of the user at pos in the list chosen by INVITEGENDER at click time, then
                    // passes that list back to the adapter to redraw.
                    part3Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, familiarMaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                Familiar.User user = familiarFemaleUserList.get(pos);
                                user.setSelected(!familiarFemaleUserList.get(pos).isSelected());
                                familiarFemaleUserList.set(pos, user);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                Familiar.User user = familiarMaleUserList.get(pos);
                                user.setSelected(!familiarMaleUserList.get(pos).isSelected());
                                familiarMaleUserList.set(pos, user);
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                    });
                    // Replaces whatever adapter the recycler held before, so the list loaded most
                    // recently is the one shown.
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case 10007:
                // Same flow as 10006, but it fills familiarFemaleUserList and shows it through
                // part3Adapter.
                if (response instanceof Familiar) {
                    Log.d("XQRoomActivity===", "success:Femail " + response.toString());
                    familiarFemaleUserList.clear();
                    final Familiar familiar = (Familiar) response;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarFemaleUserList.addAll(familiar.getUserList());
                    }
                    if (familiarFemaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    // The click handler picks its list by INVITEGENDER, so with the value 1 a
                    // click at pos 2 toggles familiarFemaleUserList.get(2).
                    part3Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, familiarFemaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                Familiar.User user = familiarFemaleUserList.get(pos);
                                user.setSelected(!familiarFemaleUserList.get(pos).isSelected());
                                familiarFemaleUserList.set(pos, user);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                Familiar.User user = familiarMaleUserList.get(pos);
                                user.setSelected(!familiarMaleUserList.get(pos).isSelected());
                                familiarMaleUserList.set(pos, user);
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case 10046:
                // Group variant of the invite list: it fills mailGroupUserList and shows it
                // through part4Adapter, following the same clear, fill, show and rebuild steps.
                mailGroupUserList.clear();
                Log.d("XQRoomActivity===", "success:Mail " + response.toString());
                // The cast is made without an instanceof check, so this id must always deliver a
                // Familiar.
                final Familiar familiar = (Familiar) response;
                if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                    mailGroupUserList.addAll(familiar.getUserList());
                }
                if (mailGroupUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }
                // Clicks toggle an entry in femailGroupUserList when INVITEGENDER is 1, and in
                // mailGroupUserList otherwise.
                part4Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, mailGroupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (INVITEGENDER == 1) {
                            Familiar.User user = femailGroupUserList.get(pos);
                            user.setSelected(!femailGroupUserList.get(pos).isSelected());
                            femailGroupUserList.set(pos, user);
                            part4Adapter.setData(femailGroupUserList);
                        } else {
                            Familiar.User user = mailGroupUserList.get(pos);
                            user.setSelected(!mailGroupUserList.get(pos).isSelected());
                            mailGroupUserList.set(pos, user);
                            part4Adapter.setData(mailGroupUserList);
                        }
                    }
                });
                online_recycler.setAdapter(part4Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 10045:
                if (response instanceof Familiar) {
                    // Fills femailGroupUserList the same way and replaces part4Adapter, so this
                    // list and the 10046 list take turns in one recycler.
                    femailGroupUserList.clear();
                    Log.d("XQRoomActivity===", "success:Mail " + response.toString());
                    final Familiar femailFamiliar = (Familiar) response;
                    if (femailFamiliar.getUserList() != null && femailFamiliar.getUserList().size() > 0) {
                        femailGroupUserList.addAll(femailFamiliar.getUserList());
                    }
                    if (femailGroupUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part4Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, femailGroupUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                Familiar.User user = femailGroupUserList.get(pos);
                                user.setSelected(!femailGroupUserList.get(pos).isSelected());
                                femailGroupUserList.set(pos, user);
                                part4Adapter.setData(femailGroupUserList);
                            } else {
                                Familiar.User user = mailGroupUserList.get(pos);
                                user.setSelected(!mailGroupUserList.get(pos).isSelected());
                                mailGroupUserList.set(pos, user);
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;
            case 10020:
                parseUserInfo(response);
                break;
            case 10012:
                parseDialogUserInfoPrefer(response);
                break;
            case 10013:
                showInterestDialog(response);
                break;
            case 10016:
                ToastUtil.show(this, "好友添加成功");
                break;
            // 10061 passes a created order to pay(); 10063 passes an Alipay order to aliPay().
            case 10061:
                if (response instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) response);
                }
                break;
            case 10063:
                // After aliPay() starts, the same response object continues into the 10062 check.
                // The balance changes only if that object is also an OrderPayedResponse.
                if (response instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) response);
                }
                // no break: falls through to the payment result check
            case 10062:
                if (response instanceof OrderPayedResponse) {
                    // Adds goodsCount to the stored balance and saves the sum. For example, a
                    // stored 50 and a goodsCount of 30 save 80, and the dialog then shows "80".
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + goodsCount);
                    dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 20014:
                ToastUtil.show(this, "评价成功");
                break;
            case 20034:
                if (response instanceof ShareDetailResponse) {
                    ShareDetailResponse tempResp = (ShareDetailResponse) response;
                    // Saves the eight share fields under fixed preference keys, overwriting any
                    // earlier values, before the dialog is prepared.
                    Preference.saveString(this, "key_tag_share_bg", tempResp.getBgImg());
                    Preference.saveString(this, "key_tag_share_content1", tempResp.getContent1());
                    Preference.saveString(this, "key_tag_share_content2", tempResp.getContent2());
                    Preference.saveString(this, "key_tag_share_content3", tempResp.getContent3());
                    Preference.saveString(this, "key_tag_share_poster_bg", tempResp.getPosterBgImg());
                    Preference.saveString(this, "key_tag_share_content", tempResp.getShareContent());
                    Preference.saveString(this, "key_tag_share_img", tempResp.getShareImg());
                    Preference.saveString(this, "key_tag_share_id", tempResp.getShareId());
                    // The share dialog is created only once and then reused, so later results only
                    // replace its click callback.
                    if (shareNewDialog == null) {
                        shareNewDialog = new ShareNewDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                    }
                    shareNewDialog.setDataAndEvent(new ShareNewDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type) {
                            // Type 0 sends a tracking event for sharing to the mic, and type 1
                            // starts the mini-program share; any other type does nothing.
                            switch (type) {
                                case 0:
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this,
                                            "1024000000000", "分享上麦", null, null, null));
                                    break;
                                case 1:
                                    shareToMiniWXShare();
                                    break;
                            }
                        }
                    });
                }
                break;
            case 20053:
                if (response instanceof JsonArray) {
                    final JsonArray jsonArray = (JsonArray) response;
                    // Record rows are appended only while the dialog is open; a result that
                    // arrives after it closes is dropped.
                    if (typeCJJLDialog != null && typeCJJLDialog.isShowing()) {
                        typeCJJLDialog.addData(jsonArray);
                    }
                }
                break;
            case 20043:
                // Each upload result moves the report-picture queue forward by one step: it keeps
                // the uploaded name, drops the head path, then uploads the next path or submits
                // the report.
                if (response instanceof UploadResponse) {
                    String avatar = ((UploadResponse) response).getName();
                    if (jbPicList != null) {
                        // Storing the name and removing index 0 must come before the size check
                        // below. Otherwise get(0) would upload the same picture again.
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(avatar);
                            jbPicList.remove(0);
                        }
                        if (jbPicList.size() > 0) {
                            // With three queued paths, three upload results arrive in turn; after
                            // the third removal the list is empty and the report is submitted.
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            // The whole report goes out as the string form of jbJsonObject. If the
                            // list was already empty when a result came back, the report is
                            // submitted at once.
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;
            case 20044:
                ToastUtil.show(this, "举报信息提交成功");
                break;
        }


    }

    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    /**
     * Report body sent once every queued picture has been uploaded.
     */
    private JSONObject jbJsonObject;
    /**
     * Collects the server-side names returned by each upload, in upload order.
     */
    private JSONArray jbPicArray;
    /**
     * Queue of local picture paths still waiting to upload; index 0 is always the one in flight.
     */
    private ArrayList<String> jbPicList;
    private ShareNewDialog shareNewDialog;
    private String receiverId;
    private TypeCJJLDialog typeCJJLDialog;
    /**
     * Count added to the stored "diamond" balance when a payment succeeds.
     */
    private int goodsCount;
    private UserPresenter userPresenter;

    /**
     * Chooses which gender's list an invite click changes: 1 picks the female lists, and any other
     * value picks the male lists.
     */
    private int INVITEGENDER;
    private TextView dialog_heart;
    /**
     * Group invite lists, shown through part4Adapter.
     */
    private ArrayList<Familiar.User> mailGroupUserList;
    private ArrayList<Familiar.User> femailGroupUserList;

    /**
     * Familiar invite lists, shown through part3Adapter.
     */
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    /**
     * Both adapters are rebuilt on each list result and shown in the same online_recycler.
     */
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    //礼物送出的dialog
    private View layout_gift;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private View layout_guest_info;
    private TextView guest_info_title;
    private TextView guest_info_declare;
    private WrapLinearLayout wrapLayout;
    private View layout_all_invite;
    private View backView;
    private ImageView guest_info_image;
    private RecyclerView online_recycler;

    /**
     * Fills and opens the guest profile panel from a MainPageResponse; any other type is ignored
     * and the panel stays as it was.
     */
    private void parseUserInfo(final Object response) {
        if (response instanceof MainPageResponse) {
            final MainPageResponse guest = (MainPageResponse) response;
            // Only the first avatar is shown. A value starting with "http" (which also matches
            // "https") is used as given, and anything else is treated as a path and prefixed with
            // the CDN base; for example, "a.jpg" becomes the base followed by "a.jpg".
            if (null != guest.getAvatar() && guest.getAvatar().size() > 0) {
                String avatarUrl = guest.getAvatar().get(0);
                if (avatarUrl.startsWith("http")) {
                    ImageUtil.showImg(this, avatarUrl, guest_info_image, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatarUrl, guest_info_image, true);
                }
            } else {
                // With no avatar, gender 2 shows the girl placeholder, and every other value,
                // including unknown ones, shows the boy placeholder.
                if (guest.getGender() == 2)
                    ImageUtil.showImg(this, R.drawable.default_girl, guest_info_image,true);
                else
                    ImageUtil.showImg(this, R.drawable.default_boy, guest_info_image,true);
            }
            // The listener captures this guest, so a tap opens the detail page of the profile
            // loaded most recently.
            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailPageActivity.startActivity(XQRoomActivity.this, guest.getUid());
                }
            });
            guest_info_title.setText(guest.getNickName());
            // An empty declaration shows "暂无" so the field is never blank.
            guest_info_declare.setText(FormatUtil.isNotEmpty(guest.getDeclaration()) ? guest.getDeclaration() : "暂无");

            // Each basic tag is hidden when its value is empty, so old values from an earlier
            // guest never stay visible.
            if (FormatUtil.isNotEmpty(guest.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(guest.getAge() + "岁");
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(guest.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(guest.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(guest.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(guest.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }
            // Partner conditions are added in a fixed order (location, age, height, education,
            // income), and empty ones are skipped.
            ArrayList<String> textNames = new ArrayList<>();
            if (FormatUtil.isNotEmpty(guest.getCdLocation())) {
                textNames.add(String.format("所在地：%s", guest.getCdLocation()));
            }
            if (FormatUtil.isNotEmpty(guest.getCdAge())) {
                textNames.add(String.format("年龄：%s", guest.getCdAge()));
            }
            if (FormatUtil.isNotEmpty(guest.getCdHeight())) {
                textNames.add(String.format("身高：%s", guest.getCdHeight()));
            }
            if (FormatUtil.isNotEmpty(guest.getCdEducation())) {
                textNames.add(String.format("最低学历：%s", guest.getCdEducation()));
            }
            if (FormatUtil.isNotEmpty(guest.getCdIncome())) {
                textNames.add(String.format("最低收入：%s", guest.getCdIncome()));
            }
            // Old tags are removed first; otherwise every call would add another set of tags for
            // the same panel.
            wrapLayout.removeAllViews();
            for (String textName : textNames) {

                // Inflated with no parent, so each tag's layout params come from wrapLayout when
                // it is added.
                View tagLayout = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView guest_item = (TextView) tagLayout.findViewById(R.id.guest_item);
                guest_item.setText(textName);
                wrapLayout.addView(tagLayout);
            }
            // The shared backView is shown together with the panel.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills and opens the gift panel for the chosen recipient when the response is a
     * MainPageResponse.
     */
    private void parseGiftUserInfo(final Object response) {
        if (response instanceof MainPageResponse) {
            MainPageResponse guest = (MainPageResponse) response;
            // With no avatar, the icon is left unchanged and can still show the previous
            // recipient's image.
            if (null != guest.getAvatar() && guest.getAvatar().size() > 0) {
                String avatarUrl = guest.getAvatar().get(0);
                if (avatarUrl.startsWith("http")) {
                    ImageUtil.showImg(this, avatarUrl, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatarUrl, layout_gift_icon, true);
                }
            }
            layout_gift_title.setText(guest.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", guest.getUid()));
            // Gender 2 shows the girl badge, and any other value shows the boy badge.
            if (guest.getGender() == 2)
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub,false);
            else
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub,false);
            // Keeps the recipient's uid in a field, so it is kept after this callback returns and
            // is replaced by the next profile loaded here.
            receiverId = guest.getUid();
            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

}
