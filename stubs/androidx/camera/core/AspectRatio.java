// Stand-in for androidx.camera.core.AspectRatio (CameraX, not served on Maven Central): the ratio
// GerenciaPecas asks of its preview. The picture camera (ProcessCameraProvider) gives its frames at
// the picture's own size.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;

    private AspectRatio() {
    }
}
