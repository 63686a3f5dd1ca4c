/*
 * Status response that adds a map from string keys to integer values under the field alipay.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.HashMap;

public class AliPayListBean  extends BaseStatusResponse {

    public HashMap<String,Integer> alipay;

}
