// Stand-in for the ad token request of the Google Mobile Ads library: no ad service is reached; the
// request answers at once with the empty result, and its events go to the log.
package ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.ads.s9_2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TokenFetchTask {
    /** Where the answer arrives. */
    public final BlockingQueue<FetchResult> e = new LinkedBlockingQueue<>();
    /** When the request started, in milliseconds. */
    public final long h = System.currentTimeMillis();

    public TokenFetchTask(Context context, int tokenType, s9_2 params, String clientToken, String contextCode,
                          ResultCallback callback) {
        e.offer(e());
    }

    /** The answer when no token came. */
    public static FetchResult e() {
        return new FetchResult(0);
    }

    /** Logs an event code of the request, with the time since start and the error if any. */
    public void f(int eventCode, long startTime, Exception error) {
        Log.d("TokenFetchTask", "event " + eventCode + " after " + (System.currentTimeMillis() - startTime) + " ms", error);
    }
}
