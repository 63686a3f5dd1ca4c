/*
 * Status response carrying a single token string. It has a getter and no setter, so nothing in
 * this class assigns the token.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

/**
 * 实名认证token
 */
public class AuthImageNameTokenBean extends BaseStatusResponse {
    private String token ;

    public String getToken() {
        return token;
    }
}
