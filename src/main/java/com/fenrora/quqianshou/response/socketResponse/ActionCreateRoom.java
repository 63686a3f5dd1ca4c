/*
 * name and type can be set, but only name and the int ROOMTYPE can be read back.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionCreateRoom {
    private String name;
    private String type;
    private int ROOMTYPE;

    public int getROOMTYPE() { return ROOMTYPE; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setType(String type) { this.type = type; }
}
