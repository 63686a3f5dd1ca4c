// Stand-in for FaceUnity com.faceunity.core.enumeration.FUFaceBeautyPropertyModeEnum (plain stand-in).
package com.faceunity.core.enumeration;

public enum FUFaceBeautyPropertyModeEnum { MODE1 }
