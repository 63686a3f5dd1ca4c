/*
 * Callback for tracking-status changes per AI processor type, and for frame-rate updates with call
 * time.
 */
package com.fenrora.commonlibrary.nama.listener;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

public interface FURendererListener {

    void onTrackStatusChanged(FUAIProcessorEnum type, int status);

    void onFpsChanged(double fps, double callTime);

}
