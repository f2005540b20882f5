// Stand-in for androidx.camera.core.CameraSelector (CameraX, not served on Maven Central). The
// picture camera (ProcessCameraProvider) is the only camera, so it answers to any lens.
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_BACK = 1;

    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
