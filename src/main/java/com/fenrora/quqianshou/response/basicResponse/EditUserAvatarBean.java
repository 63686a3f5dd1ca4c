/*
 * Subclass of the socket BaseResponse that adds nothing, so it carries only what BaseResponse
 * defines.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

public class EditUserAvatarBean extends BaseResponse {
}
