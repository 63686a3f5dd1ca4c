/*
 * Wraps one mutable int id, which is zero until setId is called.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class LevelData {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
