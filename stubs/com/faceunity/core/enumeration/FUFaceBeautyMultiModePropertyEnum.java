// Stand-in for FaceUnity com.faceunity.core.enumeration.FUFaceBeautyMultiModePropertyEnum (plain stand-in).
package com.faceunity.core.enumeration;

public enum FUFaceBeautyMultiModePropertyEnum {
    COLOR_INTENSITY, CHEEK_THINNING_INTENSITY, REMOVE_POUCH_INTENSITY, REMOVE_NASOLABIAL_FOLDS_INTENSITY
}
