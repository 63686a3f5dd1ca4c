/*
 * Integer codes for which way the camera faces and how its image is mirrored, with -1 marking an
 * invalid facing.
 */
package com.fenrora.commonlibrary.capture.camera;

public class Constant {
        public static final int CAMERA_FACING_FRONT = 0;
        public static final int CAMERA_FACING_BACK = 1;
        public static final int CAMERA_FACING_INVALID = -1;


        public static final int MIRROR_MODE_AUTO = 0;
        public static final int MIRROR_MODE_ENABLED = 1;
        public static final int MIRROR_MODE_DISABLED = 2;

}
