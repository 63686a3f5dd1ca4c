// Stand-in for Agora's camera capture library io.agora.capture.camera.CameraVideoManager (plain stand-in: no camera).
package io.agora.capture.camera;

public class CameraVideoManager {
    private volatile boolean capturing;

    public void startCapture() {
        capturing = true;
    }
}
