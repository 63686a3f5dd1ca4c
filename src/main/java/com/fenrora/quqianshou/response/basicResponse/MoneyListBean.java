/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class MoneyListBean {
}
