// Stand-in for androidx.camera.view.PreviewView (CameraX, not served on Maven Central): the view
// of layout activity_gerencia_pecas that would show the camera. The picture camera
// (androidx.camera.lifecycle.ProcessCameraProvider) draws nothing in it.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
