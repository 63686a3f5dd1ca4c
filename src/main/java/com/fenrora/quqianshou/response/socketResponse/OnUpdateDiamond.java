/*
 * Extends BaseResponse with one public diamond count field, read directly.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class OnUpdateDiamond extends BaseResponse {

    /**
     * diamond : 179
     */

    public int diamond;
}
