// Stand-in for FaceUnity com.faceunity.core.model.facebeauty.FaceBeauty (plain stand-in: stores the beauty
// settings, renders nothing).
package com.faceunity.core.model.facebeauty;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.enumeration.FUFaceBeautyMultiModePropertyEnum;
import com.faceunity.core.enumeration.FUFaceBeautyPropertyModeEnum;

import java.util.EnumMap;
import java.util.Map;

public class FaceBeauty {
    private final FUBundleData controlBundle;
    private final Map<FUFaceBeautyMultiModePropertyEnum, FUFaceBeautyPropertyModeEnum> modes = new EnumMap<>(FUFaceBeautyMultiModePropertyEnum.class);
    private boolean enable = true, enableHeavyBlur;
    private int blurType, faceShape;
    private String filterName = "origin";
    private double filterIntensity, color, blur, red, sharpen, eyeBright, tooth, removePouch, removeLawPattern,
            faceShapeIntensity, cheekThinning, cheekV, cheekNarrow, cheekShort, cheekSmall, cheekBones, lowerJaw,
            eyeEnlarging, chin, forHead, mouth, nose;

    public FaceBeauty(FUBundleData controlBundle) {
        this.controlBundle = controlBundle;
    }

    /**
     * Like every setter in this class, this only stores the value. In FaceUnity, the model also
     * passes each value to the loaded render bundle, so nothing set here changes any image.
     */
    public void setEnable(boolean enable) { this.enable = enable; }
    public void setEnableHeavyBlur(boolean enable) { enableHeavyBlur = enable; }
    /**
     * Only records the mode in the map, which nothing here reads back; FaceUnity also applies it
     * to the bundle.
     */
    public void addPropertyMode(FUFaceBeautyMultiModePropertyEnum property, FUFaceBeautyPropertyModeEnum mode) { modes.put(property, mode); }
    public void setBlurType(int type) { blurType = type; }
    public void setFaceShape(int shape) { faceShape = shape; }
    public String getFilterName() { return filterName; }
    public void setFilterName(String name) { filterName = name; }
    public double getFilterIntensity() { return filterIntensity; }
    public void setFilterIntensity(double v) { filterIntensity = v; }
    public double getColorIntensity() { return color; }
    public void setColorIntensity(double v) { color = v; }
    public double getBlurIntensity() { return blur; }
    public void setBlurIntensity(double v) { blur = v; }
    public double getRedIntensity() { return red; }
    public void setRedIntensity(double v) { red = v; }
    public double getSharpenIntensity() { return sharpen; }
    public void setSharpenIntensity(double v) { sharpen = v; }
    public double getEyeBrightIntensity() { return eyeBright; }
    public void setEyeBrightIntensity(double v) { eyeBright = v; }
    public double getToothIntensity() { return tooth; }
    public void setToothIntensity(double v) { tooth = v; }
    public double getRemovePouchIntensity() { return removePouch; }
    public void setRemovePouchIntensity(double v) { removePouch = v; }
    public double getRemoveLawPatternIntensity() { return removeLawPattern; }
    public void setRemoveLawPatternIntensity(double v) { removeLawPattern = v; }
    public double getFaceShapeIntensity() { return faceShapeIntensity; }
    public void setFaceShapeIntensity(double v) { faceShapeIntensity = v; }
    public double getCheekThinningIntensity() { return cheekThinning; }
    public void setCheekThinningIntensity(double v) { cheekThinning = v; }
    public double getCheekVIntensity() { return cheekV; }
    public void setCheekVIntensity(double v) { cheekV = v; }
    public double getCheekNarrowIntensity() { return cheekNarrow; }
    public void setCheekNarrowIntensity(double v) { cheekNarrow = v; }
    public double getCheekShortIntensity() { return cheekShort; }
    public void setCheekShortIntensity(double v) { cheekShort = v; }
    public double getCheekSmallIntensity() { return cheekSmall; }
    public void setCheekSmallIntensity(double v) { cheekSmall = v; }
    public double getCheekBonesIntensity() { return cheekBones; }
    public void setCheekBonesIntensity(double v) { cheekBones = v; }
    public double getLowerJawIntensity() { return lowerJaw; }
    public void setLowerJawIntensity(double v) { lowerJaw = v; }
    public double getEyeEnlargingIntensity() { return eyeEnlarging; }
    public void setEyeEnlargingIntensity(double v) { eyeEnlarging = v; }
    public double getChinIntensity() { return chin; }
    public void setChinIntensity(double v) { chin = v; }
    public double getForHeadIntensity() { return forHead; }
    public void setForHeadIntensity(double v) { forHead = v; }
    public void setMouthIntensity(double v) { mouth = v; }
    public void setNoseIntensity(double v) { nose = v; }
}
