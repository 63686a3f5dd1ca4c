package com.fenrora.quqianshou.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Phone number + SMS code login. The screen is LoginMobileActivityNew2's: it sends the number and code, with the
 * temporary token of a one-key or WeChat login when there is one, and goes on to invite-code binding, the newbie
 * pages or the main screen.
 */
public class LoginMobileActivity extends LoginMobileActivityNew2 {
    public static void startActivity(Context context, boolean login) {
        Intent intent = new Intent(context, LoginMobileActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("login", login);
        context.startActivity(intent);
    }
}
