/*
 * Replaces android.graphics.Movie under Robolectric. decodeStream reads every GIF frame into a
 * Bitmap and records when each frame ends, in milliseconds from the start. setTime only stores a
 * time. draw then picks the frame that covers that time. width, height and duration read the
 * decoded lists, so they need a Movie that decodeStream returned.
 */
package com.ixberio.kitti.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * The host's GIF decoding, which Robolectric lacks: android.graphics.Movie backed by the JDK's GIF
 * reader, frame by frame with the delays the file gives. Registered in robolectric.properties.
 */
@Implements(Movie.class)
public class ShadowMovie {

    /**
     * One ARGB bitmap per GIF frame, in file order.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Running totals of the frame delays: entry i is the time in milliseconds at which frame i
     * ends.
     */
    private final List<Integer> frameEnds = new ArrayList<>();
    /**
     * Set by setTime and read by draw.
     */
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream stream) {
        // Builds a real Movie through its long constructor by reflection, so that Robolectric
        // attaches this shadow to it.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowMovie shadow = org.robolectric.shadow.api.Shadow.extract(movie);
        try (ImageInputStream input = ImageIO.createImageInputStream(stream)) {
            ImageReader reader = ImageIO.getImageReaders(input).next();
            reader.setInput(input);
            int end = 0;
            // Passing true lets the reader scan the whole stream to count the frames.
            for (int index = 0; index < reader.getNumImages(true); index++) {
                BufferedImage image = reader.read(index);
                // Reads the pixels row by row, with the image width as the scan size, in the int
                // ARGB layout that createBitmap takes.
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                shadow.frames.add(Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
                // Delays accumulate. For example, delays of 100 ms and 200 ms give frame ends of
                // 100 and 300.
                end += delay(reader.getImageMetadata(index));
                shadow.frameEnds.add(end);
            }
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure yields null instead of a Movie, so callers must check for
            // null.
            return null;
        }
        // A stream with no frames also yields null, which keeps frames.get(0) and the last end
        // valid in the methods below.
        return shadow.frames.isEmpty() ? null : movie;
    }

    private static int delay(IIOMetadata metadata) {
        Node node = metadata.getAsTree("javax_imageio_gif_image_1.0").getFirstChild();
        for (; node != null; node = node.getNextSibling()) {
            if (node.getNodeName().equals("GraphicControlExtension")) {
                // GIF delays are in hundredths of a second, so multiplying by 10 gives
                // milliseconds.
                return 10 * Integer.parseInt(node.getAttributes().getNamedItem("delayTime").getNodeValue());
            }
        }
        // A frame with no GraphicControlExtension adds no time, so it ends together with the frame
        // before it.
        return 0;
    }

    @Implementation
    protected int width() {
        return frames.get(0).getWidth();
    }

    @Implementation
    protected int height() {
        return frames.get(0).getHeight();
    }

    @Implementation
    protected int duration() {
        return frameEnds.get(frameEnds.size() - 1);
    }

    @Implementation
    protected boolean setTime(int time) {
        this.time = time;
        // The time is stored unclamped and the call always reports success.
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        int frame = 0;
        // Advances past every frame that has already ended. With ends of 100 and 300, a time of
        // 150 draws frame 1, and a time of 500 stays on the last frame.
        while (frame < frames.size() - 1 && time >= frameEnds.get(frame)) {
            frame++;
        }
        canvas.drawBitmap(frames.get(frame), x, y, paint);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        // Draws with no Paint.
        draw(canvas, x, y, null);
    }

    @Implementation
    protected static void nativeDestructor(long movie) {
    }
}
