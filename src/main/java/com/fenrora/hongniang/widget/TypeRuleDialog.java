/*
 * Shows a non-cancellable full-screen dialog with two tabs. Tab 0 shows a rule panel; tab 1 shows
 * BrowseBean records through InviteCashAdapter or, when the list is empty, an empty-state panel.
 * setDataAndEvent stores the list, inflates R.layout.dialog_type_rule, binds the RecyclerView,
 * caches the tab headers and the three panels in fields, and wires the headers to changeTab.
 * changeTab reads those fields and mList, so it depends on setDataAndEvent having run, and tab
 * clicks can only arrive after that. No tab is selected in code at setup, so the first state comes
 * from the layout; the close icon dismisses.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.InviteCashAdapter;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;

import java.util.ArrayList;

public class TypeRuleDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        void onConfirm(int choice);
    }

    public TypeRuleDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeRuleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Both tab headers must hold their TextView at child 0 and their underline at child 1, because
     * changeTab reads them by index.
     */
    private RelativeLayout layout_part1;
    private RelativeLayout layout_part2;
    private View layout_rule;
    private View layout_record;
    private View layout_empty;
    /**
     * The same list is handed to the adapter; its size decides between the record panel and the
     * empty panel on tab 1.
     */
    private ArrayList<BrowseBean> mList;

    /**
     * The selected tab gets text #C30A1D and a visible underline; the other gets #FE4A4B and an
     * INVISIBLE underline that still keeps its space. Any mType other than 0 or 1 changes nothing.
     */
    private void changeTab(int mType) {
        TextView tv1 = (TextView) layout_part1.getChildAt(0);
        View line1 = layout_part1.getChildAt(1);
        TextView tv2 = (TextView) layout_part2.getChildAt(0);
        View line2 = layout_part2.getChildAt(1);

        switch (mType) {
            case 0:
                tv1.setTextColor(Color.parseColor("#C30A1D"));
                tv2.setTextColor(Color.parseColor("#FE4A4B"));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                layout_rule.setVisibility(View.VISIBLE);
                layout_record.setVisibility(View.GONE);
                // The empty panel is hidden as well, so only the rule panel shows on tab 0.
                layout_empty.setVisibility(View.GONE);
                break;
            case 1:
                tv1.setTextColor(Color.parseColor("#FE4A4B"));
                tv2.setTextColor(Color.parseColor("#C30A1D"));
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                layout_rule.setVisibility(View.GONE);
                // The size is read on every switch to tab 1: a list of 3 shows the record panel,
                // an empty list shows layout_empty instead. mList must be non-null here.
                if (mList.size() > 0) {
                    layout_record.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                } else {
                    layout_record.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list must be non-null, because both the adapter and tab 1 read it.
     */
    public void setDataAndEvent(ArrayList<BrowseBean> mList) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_rule, null);
        view.setOnClickListener(null);
        this.mList = mList;

        InviteCashAdapter mAdapter = new InviteCashAdapter(mContext, this.mList);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // With nested scrolling off, the RecyclerView does not pass its scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        layout_part1 = (RelativeLayout) view.findViewById(R.id.layout_part1);
        layout_part2 = (RelativeLayout) view.findViewById(R.id.layout_part2);
        // Listeners are set before the panel fields below are filled, which works because no click
        // can run until the view is installed at the end.
        layout_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(0);
            }
        });
        layout_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(1);
            }
        });
        layout_rule = view.findViewById(R.id.layout_rule);
        layout_record = view.findViewById(R.id.layout_record);
        layout_empty = view.findViewById(R.id.layout_empty);

        View iv_close = (View) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Sets the window to the display's full pixel width and height; if the window manager,
     * display, window or attributes is null, it returns early and the window keeps its size.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        getWindow().setAttributes(params);
    }
}
