// Stand-in for FaceUnity com.faceunity.core.entity.FUBundleData (plain stand-in: a bundle path).
package com.faceunity.core.entity;

public class FUBundleData {
    private final String path;

    public FUBundleData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
