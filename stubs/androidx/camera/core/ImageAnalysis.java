// Stand-in for androidx.camera.core.ImageAnalysis (CameraX, not served on Maven Central). While
// bound, it hands the analyzer one frame of the picture camera (ProcessCameraProvider) at a time,
// on the analyzer's executor; the next comes FRAME_INTERVAL_MS after the analyzer closes the last.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private static final long FRAME_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Executor executor;
    private Analyzer analyzer;
    private ProcessCameraProvider camera;
    /** One per binding, so that frames of an earlier binding stop. */
    private Object binding;

    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }

    public void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void bind(ProcessCameraProvider camera) {
        this.camera = camera;
        binding = new Object();
        nextFrame(binding);
    }

    @Override
    public void unbind() {
        binding = null;
    }

    private void nextFrame(Object frameBinding) {
        if (frameBinding != binding || analyzer == null) {
            return;
        }
        final Analyzer frameAnalyzer = analyzer;
        final Runnable closed = () -> mainHandler.postDelayed(() -> nextFrame(frameBinding), FRAME_INTERVAL_MS);
        executor.execute(() -> {
            ImageProxy frame = ImageProxy.read(camera.picture(), closed);
            if (frame != null) {
                frameAnalyzer.analyze(frame);
            } else {
                closed.run();
            }
        });
    }

    public static final class Builder {
        /** Only STRATEGY_KEEP_ONLY_LATEST: a frame waits for the last to be closed. */
        public Builder setBackpressureStrategy(int backpressureStrategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
