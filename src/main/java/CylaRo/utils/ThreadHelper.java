package CylaRo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for work kept off the UI thread.
 */
public class ThreadHelper {
    private static final ThreadHelper sInstance = new ThreadHelper();
    /**
     * Tasks run one at a time in the order given; the thread is never shut down.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ThreadHelper getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
