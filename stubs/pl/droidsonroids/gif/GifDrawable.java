// Stand-in for pl.droidsonroids.gif.GifDrawable: a drawable that plays a GIF's frames in a loop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GifDrawable extends Drawable {
    /** Milliseconds between two redraws while the GIF plays. */
    private static final long FRAME_DELAY = 20;

    final GifInfoHandle mNativeInfoHandle;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };
    private long startTime = -1;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(new GifInfoHandle(readAll(res.openRawResource(id))), null, null, true);
    }

    /** oldDrawable, executor and isRenderingTriggeredOnDraw have no use here: each frame is drawn when the view draws. */
    public GifDrawable(GifInfoHandle gifInfoHandle, GifDrawable oldDrawable, ScheduledThreadPoolExecutor executor,
                       boolean isRenderingTriggeredOnDraw) {
        mNativeInfoHandle = gifInfoHandle;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        GifInfoHandle.Decoder gif = mNativeInfoHandle.decoder;
        Rect bounds = getBounds();
        if (gif.movie == null) {
            canvas.drawBitmap(gif.firstFrame, null, bounds, paint);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        int duration = gif.movie.duration();
        long elapsed = now - startTime;
        boolean finished = gif.loopCount > 0 && elapsed >= (long) duration * gif.loopCount;
        gif.movie.setTime(finished ? duration : (int) (elapsed % duration));
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) gif.movie.width(), bounds.height() / (float) gif.movie.height());
        gif.movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (!finished) {
            // The stub redraws every 20 ms whatever the GIF's frame delays are, while the library
            // schedules each next frame by that frame's own duration.
            scheduleSelf(nextFrame, now + FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        GifInfoHandle.Decoder gif = mNativeInfoHandle.decoder;
        return gif.movie != null ? gif.movie.width() : gif.firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        GifInfoHandle.Decoder gif = mNativeInfoHandle.decoder;
        return gif.movie != null ? gif.movie.height() : gif.firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
