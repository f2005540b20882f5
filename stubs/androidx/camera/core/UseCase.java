// Stand-in for androidx.camera.core.UseCase (CameraX, not served on Maven Central): what
// ProcessCameraProvider binds and unbinds.
package androidx.camera.core;

import androidx.camera.lifecycle.ProcessCameraProvider;

public abstract class UseCase {
    /** Called by ProcessCameraProvider when the use case is bound to the camera. */
    public void bind(ProcessCameraProvider camera) {
    }

    /** Called by ProcessCameraProvider when the use case is unbound. */
    public void unbind() {
    }
}
