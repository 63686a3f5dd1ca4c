/*
 * Shows a full-screen dialog about one team member that cannot be cancelled by the back key or an
 * outside tap, with a title of nickname plus level label, a headline income line, and a four-row
 * table of per-level member counts and incomes, each row with a marker image. setDataAndEvent must
 * be called to open it: it shows the dialog, inflates the layout, binds every view field and then
 * fills them through showDetail. Two tabs switch the whole display between daily and cumulative
 * income by re-running showDetail with isDay 0 or 1, using the same TeamRebateBean and
 * TeamRebateDetailBean captured at setup. The level from getTeamLevel, 1 to 4, decides how many
 * table rows carry data and which title label is used.
 */
package com.fenrora.quqianshou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateBean;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateDetailBean;
import com.fenrora.quqianshou.util.ImageUtil;

import org.json.JSONObject;

/**
 * 会员
 */
public class TypeHYTeamDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * Like every view field below, this is null until setDataAndEvent binds it from the inflated
     * layout, so showDetail must not run before that call; it holds the headline income line that
     * each tab click rewrites.
     */
    private TextView tv_sy;
    /**
     * Table cells are named by row then column: column 1 holds a member count, column 2 an income,
     * and column 3 is shown only on rows above the member's level, in place of the other two.
     */
    private TextView tv_11;
    private TextView tv_12;
    private TextView tv_13;
    private TextView tv_21;
    private TextView tv_22;
    private TextView tv_23;
    private TextView tv_31;
    private TextView tv_32;
    private TextView tv_33;
    private TextView tv_41;
    private TextView tv_42;
    private TextView tv_43;

    /**
     * Row marker images: rows up to the level get their numbered bg_sy_right image and the rest
     * get bg_sy_right_none.
     */
    private ImageView iv_right1;
    private ImageView iv_right2;
    private ImageView iv_right3;
    private ImageView iv_right4;

    /**
     * Day (tv_fun1) and cumulative (tv_fun2) tab labels; the matching _tag views are their
     * selection indicators, and a click leaves exactly one of them VISIBLE and the other
     * INVISIBLE.
     */
    private TextView tv_fun1;
    private TextView tv_fun2;

    private View tv_fun1_tag;
    private View tv_fun2_tag;


    /**
     * Both constructors only store the context, which is later used for inflating, image loading
     * and the window service.
     */
    public TypeHYTeamDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeHYTeamDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }


    /**
     * Fills the table for the level from teamRebateBean.getTeamLevel(); isDay 0 reads DayIncomes
     * and any other value reads TotalIncomes. Each detail map is copied by turning the getter's
     * result into a string and parsing it as a JSONObject keyed "1" to "4" by row. Rows up to the
     * level show count and income and hide column 3, higher rows do the reverse, and the row equal
     * to the level shows the literal count 1 instead of a looked-up value. A level outside 1 to 4
     * matches no case and leaves the views as they were.
     */
    private void showDetail(int type, TeamRebateBean teamRebateBean, TeamRebateDetailBean resd, int isDay) {
        // Any exception, such as a string that does not parse as JSON or a getter returning null,
        // lands in the empty catch, so views changed before the failure keep their new values and
        // the rest keep their old ones.
        try {
            //团队人数
            JSONObject TeamMembers = new JSONObject(resd.getTeamMembers().toString());
            JSONObject DayIncomes = new JSONObject(resd.getDayIncomes().toString());
            JSONObject TotalIncomes = new JSONObject(resd.getTotalIncomes().toString());


            // Example: level 3 with isDay 0 shows rows 1 and 2 with counts from TeamMembers keys
            // "1" and "2", row 3 with "1人", incomes from DayIncomes keys "1" to "3", and in row 4
            // only tv_43.
            switch (teamRebateBean.getTeamLevel()) {
                case 1:
                    // At level 1 only row 1 carries data, and its count is the fixed 1 rather than
                    // a TeamMembers value.
                    tv_11.setText(String.format("%s人", 1));
                    // optInt returns 0 when the key is missing or not numeric, so an absent income
                    // is shown as a zero amount instead of failing.
                    if (isDay == 0) {
                        //日
                        tv_12.setText(FormatUtil.formatMoney(DayIncomes.optInt("1",0), "元", false));
                    } else {
                        //总计
                        tv_12.setText(FormatUtil.formatMoney(TotalIncomes.optInt("1",0), "元", false));
                    }

                    // Marker images are set again on every call, so each call leaves exactly the
                    // markers for the current level.
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right_none, iv_right2, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right_none, iv_right3, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right_none, iv_right4, false);

                    // All twelve visibilities are set explicitly in every case, so the result does
                    // not depend on the layout defaults or on a previous call with the other isDay
                    // value.
                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.GONE);
                    tv_22.setVisibility(View.GONE);
                    tv_23.setVisibility(View.VISIBLE);
                    tv_31.setVisibility(View.GONE);
                    tv_32.setVisibility(View.GONE);
                    tv_33.setVisibility(View.VISIBLE);
                    tv_41.setVisibility(View.GONE);
                    tv_42.setVisibility(View.GONE);
                    tv_43.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // From level 2 on, rows below the level take their counts from TeamMembers by
                    // row key, while the level's own row still shows 1.
                    tv_11.setText(String.format("%s人", TeamMembers.optInt("1",0)));
                    if (isDay == 0) {
                        //日
                        tv_12.setText(FormatUtil.formatMoney(DayIncomes.optInt("1",0), "元", false));
                    } else {
                        //总计
                        tv_12.setText(FormatUtil.formatMoney(TotalIncomes.optInt("1",0), "元", false));
                    }

                    tv_21.setText(String.format("%s人", 1));
                    if (isDay == 0) {
                        //日
                        tv_22.setText(FormatUtil.formatMoney(DayIncomes.optInt("2",0), "元", false));
                    } else {
                        //总计
                        tv_22.setText(FormatUtil.formatMoney(TotalIncomes.optInt("2",0), "元", false));
                    }

                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right2, iv_right2, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right_none, iv_right3, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right_none, iv_right4, false);

                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.VISIBLE);
                    tv_22.setVisibility(View.VISIBLE);
                    tv_23.setVisibility(View.GONE);
                    tv_31.setVisibility(View.GONE);
                    tv_32.setVisibility(View.GONE);
                    tv_33.setVisibility(View.VISIBLE);
                    tv_41.setVisibility(View.GONE);
                    tv_42.setVisibility(View.GONE);
                    tv_43.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_11.setText(String.format("%s人", TeamMembers.optInt("1",0)));
                    if (isDay == 0) {
                        //日
                        tv_12.setText(FormatUtil.formatMoney(DayIncomes.optInt("1",0), "元", false));
                    } else {
                        //总计
                        tv_12.setText(FormatUtil.formatMoney(TotalIncomes.optInt("1",0), "元", false));
                    }

                    tv_21.setText(String.format("%s人", TeamMembers.optInt("2",0)));
                    if (isDay == 0) {
                        //日
                        tv_22.setText(FormatUtil.formatMoney(DayIncomes.optInt("2",0), "元", false));
                    } else {
                        //总计
                        tv_22.setText(FormatUtil.formatMoney(TotalIncomes.optInt("2",0), "元", false));
                    }

                    tv_31.setText(String.format("%s人", 1));
                    if (isDay == 0) {
                        //日
                        tv_32.setText(FormatUtil.formatMoney(DayIncomes.optInt("3",0), "元", false));
                    } else {
                        //总计
                        tv_32.setText(FormatUtil.formatMoney(TotalIncomes.optInt("3",0), "元", false));
                    }

                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right2, iv_right2, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right3, iv_right3, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right_none, iv_right4, false);

                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.VISIBLE);
                    tv_22.setVisibility(View.VISIBLE);
                    tv_23.setVisibility(View.GONE);
                    tv_31.setVisibility(View.VISIBLE);
                    tv_32.setVisibility(View.VISIBLE);
                    tv_33.setVisibility(View.GONE);
                    tv_41.setVisibility(View.GONE);
                    tv_42.setVisibility(View.GONE);
                    tv_43.setVisibility(View.VISIBLE);

                    break;
                case 4:
                    tv_11.setText(String.format("%s人", TeamMembers.optInt("1",0)));
                    if (isDay == 0) {
                        //日
                        tv_12.setText(FormatUtil.formatMoney(DayIncomes.optInt("1",0), "元", false));
                    } else {
                        //总计
                        tv_12.setText(FormatUtil.formatMoney(TotalIncomes.optInt("1",0), "元", false));
                    }

                    tv_21.setText(String.format("%s人", TeamMembers.optInt("2",0)));
                    if (isDay == 0) {
                        //日
                        tv_22.setText(FormatUtil.formatMoney(DayIncomes.optInt("2",0), "元", false));
                    } else {
                        //总计
                        tv_22.setText(FormatUtil.formatMoney(TotalIncomes.optInt("2",0), "元", false));
                    }

                    tv_31.setText(String.format("%s人", TeamMembers.optInt("3",0)));
                    if (isDay == 0) {
                        //日
                        tv_32.setText(FormatUtil.formatMoney(DayIncomes.optInt("3",0), "元", false));
                    } else {
                        //总计
                        tv_32.setText(FormatUtil.formatMoney(TotalIncomes.optInt("3",0), "元", false));
                    }

                    // Level 4 fills all four rows and hides every column-3 cell.
                    tv_41.setText(String.format("%s人", 1));
                    if (isDay == 0) {
                        //日
                        tv_42.setText(FormatUtil.formatMoney(DayIncomes.optInt("4",0), "元", false));
                    } else {
                        //总计
                        tv_42.setText(FormatUtil.formatMoney(TotalIncomes.optInt("4",0), "元", false));
                    }

                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right2, iv_right2, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right3, iv_right3, false);
                    ImageUtil.showImg(mContext, R.mipmap.bg_sy_right4, iv_right4, false);

                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.VISIBLE);
                    tv_22.setVisibility(View.VISIBLE);
                    tv_23.setVisibility(View.GONE);
                    tv_31.setVisibility(View.VISIBLE);
                    tv_32.setVisibility(View.VISIBLE);
                    tv_33.setVisibility(View.GONE);
                    tv_41.setVisibility(View.VISIBLE);
                    tv_42.setVisibility(View.VISIBLE);
                    tv_43.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Builds, shows and fills the dialog for one member; calling it again inflates a fresh layout
     * and rebinds every view field to it, so the tab listeners and showDetail always act on the
     * latest layout.
     */
    public void setDataAndEvent(int type, TeamRebateBean teamRebateBean, TeamRebateDetailBean resd) {
        // Back presses and outside touches cannot close the dialog; only the close icon's dismiss
        // does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView so the dialog is already created; the content view set
        // at the end then replaces what AlertDialog installs during creation.
        show();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_team_hy, null);
        // Setting even a null listener marks the root view clickable in Android, so taps on the
        // dialog background are consumed by it.
        view.setOnClickListener(null);

        ImageView iv_close = view.findViewById(R.id.item_cancel);
        TextView tv_title = view.findViewById(R.id.item_title);
        tv_sy = view.findViewById(R.id.tv_sy);

        tv_11 = view.findViewById(R.id.tv_11);
        tv_12 = view.findViewById(R.id.tv_12);
        tv_13 = view.findViewById(R.id.tv_13);
        tv_21 = view.findViewById(R.id.tv_21);
        tv_22 = view.findViewById(R.id.tv_22);
        tv_23 = view.findViewById(R.id.tv_23);
        tv_31 = view.findViewById(R.id.tv_31);
        tv_32 = view.findViewById(R.id.tv_32);
        tv_33 = view.findViewById(R.id.tv_33);
        tv_41 = view.findViewById(R.id.tv_41);
        tv_42 = view.findViewById(R.id.tv_42);
        tv_43 = view.findViewById(R.id.tv_43);

        iv_right1 = view.findViewById(R.id.iv_right1);
        iv_right2 = view.findViewById(R.id.iv_right2);
        iv_right3 = view.findViewById(R.id.iv_right3);
        iv_right4 = view.findViewById(R.id.iv_right4);

        tv_fun1 = view.findViewById(R.id.tv_fun1);
        tv_fun2 = view.findViewById(R.id.tv_fun2);

        tv_fun1_tag = view.findViewById(R.id.tv_fun1_tag);
        tv_fun2_tag = view.findViewById(R.id.tv_fun2_tag);

        // Day tab: darkens its own label, greys the other, moves the indicator and redraws the
        // headline and table from daily values using the beans captured from this call.
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_fun1.setTextColor(Color.parseColor("#333333"));
                tv_fun2.setTextColor(Color.parseColor("#666666"));
                tv_fun1_tag.setVisibility(View.VISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                tv_sy.setText(String.format("今日带来收益：%s元", teamRebateBean.getDayIncome()));
                showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, resd, 0);
            }
        });

        // Cumulative tab mirrors the day tab, using getTotalIncome for the headline and isDay 1
        // for the table.
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_fun1.setTextColor(Color.parseColor("#666666"));
                tv_fun2.setTextColor(Color.parseColor("#333333"));
                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.VISIBLE);
                tv_sy.setText(String.format("累计带来收益：%s元", teamRebateBean.getTotalIncome()));
                showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, resd, 1);
            }
        });

       // The dialog opens on the daily view, the same content a tv_fun1 click produces, while tab
       // colors and indicators stay as the layout defines them until a tab is clicked.
       showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, resd, 0);
        tv_sy.setText(String.format("今日带来收益：%s元", teamRebateBean.getDayIncome()));

        ImageUtil.showImg(mContext, R.mipmap.ic_sx_close, iv_close, false);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Levels 1 to 4 append a label in full-width parentheses, so level 3 gives the nickname
        // followed by （导师）; any other level shows the nickname alone.
        switch (teamRebateBean.getTeamLevel()) {
            case 1:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "实习会员"));
                break;
            case 2:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "超级会员"));
                break;
            case 3:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "导师"));
                break;
            case 4:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "合伙人"));
                break;
            default:
                tv_title.setText(String.format("%s", teamRebateBean.getNickName()));
                break;
        }

        // setMargin runs after show(), so it resizes the window the dialog is already using.
        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the dialog window to the display's full pixel width and height taken from the
     * default display metrics; if the window manager, display, window or its attributes are null,
     * the size is left unchanged.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = displayMetrics.widthPixels;
            attributes.height = displayMetrics.heightPixels;
            getWindow().setAttributes(attributes);
        }
    }


    public interface OnClickEvent {
        void onConfirm(int which);
    }
}
