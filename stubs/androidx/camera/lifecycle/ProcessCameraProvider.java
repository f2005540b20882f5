// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX, not served on Maven
// Central): the picture camera. There is no camera device here; what it "sees" is the picture file
// named by the setting PICTURE_SETTING (SharedPreferences file named after the app package, as the
// app's own settings), read again for every frame, so a new picture is a new view.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    /** Setting (key) holding the path of the picture file the camera sees. */
    public static final String PICTURE_SETTING = "CAMERA_IMAGEM";

    private final Context context;
    private final List<UseCase> bound = new ArrayList<>();
    private LifecycleOwner owner;

    private ProcessCameraProvider(Context context) {
        this.context = context;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ProcessCameraProvider camera = new ProcessCameraProvider(context.getApplicationContext());
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return camera;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return camera;
            }
        };
    }

    /** Binds the use cases until unbindAll or the owner's destruction. */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (owner != lifecycleOwner) {
            owner = lifecycleOwner;
            lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindAll();
                }
            });
        }
        for (UseCase useCase : useCases) {
            if (!bound.contains(useCase)) {
                bound.add(useCase);
                useCase.bind(this);
            }
        }
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.unbind();
        }
        bound.clear();
    }

    /** The picture file the setting names, or null when it names none. */
    public File picture() {
        String path = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(PICTURE_SETTING, "");
        return path.isEmpty() ? null : new File(path);
    }
}
