package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part3.activity.UserEditActivity;

/** The menu under the user's own avatar: open the home page, edit the profile, or cancel. */
public class MenuDialog extends AlertDialog {
    private final Context mContext;

    public MenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void setDataAndEvent() {
        // Shown first: AlertDialog installs its own layout on show, which would replace earlier content.
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_menu, null);
        contentView.findViewById(R.id.item_home_page).setOnClickListener(v -> {
            dismiss();
            UserDetailPageActivity.startActivity(mContext, UserManager.getUid());
        });
        contentView.findViewById(R.id.item_edit).setOnClickListener(v -> {
            dismiss();
            UserEditActivity.startActivity(mContext, UserManager.getUid());
        });
        contentView.findViewById(R.id.item_cancel).setOnClickListener(v -> dismiss());
        setContentView(contentView);
    }
}
