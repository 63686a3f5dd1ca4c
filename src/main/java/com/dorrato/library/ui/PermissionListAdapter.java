/*
 * Shows a list of permissions in a RecyclerView, one row per PerItemData, with a title, a subtitle
 * and a switch that reflects whether the permission is currently granted. The overlay row is
 * recognised by its Settings action string and checked with FloatPermissionUtils; every other row
 * is checked with PermissionHelper.isGranted. Flipping a switch either way never grants or revokes
 * anything itself. It opens a settings page on the activity that ScreenManager reports as current.
 * Each switch only shows the new state after a rebind, which the hosting activity triggers from
 * onResume.
 */
package com.dorrato.library.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrato.library.PermissionHelper;
import com.dorrato.library.R;
import com.dorrato.library.data.PerItemData;
import com.dorrato.library.util.JumpSettingUtil;
import com.dorrato.library.util.ScreenManager;
import com.dorrato.library.util.permissions.FloatPermissionUtils;
import com.dorrato.library.util.permissions.PermissionJumpActionUtils;
import com.dorrato.library.widget.PerSwitchView;

import java.util.ArrayList;
import java.util.List;

public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.ViewHolder> {

    private Context context;

    private PermissionHelper permissionHelper;
    /**
     * Starts empty so getItemCount returns 0 until setList is called; setList keeps the caller's
     * list reference instead of copying it.
     */
    private List<PerItemData> list = new ArrayList<>();
    private final LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public PermissionListAdapter(FragmentActivity context) {
        super();
        this.context = context;
        // One PermissionHelper is built per adapter from the hosting activity and reused for every
        // row's grant check.
        permissionHelper = new PermissionHelper(context);
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<PerItemData> list) {
        this.list = list;
        // A full data-set change rebinds every visible row, so each switch re-reads its grant
        // state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the XML layout params apply while
        // RecyclerView attaches the row itself.
        View v = mInflater.inflate(R.layout.per_list_item_tip_layout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final PerItemData data = list.get(position);

        holder.guard_title_tv.setText(data.title);
        holder.subTitle.setText(data.subTitle);
        // This value is a Settings action rather than a runtime permission, so isGranted cannot
        // answer for it and the overlay check is used instead.
        if ("android.settings.action.MANAGE_OVERLAY_PERMISSION".equals(data.permission)) {
            holder.switchView.setOpened(FloatPermissionUtils.checkPermission(context));
        } else {
            holder.switchView.setOpened(permissionHelper.isGranted(data.permission));
        }

        // A new listener is set on every bind, so a recycled holder acts only for the row it
        // currently shows.
        holder.switchView.setOnStateChangedListener(new PerSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(PerSwitchView view) {
                // The jump uses the activity ScreenManager reports as current rather than the
                // adapter's context; if there is none, the toggle opens nothing.
                Activity activity = ScreenManager.getInstance().currentActivity();
                if (activity != null) {
                    if ("android.settings.action.MANAGE_OVERLAY_PERMISSION".equals(data.permission)) {
                        PermissionJumpActionUtils.tryJumpToPermissionPage(activity);
                    } else {
                        JumpSettingUtil.jumpPermissionPage(activity);
                    }
                }
            }

            @Override
            public void toggleToOff(PerSwitchView view) {
                Activity activity = ScreenManager.getInstance().currentActivity();
                if (activity != null) {
                    if ("android.settings.action.MANAGE_OVERLAY_PERMISSION".equals(data.permission)) {
                        PermissionJumpActionUtils.tryJumpToPermissionPage(activity);
                    } else {
                        JumpSettingUtil.jumpPermissionPage(activity);
                    }
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Looks up the switch and the two text views once per inflated row, so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        PerSwitchView switchView;
        TextView subTitle;
        TextView guard_title_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            switchView = (PerSwitchView) itemView.findViewById(R.id.guard_sv);
            subTitle = (TextView) itemView.findViewById(R.id.guard_content_tv);
            guard_title_tv = (TextView) itemView.findViewById(R.id.guard_title_tv);
        }
    }

}
