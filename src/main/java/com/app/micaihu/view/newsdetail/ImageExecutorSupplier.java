/*
 * Creates one fixed-size thread pool when constructed and returns that same pool on every call,
 * typed as a plain Executor that offers only execute.
 */
package com.app.micaihu.view.newsdetail;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fixed pool of threads for background image work.
 */
public class ImageExecutorSupplier {
    private final ExecutorService background;

    /**
     * threads must be at least 1, because Executors.newFixedThreadPool throws
     * IllegalArgumentException otherwise.
     */
    public ImageExecutorSupplier(int threads) {
        background = Executors.newFixedThreadPool(threads);
    }

    public Executor forBackgroundTasks() {
        return background;
    }
}
