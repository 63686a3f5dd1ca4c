/*
 * Read-only id, list of colour strings and font size; the list is null when never set.
 */
package com.fenrora.commonlibrary.bean;

import java.util.List;

public class ComboStyleBean {
    private int id;
    private List<String> color;
    private int fontSize;

    public int getId() { return id; }
    public List<String> getColor() { return color; }
    public int getFontSize() { return fontSize; }
}
