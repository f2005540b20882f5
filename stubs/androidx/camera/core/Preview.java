// Stand-in for androidx.camera.core.Preview (CameraX, not served on Maven Central). The picture
// camera (ProcessCameraProvider) draws no preview: the PreviewView stays blank.
package androidx.camera.core;

public final class Preview extends UseCase {

    /** Where a preview would draw (PreviewView.getSurfaceProvider()). */
    public interface SurfaceProvider {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
