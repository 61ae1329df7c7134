/*
 * Helpers for GIF-capable views. They read the GifView attributes freezesAnimation and loopCount
 * from XML, and they try to turn an ImageView's src and background resources into GifDrawable
 * instances. applyLoopCount checks a loop count and writes it to a GifDrawable's native decoder.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public final class GifViewUtils {

    /**
     * Only resources of these types are ever tried as GIF drawables.
     */
    public static final List<String> SUPPORTED_RESOURCE_TYPE_NAMES = Arrays.asList( "raw", "drawable", "mipmap" );

    public static class GifViewAttributes {

        public final int loopCount;
        public boolean freezesAnimation = false;

        public GifViewAttributes () {
            this.loopCount = -1;
        }

        /**
         * freezesAnimation takes the freezesAnimation attribute and loopCount the loopCount attribute,
         * with defaults false and -1, the same as the no-argument constructor.
         */
        public GifViewAttributes ( View view, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
            // The typed array must be recycled once both values are read, which happens at the end
            // of this constructor.
            TypedArray typedArray = view.getContext().obtainStyledAttributes( attrs, R.styleable.GifView, defStyleAttr, defStyleRes );
            this.freezesAnimation = typedArray.getBoolean( R.styleable.GifView_freezesAnimation, false );
            this.loopCount = typedArray.getInt( R.styleable.GifView_loopCount, -1 );
            typedArray.recycle();
        }

    }

    /**
     * Holds the src and background resource ids of GIF-capable types that could not
     * be set as GIF drawables.
     */
    public static class GifImageViewAttributes extends GifViewAttributes {

        public final int backgroundResId;
        public final int sourceResId;

        public GifImageViewAttributes () {
            this.backgroundResId = 0;
            this.sourceResId = 0;
        }

        public GifImageViewAttributes ( ImageView imageView, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
            super( imageView, attrs, defStyleAttr, defStyleRes );
            // Each load also installs the GifDrawable on the view when decoding succeeds, so
            // building these attributes has that side effect. The source is handled first, then
            // the background.
            this.sourceResId = loadResource( imageView, attrs, true );
            this.backgroundResId = loadResource( imageView, attrs, false );
        }

        public static int loadResource ( ImageView imageView, AttributeSet attrs, boolean isSrc ) {
            // Reads the raw resource id of the android:src or android:background attribute; 0
            // means the attribute is absent.
            int resourceId = attrs.getAttributeResourceValue( "http://schemas.android.com/apk/res/android", isSrc ? "src" : "background", 0 );
            if ( resourceId > 0 ) {
                Resources resources = imageView.getResources();
                String type = resources.getResourceTypeName( resourceId );
                // Returns the id only when its type is supported but setting it as a GIF failed.
                // Both a successful set and an unsupported type give 0.
                if ( GifViewUtils.SUPPORTED_RESOURCE_TYPE_NAMES.contains( type ) && !GifViewUtils.setResource( imageView, isSrc, resourceId ) ) {
                    return resourceId;
                }
            }
            return 0;
        }

    }

    public static void applyLoopCount ( int loopCount, Drawable drawable ) {
        // Drawables other than GifDrawable are left untouched, and their loopCount is never
        // checked.
        if ( drawable instanceof GifDrawable ) {
            GifInfoHandle infoHandle = ((GifDrawable) drawable).mNativeInfoHandle;
            // The range 0 to 65535 fits the char passed to the decoder below. The attribute
            // default of -1 lands in this exception.
            if ( loopCount < 0 || loopCount > 65535 ) {
                throw new IllegalArgumentException( "Loop count of range <0, 65535>" );
            }
            // Locking on the handle orders this write with other code that synchronizes on the
            // same handle.
            synchronized ( infoHandle ) {
                GifInfoHandle.setLoopCount( infoHandle.decoder, (char) loopCount );
            }
        }
    }

    public static boolean setResource ( ImageView imageView, boolean isSrc, int resourceId ) {
        Resources resources = imageView.getResources();
        // Null resources, a type outside the list, or a failure to decode or find the resource all
        // return false without changing the view.
        if ( resources != null ) {
            try {
                String type = resources.getResourceTypeName( resourceId );
                if ( !SUPPORTED_RESOURCE_TYPE_NAMES.contains( type ) ) {
                    return false;
                }
                // Throws IOException or Resources.NotFoundException when the resource cannot be
                // read as a GIF; both are caught below and give false.
                GifDrawable gifDrawable = new GifDrawable( resources, resourceId );
                if ( isSrc )
                    imageView.setImageDrawable( gifDrawable );
                else
                    imageView.setBackground( gifDrawable );
                return true;

            } catch ( IOException | Resources.NotFoundException e ) {
                // ignored
            }
        }
        return false;
    }

}
