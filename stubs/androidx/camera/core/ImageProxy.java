// Stand-in for androidx.camera.core.ImageProxy (CameraX, not served on Maven Central): one analysis
// frame of the picture camera (ProcessCameraProvider), read from a picture file with the JDK's
// javax.imageio and handed on as an android.media.Image with one 8-bit luminance plane (Y8), as a
// camera's Y plane.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public final class ImageProxy implements AutoCloseable {
    private final Image image;
    private final Runnable onClose;
    private boolean closed;

    private ImageProxy(Image image, Runnable onClose) {
        this.image = image;
        this.onClose = onClose;
    }

    /** The frame of the picture in the file, or null when there is no readable picture. */
    static ImageProxy read(File picture, Runnable onClose) {
        BufferedImage pixels;
        try {
            pixels = picture == null ? null : ImageIO.read(picture);
        } catch (IOException e) {
            pixels = null;
        }
        if (pixels == null) {
            return null;
        }
        int width = pixels.getWidth();
        int height = pixels.getHeight();
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = pixels.getRGB(x, y);
                luma[y * width + x] = (byte) ((299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000);
            }
        }
        return new ImageProxy(new Frame(width, height, luma), onClose);
    }

    public Image getImage() {
        return image;
    }

    public ImageInfo getImageInfo() {
        return () -> 0;
    }

    /** Gives the frame back; the camera then takes the next one. */
    @Override
    public void close() {
        if (!closed) {
            closed = true;
            onClose.run();
        }
    }

    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        private final Plane[] planes;

        Frame(int width, int height, byte[] luma) {
            this.width = width;
            this.height = height;
            this.planes = new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return Frame.this.width;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(luma).asReadOnlyBuffer();
                }
            }};
        }

        @Override
        public int getFormat() {
            return ImageFormat.Y8;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
