// Stand-in for FaceUnity's prop container (plain stand-in: the list of loaded props).
package com.faceunity.core.model.prop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropContainer {
    private final List<Prop> props = new CopyOnWriteArrayList<>();

    public void addProp(Prop prop) {
        props.add(prop);
    }

    public void removeProp(Prop prop) {
        props.remove(prop);
    }

    public void removeAllProp() {
        props.clear();
    }

    public List<Prop> getAllProp() {
        return new ArrayList<>(props);
    }
}
