/*
 * Shows a full-screen, non-cancellable dialog with one team member's rebate breakdown. The header
 * shows the nickname and a label chosen by team level, and a summary line shows either today's or
 * total income. Below it, a four-row table is filled from three JSON maps keyed "1" to "4".
 * setDataAndEvent first looks up every view into fields, and the tab listeners and showDetail use
 * those fields afterwards, so showDetail must not run before the lookups. The order is show(),
 * then wiring, window sizing and finally setContentView, because AlertDialog installs its own
 * layout when first shown.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.TeamRebateBean;
import com.fenrora.hongniang.response.shortResponse.TeamRebateDetailBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.json.JSONObject;

public class TypeHYTeamDialog extends AlertDialog {
    private final static int MARGIN_DEFAULT = 55;
    private Context mContext;

    public interface OnClickEvent {
        void onConfirm(int level);
    }

    public TypeHYTeamDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeHYTeamDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Table cells named tv_RC, with row R from 1 to 4 and column C from 1 to 3. Columns 1 and 2
     * hold a member count and an income. Column 3 is shown instead when those two are hidden.
     * tv_sy is the summary line above the table.
     */
    private TextView tv_sy, tv_11, tv_12, tv_13, tv_21, tv_22, tv_23, tv_31, tv_32, tv_33, tv_41, tv_42, tv_43;
    /**
     * One icon per table row; showDetail gives rows up to the team level a numbered drawable and
     * later rows a "none" drawable.
     */
    private ImageView iv_right1, iv_right2, iv_right3, iv_right4;
    private TextView tv_fun1, tv_fun2;
    /**
     * Underline markers under the two tabs; only the selected tab's marker is visible.
     */
    private View tv_fun1_tag, tv_fun2_tag;

    /**
     * teamRebateBean and teamRebateDetailBean must be non-null, since the tab listeners and the
     * initial fill dereference them outside any try block. The team level used throughout is read
     * from teamRebateBean.
     */
    public void setDataAndEvent(int memberLevel, TeamRebateBean teamRebateBean, TeamRebateDetailBean teamRebateDetailBean) {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_team_hy, null);
        view.setOnClickListener(null);
        ImageView item_cancel = view.findViewById(R.id.item_cancel);
        TextView item_title = view.findViewById(R.id.item_title);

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

        // Tab 1 selects today's figures: state 0 makes showDetail read dayIncomes. Every click
        // rebuilds all rows from the beans.
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the darker colour. The other tag is set INVISIBLE rather
                // than GONE, so it keeps its space and the tabs do not shift.
                tv_fun1.setTextColor(Color.parseColor("#333333"));
                tv_fun2.setTextColor(Color.parseColor("#666666"));
                tv_fun1_tag.setVisibility(View.VISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                tv_sy.setText(String.format("今日带来收益：%s元", teamRebateBean.getDayIncome()));
                showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, teamRebateDetailBean, 0);
            }
        });
        // Tab 2 selects cumulative figures: state 1 makes showDetail read totalIncomes instead of
        // dayIncomes.
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_fun1.setTextColor(Color.parseColor("#666666"));
                tv_fun2.setTextColor(Color.parseColor("#333333"));
                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.VISIBLE);
                tv_sy.setText(String.format("累计带来收益：%s元", teamRebateBean.getTotalIncome()));
                showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, teamRebateDetailBean, 1);
            }
        });

        // The initial table and summary match what a click on tab 1 produces.
        showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, teamRebateDetailBean, 0);
        tv_sy.setText(String.format("今日带来收益：%s元", teamRebateBean.getDayIncome()));
        ImageUtil.showImg(mContext, R.drawable.ic_sx_close, item_cancel, false);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Levels 1 to 4 add a parenthesised role label after the nickname; any other value shows
        // the nickname alone.
        switch (teamRebateBean.getTeamLevel()) {
            case 1:
                item_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "实习会员"));
                break;
            case 2:
                item_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "超级会员"));
                break;
            case 3:
                item_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "导师"));
                break;
            case 4:
                item_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "合伙人"));
                break;
            default:
                item_title.setText(String.format("%s", teamRebateBean.getNickName()));
                break;
        }

        setMargin();
        setContentView(view);
    }

    /**
     * Rows 1 through the team level are filled, and later rows hide columns 1 and 2 and show
     * column 3. In each filled row, column 1 holds the member count and column 2 holds the income
     * for that row's key. The count in the row equal to the level is always 1; counts in earlier
     * rows come from teamMembers. With state 0 the income comes from dayIncomes, otherwise from
     * totalIncomes. The switch reads the level from teamRebateBean, and a level outside 1 to 4
     * matches no case, so the views keep their previous content. Any exception is caught and
     * ignored, leaving the rows updated only up to the point of failure.
     */
    private void showDetail(int memberLevel, TeamRebateBean teamRebateBean, TeamRebateDetailBean teamRebateDetailBean, int state) {
        try {
            // Each bean value is turned into text and re-parsed, so its toString() must produce
            // JSON object text. Otherwise parsing throws and nothing is changed.
            JSONObject teamMembers = new JSONObject(teamRebateDetailBean.getTeamMembers().toString());
            JSONObject dayIncomes = new JSONObject(teamRebateDetailBean.getDayIncomes().toString());
            JSONObject totalIncomes = new JSONObject(teamRebateDetailBean.getTotalIncomes().toString());

            // Worked example for level 3 with state 1 and totalIncomes {"1":500,"2":200,"3":80}.
            // Row 1 shows teamMembers "1" and 500, row 2 shows teamMembers "2" and 200, and row 3
            // shows "1人" and 80. Row 4 shows only tv_43, and icons 1 to 3 are numbered while icon
            // 4 is "none".
            switch (teamRebateBean.getTeamLevel()) {
                case 1:
                    tv_11.setText(String.format("%s人", 1));
                    if (state == 0) {
                        // optInt returns 0 for a missing key and truncates fractional values, so
                        // an amount of 12.5 is passed to formatMoney as 12.
                        tv_12.setText(FormatUtil.formatMoney(dayIncomes.optInt("1", 0), "元", false));
                    } else {
                        tv_12.setText(FormatUtil.formatMoney(totalIncomes.optInt("1", 0), "元", false));
                    }
                    // Only the row-1 icon is numbered at level 1; rows 2 to 4 get the "none"
                    // drawable.
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right_none, iv_right2, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right_none, iv_right3, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right_none, iv_right4, false);

                    // At level 1, only row 1 shows its count and income, and rows 2 to 4 show only
                    // their third column.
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
                    // At level 2, row 1's count is read from teamMembers, while row 2, the
                    // member's own level, is fixed at 1.
                    tv_11.setText(String.format("%s人", teamMembers.optInt("1", 0)));
                    if (state == 0) {
                        tv_12.setText(FormatUtil.formatMoney(dayIncomes.optInt("1", 0), "元", false));
                    } else {
                        tv_12.setText(FormatUtil.formatMoney(totalIncomes.optInt("1", 0), "元", false));
                    }
                    tv_21.setText(String.format("%s人", 1));
                    if (state == 0) {
                        tv_22.setText(FormatUtil.formatMoney(dayIncomes.optInt("2", 0), "元", false));
                    } else {
                        tv_22.setText(FormatUtil.formatMoney(totalIncomes.optInt("2", 0), "元", false));
                    }
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right2, iv_right2, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right_none, iv_right3, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right_none, iv_right4, false);

                    // Rows 1 and 2 show count and income; rows 3 and 4 fall back to their third
                    // column.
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
                    tv_11.setText(String.format("%s人", teamMembers.optInt("1", 0)));
                    if (state == 0) {
                        tv_12.setText(FormatUtil.formatMoney(dayIncomes.optInt("1", 0), "元", false));
                    } else {
                        tv_12.setText(FormatUtil.formatMoney(totalIncomes.optInt("1", 0), "元", false));
                    }
                    // Rows 1 and 2 take counts from teamMembers, and row 3 is fixed at 1 because
                    // it matches level 3.
                    tv_21.setText(String.format("%s人", teamMembers.optInt("2", 0)));
                    if (state == 0) {
                        tv_22.setText(FormatUtil.formatMoney(dayIncomes.optInt("2", 0), "元", false));
                    } else {
                        tv_22.setText(FormatUtil.formatMoney(totalIncomes.optInt("2", 0), "元", false));
                    }
                    tv_31.setText(String.format("%s人", 1));
                    if (state == 0) {
                        tv_32.setText(FormatUtil.formatMoney(dayIncomes.optInt("3", 0), "元", false));
                    } else {
                        tv_32.setText(FormatUtil.formatMoney(totalIncomes.optInt("3", 0), "元", false));
                    }
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right2, iv_right2, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right3, iv_right3, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right_none, iv_right4, false);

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
                    // Level 4 fills all four rows, using teamMembers for rows 1 to 3 and a fixed
                    // count of 1 for row 4.
                    tv_11.setText(String.format("%s人", teamMembers.optInt("1", 0)));
                    if (state == 0) {
                        tv_12.setText(FormatUtil.formatMoney(dayIncomes.optInt("1", 0), "元", false));
                    } else {
                        tv_12.setText(FormatUtil.formatMoney(totalIncomes.optInt("1", 0), "元", false));
                    }
                    tv_21.setText(String.format("%s人", teamMembers.optInt("2", 0)));
                    if (state == 0) {
                        tv_22.setText(FormatUtil.formatMoney(dayIncomes.optInt("2", 0), "元", false));
                    } else {
                        tv_22.setText(FormatUtil.formatMoney(totalIncomes.optInt("2", 0), "元", false));
                    }
                    tv_31.setText(String.format("%s人", teamMembers.optInt("3", 0)));
                    if (state == 0) {
                        tv_32.setText(FormatUtil.formatMoney(dayIncomes.optInt("3", 0), "元", false));
                    } else {
                        tv_32.setText(FormatUtil.formatMoney(totalIncomes.optInt("3", 0), "元", false));
                    }
                    tv_41.setText(String.format("%s人", 1));
                    if (state == 0) {
                        tv_42.setText(FormatUtil.formatMoney(dayIncomes.optInt("4", 0), "元", false));
                    } else {
                        tv_42.setText(FormatUtil.formatMoney(totalIncomes.optInt("4", 0), "元", false));
                    }
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right1, iv_right1, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right2, iv_right2, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right3, iv_right3, false);
                    ImageUtil.showImg(mContext, R.drawable.bg_sy_right4, iv_right4, false);

                    // Every row shows count and income, so every third column is hidden.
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
        } catch (Exception e) {

        }
    }

    /**
     * Sets the window to the full display size in pixels, e.g. 1080x1920 on a 1080x1920 display.
     * If any of the lookups is null, it returns and the window keeps its default size.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager == null ||
                manager.getDefaultDisplay() == null ||
                getWindow() == null ||
                getWindow().getAttributes() == null) {
            return;
        }
        manager.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        getWindow().setAttributes(layoutParams);
    }
}
