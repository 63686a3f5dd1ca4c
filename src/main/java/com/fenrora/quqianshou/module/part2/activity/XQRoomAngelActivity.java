/*
 * Offers static entry points that start the room screen XQArgoRoomAngelActivity, passing the room
 * id, room type and owner flag as Intent extras, after refusing rooms that BlackListHelper reports
 * as blacklisted. The activity itself supplies only its layout and turns fitsSystemWindows off.
 * Its view setup, intent parsing and UserView callbacks have empty bodies.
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

public class XQRoomAngelActivity extends BaseActivity implements UserView {
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner) {
        // A blacklist hit shows a privacy toast and returns before any Intent is built, so no
        // screen is started.
        if (BlackListHelper.isHasBlackList(context, rid)){
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomAngelActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, String giftToUid) {
        if (BlackListHelper.isHasBlackList(context, rid)){
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomAngelActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        // The giftToUid extra is added only when it is non-empty, so the started screen finds no
        // such key rather than a blank value.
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
        return R.layout.activity_xq_room_angel;
    }

    @Override
    public void initView() {

    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int tag, Object data) {

    }

    @Override
    public void failed(String error) {

    }

    @Override
    protected void setFitsSystemWindows(boolean isNeedSetWindowsTop) {
        // The argument is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }
}
