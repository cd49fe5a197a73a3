/*
 * Lazily created singleton that passes Runnables to one cached thread pool. The pool reuses idle
 * threads and adds new ones as needed, and null runnables are ignored.
 */
package com.dev.lei.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
    private ExecutorService executorService = null;
    // 内部类实现单利模式
    private static final class Holder {
        private static ThreadPoolHelper INSTANCE = new ThreadPoolHelper();
    }

    public static ThreadPoolHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void run(Runnable runnable) {
        if (runnable != null) {
            executorService.execute(runnable);
        }
    }

    //构造函数
    private ThreadPoolHelper() {
        executorService = Executors.newCachedThreadPool();
    }
}
