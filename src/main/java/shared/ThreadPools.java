/*
 * Exposes one shared executor, AsyncTask's thread pool, for background work.
 */
package shared;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Executors for background work.
 */
public final class ThreadPools {

    public static final Executor defaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
}
