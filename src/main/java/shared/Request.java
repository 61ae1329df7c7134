package shared;

import android.util.Log;

import com.google.common.util.concurrent.FutureCallback;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request to url, sent once the work it waits for has succeeded: each of the given attempts
 * opens the address with GET until the server answers below 500. A failed wait sends nothing.
 */
public class Request implements FutureCallback<Object> {
    public final String url;
    public final int attempts;

    public Request(String url, int attempts) {
        this.url = url;
        this.attempts = attempts;
    }

    /**
     * Returns the server's response code, or -1 when no attempt reached it.
     */
    public int send() {
        int code = -1;
        for (int i = 0; i < attempts && (code == -1 || code >= 500); i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    code = connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.w("Request", "request to " + url + " failed", e);
            }
        }
        return code;
    }

    @Override
    public void onSuccess(Object result) {
        send();
    }

    @Override
    public void onFailure(Throwable t) {
        Log.w("Request", "request to " + url + " not sent", t);
    }
}
