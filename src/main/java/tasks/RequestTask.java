package tasks;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Runs when future is done and hands its outcome to the request: the value to onSuccess, the
 * failure to onFailure.
 */
public class RequestTask implements Runnable {
    public final Future<?> future;
    public final FutureCallback<Object> request;

    @SuppressWarnings("unchecked")
    public RequestTask(Future<?> future, FutureCallback<?> request) {
        this.future = future;
        this.request = (FutureCallback<Object>) request;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = Futures.getDone(future);
        } catch (ExecutionException e) {
            request.onFailure(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            request.onFailure(e);
            return;
        }
        request.onSuccess(value);
    }
}
