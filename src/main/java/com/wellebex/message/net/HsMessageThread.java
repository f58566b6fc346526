/*
 * Runs one daemon thread that hands queued HsSdkMessage objects to a Callback. Producers call
 * sendMessage to add a message and wake the thread; the loop also wakes at least once a second.
 * Each round moves all pending messages into a processing list and passes them to the callback in
 * arrival order. stop sets a flag the loop checks between rounds, and restart stops the thread,
 * waits for it to end and starts a new one.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSdkMessage;

import java.util.LinkedList;

/**
 * 用于发送及接收消息的线程
 */
public class HsMessageThread {
    Thread mThread;

    /**
     * Used only for wait and notify wakeups.
     */
    Object mLock;

    /**
     * Guards mMessagesQueue, which producers and the loop share; only the loop thread touches the
     * processing list.
     */
    Object mSyncLock;

    class MessageRunnable implements Runnable {

        @Override
        public void run() {
            while (!mStopped) {
                try {
                    handMessage();
                } catch (Exception e) {
                    // 处理异常后继续消息循环
                    e.printStackTrace();
                }
            }
        }

    }

    LinkedList<HsSdkMessage> mMessagesQueue;
    LinkedList<HsSdkMessage> mMessagesProcessingQueue;
    Callback mCallback;

    /**
     * Volatile so a stop from another thread is seen; the loop reads it only between rounds, so
     * exiting can take up to a second plus processing time.
     */
    private volatile boolean mStopped;
    MessageRunnable mMessageRunnable;

    private String mMarkName = "";

    interface Callback {
        public boolean handleMessage(HsSdkMessage msg);
    }

    public HsMessageThread(String name, Callback callback) {
        mThread = new Thread(new MessageRunnable(), name);
        // Daemon, so these threads do not keep the JVM running.
        mThread.setDaemon(true);
        mLock = new Object();
        mSyncLock = new Object();
        mMessagesQueue = new LinkedList<HsSdkMessage>();
        mMessagesProcessingQueue = new LinkedList<HsSdkMessage>();
        mCallback = callback;
        mMarkName = name;
    }

    /**
     * 开启线程
     */
    public synchronized void start() {
        mStopped = false;
        mThread.start();
    }

    /**
     * 重启线程
     */
    public synchronized void restart() {
        // The notify wakes the waiting loop so it sees mStopped and exits. The join is skipped
        // when called from the thread itself, which would never finish.
        if (mThread != null && mThread.isAlive()) {
            this.stop();
            synchronized (mLock) {
                mLock.notify();
            }
            if (Thread.currentThread() != mThread) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            mThread = null;
        }

        mThread = new Thread(new MessageRunnable(), mMarkName);
        this.start();
    }

    void handMessage() throws InterruptedException {
        synchronized (mLock) {
            // 最多等待一秒钟，线程就会醒来一次
            mLock.wait(1000);
        }

        // Messages added after this drain wait for the next round.
        synchronized (mSyncLock) {
            while (!mMessagesQueue.isEmpty()) {
                mMessagesProcessingQueue.addFirst(mMessagesQueue.removeLast());
            }
        }

        while (!mMessagesProcessingQueue.isEmpty()) {
            HsSdkMessage msg = mMessagesProcessingQueue.removeLast();
            // 回调处理函数
            mCallback.handleMessage(msg);
        }
    }

    public void sendMessage(HsSdkMessage msg) {
        // Null messages are ignored and cause no wakeup.
        if (msg != null) {
            synchronized (mSyncLock) {
                mMessagesQueue.addFirst(msg);
            }

            synchronized (mLock) {
                // 如果消息队列有任务就进行唤醒
                // 队列变化比较快，可能多次被唤醒，但是不会有任何问题
                mLock.notify();
            }
        }
    }

    /**
     * 用于停止消息线程
     */
    public void stop() {
        mStopped = true;
    }
}
