// Stand-in for androidx.camera.core.ImageInfo (CameraX, not served on Maven Central).
package androidx.camera.core;

public interface ImageInfo {
    /** Degrees to turn the frame clockwise to have it upright. */
    int getRotationDegrees();
}
