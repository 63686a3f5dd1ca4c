/*
 * Wires two buttons inside a login view to a string callback, and wraps two OneKeyLoginManager
 * calls so that their exceptions are swallowed. parseHelper sends WX_LOGIN_CODE when R.id.iv_login
 * is tapped and OTHER_LOGIN_CODE when R.id.switch_tv is tapped.
 */
package com.fenrora.quqianshou.util.login;

import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.fenrora.commonlibrary.utils.MainThreadExecutor;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.CallBack;

public class LoginViewParseHelper {
    public static final String WX_LOGIN_CODE = "800005";//微信登录
    public static final String OTHER_LOGIN_CODE = "800006";//其他方式登录

    /**
     * loginView must contain both ids, because setOnClickListener on a null findViewById result
     * throws. A null codeCallBack turns both taps into no-ops.
     */
    public static void parseHelper(View loginView, CallBack<String> codeCallBack,boolean simNumberInvalid) {
        loginView.findViewById(R.id.iv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeCallBack != null) {
                    codeCallBack.onCall(WX_LOGIN_CODE);
                }

            }
        });

        loginView.findViewById(R.id.switch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeCallBack != null) {
                    codeCallBack.onCall(OTHER_LOGIN_CODE);
                }
            }
        });
    }

    /**
     * 隐藏加载框
     */
    public static void hideLoadingView() {
        try {
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        } catch (Exception e) {
        }
    }

    public static void finishAuthActivity(){
        try {
            // If this call throws, the handler clearing below is skipped because both calls share
            // one try block. Passing null to removeCallbacksAndMessages drops every pending
            // callback and message on that handler.
            OneKeyLoginManager.getInstance().finishAuthActivity();
            MainThreadExecutor.getHandler().removeCallbacksAndMessages(null);
        }catch (Exception e){

        }
    }
}
