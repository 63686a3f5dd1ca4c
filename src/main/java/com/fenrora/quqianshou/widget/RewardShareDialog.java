/*
 * Shows a full-screen, non-cancelable dialog for a daily task. It displays the task description
 * and a horizontal row of reward icons. The icon URLs come from matching the task's effect-reward
 * ids against the shop effect list from DataUtil. setDataAndEvent does all the work in one call:
 * it shows the dialog, builds and fills the inflated layout, stretches the window through
 * setMargin, then swaps that layout in as the content. The share button reports through
 * OnClickEvent.onConfirm before dismissing, while the close text only dismisses.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.RewardIconAdapter;
import com.fenrora.quqianshou.response.basicResponse.TaskListBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardShareDialog extends AlertDialog {
    private static final String TAG = "TaskShareDialog";
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;//边距

    public interface OnClickEvent {
        void onConfirm();
    }

    public RewardShareDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RewardShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * taskListBean.effectReward and the shop list from DataUtil are both read with size(), so both
     * must be non-null. onClickEvent is only used when share is tapped.
     */
    public void setDataAndEvent(TaskListBean.DailyTasksBean taskListBean, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Neither the back key nor outside taps close the dialog, so only the two buttons can.
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, and content set earlier would be overwritten.
        show();
        View vDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_reward_share, null);
        // Setting even a null listener marks the root clickable, so taps on the dialog's empty
        // area are absorbed by it.
        vDialog.setOnClickListener(null);
        RecyclerView rv = vDialog.findViewById(R.id.rv);
        TextView tvDesc = vDialog.findViewById(R.id.desc);
        tvDesc.setText(taskListBean.desc);
        TextView close = vDialog.findViewById(R.id.close);
        Button share = vDialog.findViewById(R.id.share);
        ArrayList<ConfigResponse.EffectShop> shopData = DataUtil.getShopData(mContext);
        List<String> effectReward = taskListBean.effectReward;
        List<String> listData = new ArrayList<>();
        // For each reward id, the first shop entry with the same effect id wins. An entry with an
        // empty pic is matched but adds nothing. Example: ids [a, b] against shop entries b (pic
        // x.png) and a (no pic) give one URL, Config.CND_SHOP + x.png. Duplicate ids add duplicate
        // icons. With no ids, no adapter is attached and the list stays empty.
        if (effectReward.size() > 0) {
            for (int i = 0; i < effectReward.size(); i++) {
                for (int j = 0; j < shopData.size(); j++) {
                    if (effectReward.get(i).equals(shopData.get(j).getEffectId())) {
                        //满足 数据 转array
                        if (FormatUtil.isNotEmpty(shopData.get(j).getPic())) {
                            listData.add(Config.CND_SHOP + shopData.get(j).getPic());
                        }
                        break;
                    }
                }
            }
            RewardIconAdapter iconAdapter = new RewardIconAdapter(R.layout.adapter_reward_icon);
            rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            rv.setAdapter(iconAdapter);
            iconAdapter.setNewData(listData);

        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller still sees the dialog showing
                // while it handles the confirm.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Sizes the window to the display's full pixel width and height, which needs the window
        // that show() created.
        setMargin();
        setContentView(vDialog);
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
