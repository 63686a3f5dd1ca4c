// Stand-in for FaceUnity com.faceunity.core.faceunity.FURenderKit (plain stand-in: holds the beauty model and props,
// renders nothing).
package com.faceunity.core.faceunity;

import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.faceunity.core.model.prop.PropContainer;

/**
 * Holds the beauty model and props without rendering anything, unlike the FaceUnity kit, which
 * renders them.
 */
public class FURenderKit {
    private static final FURenderKit INSTANCE = new FURenderKit();
    private final PropContainer propContainer = new PropContainer();
    private volatile FaceBeauty faceBeauty;

    public static FURenderKit getInstance() {
        return INSTANCE;
    }

    public FaceBeauty getFaceBeauty() {
        return faceBeauty;
    }

    /**
     * Only stores the model here, whereas the FaceUnity kit also loads it into the renderer.
     */
    public void setFaceBeauty(FaceBeauty faceBeauty) {
        this.faceBeauty = faceBeauty;
    }

    public PropContainer getPropContainer() {
        return propContainer;
    }
}
