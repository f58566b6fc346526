/*
 * Runs one shared daemon timer that fires every second and calls each registered callback in turn
 * on the timer thread. Callbacks are added and removed through regester and remove, both guarded
 * by the list's lock.
 */
package com.wellebex.message.net;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * sdk时间类，全局共用一个timer
 */
final class HsSessionTimer {
    public static int S_TIME = 1200;
    private static Timer sTimer;
    private static ArrayList<ITimerCallback> S_Callbacks;

    static {
        // As a daemon the timer thread does not keep the process alive; the first tick runs at
        // once because the delay is 0.
        sTimer = new Timer("h5sdk_timer",true);
        S_Callbacks = new ArrayList<ITimerCallback>();
        sTimer.schedule(new HsTimeTask(), 0, 1000L);
    }

    private HsSessionTimer() {

    }

    /**
     * 用于接口回调
     * <p>
     */
    public interface ITimerCallback {
        public void onTimer();
    }

    /**
     * 定时回调函数
     */
    private static void onTimer() {
        synchronized (S_Callbacks) {
            // Callbacks run over a copy while the list lock is held. Other threads calling
            // regester or remove therefore wait for the round to finish, while a callback changing
            // the list on this thread does not disturb the loop.
            for (ITimerCallback callback : new ArrayList<ITimerCallback>(S_Callbacks)) {
                try {
                    // Each exception is caught, so later callbacks still run and the timer thread,
                    // which java.util.Timer stops on an uncaught exception, keeps ticking.
                    callback.onTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册回调对象
     * 
     */
    public static void regester(ITimerCallback callback) {
        if (callback != null) {
            synchronized (S_Callbacks) {
                // Null and duplicates are ignored, so a callback fires at most once per tick.
                if (!S_Callbacks.contains(callback)) {
                    S_Callbacks.add(callback);
                }
            }
        }
    }

    /**
     * 移除注册的回调对象
     * 
     */
    public static void remove(ITimerCallback callback) {
        if (callback != null) {
            synchronized (S_Callbacks) {
                if (S_Callbacks.contains(callback)) {
                    S_Callbacks.remove(callback);
                }
            }
        }
    }

    /**
     * 定时器任务类
     *
     */
    static class HsTimeTask extends TimerTask {

        @Override
        public void run() {
            onTimer();
        }

    }
}
