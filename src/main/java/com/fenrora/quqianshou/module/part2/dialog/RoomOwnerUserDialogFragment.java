/*
 * Shows a full-width dialog card describing one user, whose id comes from the fragment arguments.
 * Once the view exists, a presenter is attached and asked for that user's main page. The answer
 * comes back through success, which hands it to parseUserInfo. parseUserInfo fills the avatar,
 * name, declaration, gender and age badge, location, and two rows of tag chips, then makes the
 * card container visible. The room id "rid" is used only when passed on to the detail page opened
 * by tapping the avatar.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.WrapLinearLayout;

import java.util.ArrayList;

public class RoomOwnerUserDialogFragment extends DialogFragment implements UserView {
    private static final String TAG = "RoomOwnerUserDialogFragment";
    private View layout_guest_info;
    private ImageView guest_info_image;
    private TextView guest_info_title, guest_info_declare;
    private UserPresenter userPresenter;
    /**
     * Both ids are read from the arguments keys "rid" and "uid" in onViewCreated. They stay null
     * when no arguments were set, and the null uid is still passed to getMainPage.
     */
    private String rid, uid;
    private WrapLinearLayout wrapLayout, wrapLayout2;
    TextView item_age, item_location;
    View layout_age, layout_location;
    ImageView item_sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when container is non-null,
        // and in that case it returns container rather than the layout root.
        return inflater.inflate(R.layout.dialog_fragment_room_owner_user,container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // and not in a later lifecycle step.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when there is no dialog or context, so the window lookups below never run
        // on a missing dialog.
        if (getDialog() == null || getContext() == null) return;
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // MATCH_PARENT width with WRAP_CONTENT height makes the card span the screen width and
        // only as tall as its content, centred by the gravity below.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
        // These flags let the dialog content lay out as if the system bars were hidden, while
        // keeping insets stable.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            uid = getArguments().getString("uid");
        }
        // The request is issued before the view lookups below. parseUserInfo writes to all these
        // fields, so they must be assigned before success delivers a response.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        userPresenter.getMainPage(uid, UserView.GET_DIALOG_USER_INFO);

        layout_guest_info = view.findViewById(R.id.layout_guest_info);
        View guest_close = view.findViewById(R.id.guest_close);

        guest_info_image = view.findViewById(R.id.guest_info_image);
        guest_info_title = view.findViewById(R.id.guest_info_title);
        guest_info_declare = view.findViewById(R.id.guest_info_declare);
        wrapLayout = view.findViewById(R.id.wrapLayout);
        wrapLayout2 = view.findViewById(R.id.wrapLayout2);
        item_age = view.findViewById(R.id.item_age);
        item_location = view.findViewById(R.id.item_location);
        layout_location = view.findViewById(R.id.layout_location);
        layout_age = view.findViewById(R.id.layout_age);
        item_sex = view.findViewById(R.id.item_sex);
        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close button dismiss the dialog even after the
                // host's state has been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Any object that is not a MainPageResponse is ignored, and the card then stays as the layout
     * defines it. Only the first avatar entry is used. A value starting with "http" is loaded as
     * is; any other value, such as "u/1.jpg", is loaded as Config.CND_AVATAR + "u/1.jpg".
     */
    private void parseUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) object;
            if (response.getAvatar() != null &&
                    response.getAvatar().size()>0) {
                String avatar = response.getAvatar().get(0);
                if (avatar.startsWith("http")) {
                    ImageUtil.showImg(getContext(),avatar,guest_info_image,true);
                } else {
                    ImageUtil.showImg(getContext(), Config.CND_AVATAR + avatar, guest_info_image,true);
                }
            } else {
                // With no avatar, a default image is chosen by gender: 2 gives the girl image, and
                // any other value gives the boy image.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(getContext(),R.mipmap.default_girl,guest_info_image,false);
                } else {
                    ImageUtil.showImg(getContext(),R.mipmap.default_boy,guest_info_image,false);
                }
            }
            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //黑名单
                    if (BlackListHelper.isHasBlackList(getContext(),response.getUid())) return;
                    // Opens the detail page only when the blacklist check is false, passing the
                    // user's uid, this dialog's rid and an empty string.
                    UserDetailPageActivity.startActivity(getContext(),
                            response.getUid(),rid,"");
                }
            });
            guest_info_title.setText(response.getNickName());
            // An empty or missing declaration shows the placeholder "暂无" instead.
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            // Gender 2 selects the female icon and the bg_tc_xb2 background; every other value
            // selects the male icon and bg_tc_xb1.
            if (response.getGender() == 2) {
                ImageUtil.showImg(getContext(),R.mipmap.ic_tc_nv,item_sex,false);
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(getContext(),R.mipmap.ic_tc_nan,item_sex,false);
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
            }
            // Only the age text is hidden here, not layout_age, so layout_age keeps the background
            // set above.
            if (FormatUtil.isNotEmpty(response.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(response.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }
            // Unlike age, a missing location hides the whole layout_location.
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                layout_location.setVisibility(View.VISIBLE);
                item_location.setText(response.getLocation());
            } else {
                layout_location.setVisibility(View.GONE);
            }

            //条件
            ArrayList<String> dataList = new ArrayList<>();
            // Condition chips are built in a fixed order: location, age, height, education,
            // income. Each one is added only when its value is non-empty.
            if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                //所在地
                dataList.add(String.format("所在地：%s", response.getCdLocation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                //年龄
                dataList.add(String.format("年龄：%s", response.getCdAge()));
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                //身高
                dataList.add(String.format("身高：%s", response.getCdHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                //学历
                dataList.add(String.format("最低学历：%s", response.getCdEducation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                //收入
                dataList.add(String.format("最低收入：%s", response.getCdIncome()));
            }
            // Clearing first means a repeated success replaces the chips instead of appending
            // duplicates.
            wrapLayout.removeAllViews();
            for (String item : dataList) {
                // Inflating with a null root drops the tag root's layout params, so addView gives
                // it the container's default ones.
                View tag = LayoutInflater.from(getContext()).inflate(R.layout.item_guest_info_tag, null);
                TextView guest_item = tag.findViewById(R.id.guest_item);
                guest_item.setText(item);
                wrapLayout.addView(tag);
            }

            //基本
            ArrayList<String> baseList = new ArrayList<>();
            // A height containing "未知" is skipped. Otherwise the value gets a unit suffix, so
            // "170" shows as "170cm".
            if (FormatUtil.isNotEmpty(response.getHeight()) && !response.getHeight().contains("未知")) {
                //身高
                baseList.add(String.format("%scm", response.getHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getMarital())) {
                //婚恋情况
                baseList.add(String.format("%s", response.getMarital()));
            }
            if (FormatUtil.isNotEmpty(response.getEducation())) {
                //学历
                baseList.add(String.format("学历：%s", response.getEducation()));
            }
            if (FormatUtil.isNotEmpty(response.getIncome())) {
                //月收入
                baseList.add(String.format("月收入：%s", response.getIncome()));
            }
            if (FormatUtil.isNotEmpty(response.getProfession())) {
                //职业
                baseList.add(String.format("职业：%s", response.getProfession()));
            }
            wrapLayout2.removeAllViews();
            for (String item : baseList) {
                View tag = LayoutInflater.from(getContext()).inflate(R.layout.item_guest_info_tag_basic, null);
                TextView guest_item = tag.findViewById(R.id.guest_item);
                guest_item.setText(item);
                wrapLayout2.addView(tag);
            }

            // The card is revealed only after both chip rows have been rebuilt.
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void success(int type, Object object) {
        // Responses with any other type code are ignored by this dialog.
        if (type == UserView.GET_DIALOG_USER_INFO) {
            parseUserInfo(object);
        }
    }

    /**
     * A failure is ignored, so the card keeps whatever it showed before.
     */
    @Override
    public void failed(String error) {

    }
}
