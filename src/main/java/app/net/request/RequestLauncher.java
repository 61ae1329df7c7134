/*
 * Builds a Request for the URL and a RequestTask over the given future, and registers the task as
 * a listener on that future. The task then runs on the default thread pool once the future
 * completes.
 */
package app.net.request;

import shared.Request;
import com.google.common.util.concurrent.ListenableFuture;
import shared.ThreadPools;

import tasks.RequestTask;

public class RequestLauncher {

    public static void submitRequest( ListenableFuture<?> requestQueue, String url ) {
        Request request = new Request( url, 1 );
        RequestTask requestTask = new RequestTask( requestQueue, request );
        requestQueue.addListener( requestTask, ThreadPools.defaultExecutor );
    }

}
