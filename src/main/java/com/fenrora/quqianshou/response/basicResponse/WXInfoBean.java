/*
 * Status response holding a uid, WeChat nickname and avatar, and a long creation time as public
 * fields.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

public class WXInfoBean extends BaseStatusResponse {
    public String uid;
    public String wxNickName;//微信昵称
    public String wxAvatarUrl;//微信头像
    public long createTime;
}
