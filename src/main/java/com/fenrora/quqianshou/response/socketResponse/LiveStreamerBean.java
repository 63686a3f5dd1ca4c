/*
 * Declares no fields or methods; it only marks the type as Serializable.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.io.Serializable;

public class LiveStreamerBean implements Serializable {
}
