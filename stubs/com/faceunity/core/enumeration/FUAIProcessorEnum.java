// Stand-in for FaceUnity com.faceunity.core.enumeration.FUAIProcessorEnum (plain stand-in).
package com.faceunity.core.enumeration;

public enum FUAIProcessorEnum { FACE_PROCESSOR }
