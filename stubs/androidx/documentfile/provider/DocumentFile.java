// Stand-in for androidx.documentfile.provider.DocumentFile: a document known by its uri.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;

public abstract class DocumentFile {

    /**
     * The context is ignored here; the library keeps it for later content resolver queries.
     */
    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new SingleDocument(singleUri);
    }

    public abstract Uri getUri();

    private static final class SingleDocument extends DocumentFile {
        private final Uri uri;

        SingleDocument(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }
}
