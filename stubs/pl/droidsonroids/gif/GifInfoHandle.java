// Stand-in for pl.droidsonroids.gif.GifInfoHandle: a decoded GIF, read with the platform's Movie decoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import java.io.IOException;

public final class GifInfoHandle {

    /** What the native library keeps behind its pointer: the frames and the loop count. */
    static final class Decoder {
        final Movie movie;
        /** The still image when the platform decoder gives no movie. */
        final Bitmap firstFrame;
        /** 0 loops forever. */
        volatile int loopCount;

        Decoder(Movie movie, Bitmap firstFrame) {
            this.movie = movie;
            this.firstFrame = firstFrame;
        }
    }

    final Decoder decoder;

    public GifInfoHandle(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            throw new IOException("No GIF data");
        }
        Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        Bitmap firstFrame = movie == null || movie.duration() == 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        if ((movie == null || movie.width() <= 0) && firstFrame == null) {
            throw new IOException("Not a decodable GIF");
        }
        decoder = new Decoder(firstFrame == null ? movie : null, firstFrame);
    }

    static void setLoopCount(Decoder gif, char loopCount) {
        gif.loopCount = loopCount;
    }
}
