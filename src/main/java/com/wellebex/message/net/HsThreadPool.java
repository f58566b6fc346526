/*
 * Wraps a ThreadPoolExecutor with two core threads, a four-thread ceiling and a one-minute idle
 * keep-alive, fed by an unbounded LinkedBlockingQueue. Since that queue never fills, extra work
 * waits in it rather than starting threads beyond the two core ones. After shutdownNow the getter
 * returns null and further shutdown calls do nothing.
 */
package com.wellebex.message.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class HsThreadPool {

    private LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
    private ThreadPoolExecutor threadPoolExecutor;

    public HsThreadPool() {
        int processCount = 2;
        threadPoolExecutor = new ThreadPoolExecutor(processCount/*核心线程数*/,
                processCount*2/*最大线程数*/, 1, TimeUnit.MINUTES, linkedBlockingQueue) {

            @Override
            protected void afterExecute(Runnable r, Throwable t) {

            }
        };
    }

    /**
     * 获得线程池实例,没有加锁
     */
    public ThreadPoolExecutor getThreadPoolInstance() {
        return threadPoolExecutor;
    }

    public synchronized void shutdownNow() {
        if(threadPoolExecutor != null) {
            threadPoolExecutor.shutdownNow();
            threadPoolExecutor = null;
        }
    }

}
