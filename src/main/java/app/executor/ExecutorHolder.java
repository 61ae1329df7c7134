package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of background threads for the app's tasks; executor and pool are the same pool.
 */
public class ExecutorHolder {

    public final ThreadPoolExecutor executor;
    public final ThreadPoolExecutor pool;

    /**
     * Up to threads tasks run at once and the rest wait in order; idle threads end after 30
     * seconds. A null factory makes ordinary threads.
     */
    public ExecutorHolder(int threads, ThreadFactory factory) {
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                factory == null ? Executors.defaultThreadFactory() : factory);
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }
}
