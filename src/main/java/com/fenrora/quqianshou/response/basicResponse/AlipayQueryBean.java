/*
 * Empty class with no fields or methods, so it provides only a type name.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AlipayQueryBean {
}
