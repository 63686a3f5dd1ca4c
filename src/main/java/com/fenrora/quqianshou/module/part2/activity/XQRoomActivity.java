/*
 * Serves as an entry point. Both static launchers first check BlackListHelper for the room id and,
 * if it is listed, show a toast and return without starting anything. Otherwise they start
 * XQArgoRoomActivity, not this class, with the extras rid, roomType, isOwner and isInvited. The
 * second launcher also adds giftToUid when it is non-empty. The activity's own lifecycle and
 * UserView callbacks do nothing beyond delegating or toasting failures.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.mvp.view.UserView;

public class XQRoomActivity extends BaseActivity implements UserView {

    public static void startActivity(Context context, String roomId, String roomType, boolean isOwner, boolean isInvited) {
        //黑名单数据
        if (BlackListHelper.isHasBlackList(context, roomId)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        final Intent intent = new Intent();
        // The target is XQArgoRoomActivity, so these launchers never open XQRoomActivity itself.
        intent.setClass(context, XQArgoRoomActivity.class);
        intent.putExtra("rid", roomId);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String roomId, String roomType, boolean isOwner, boolean isInvited, String giftToUid) {
        //黑名单数据
        if (BlackListHelper.isHasBlackList(context, roomId)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomActivity.class);
        intent.putExtra("rid", roomId);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        // A null or empty giftToUid leaves the extra absent rather than storing an empty value.
        if (FormatUtil.isNotEmpty(giftToUid)) {
            intent.putExtra("giftToUid", giftToUid);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room;
    }

    @Override
    public void initView() {
    }

    @Override
    public void parseIntent() {
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void setStatusBarDarkTheme(boolean isDarkTheme) {
        // Passes false whatever value the caller supplies.
        super.setStatusBarDarkTheme(false);
    }

    @Override
    public void success(int code, Object object) {
    }

    @Override
    public void failed(String msg) {
        // Shows presenter errors as a toast, the only callback here with behaviour.
        ToastUtil.show(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
