package com.wellebex.quotewidget.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

/**
 * Timer
 * 
 */
public final class QWTimer {

	public static int S_TIME = 5 * 1000;

	private static QWTimer instance = null;

	private static Handler handler;
	private static ArrayList<ITimerCallback> callbacks;
	private static long lastTickTime;

	public static QWTimer getInstance() {
		if (instance == null) {
			new QWTimer();
		}
		return instance;
	}


	public QWTimer() {
		instance = this;
		callbacks = new ArrayList<ITimerCallback>();
		HandlerThread handlerThread = new HandlerThread("timer");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				long now = System.currentTimeMillis();
				int interval = S_TIME;
				if (interval == 0) {
					return true;
				}
				long sleepTime = interval - (now % interval);
				if (interval >= 0) {
					dispatchTimer();
				}
				if (sleepTime >= 0) {
					lastTickTime = now;
					handler.removeMessages(interval);
					handler.sendEmptyMessageDelayed(interval, sleepTime);
				}
				return true;
			};
		});
		handler.sendEmptyMessageDelayed(S_TIME, S_TIME);
	}

	/** 定时器触发 */
	private void dispatchTimer() {
		synchronized (callbacks) {
			for (ITimerCallback callback : new ArrayList<ITimerCallback>(callbacks)) {
				try {
					callback.onTimer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 注册定时器回调接口
	 */
	public void register(ITimerCallback callback) {
		if (callback != null) {
			callback.setTimerInterval();
			synchronized (callbacks) {
				if (!callbacks.contains(callback)) {
					callbacks.add(callback);
				}
			}
		}
	}

	/**
	 * 移除定时器回调接口
	 */
	public void remove(ITimerCallback callback) {
		if (callback != null) {
			synchronized (callbacks) {
				if (callbacks.contains(callback)) {
					callbacks.remove(callback);
				}
			}
		}
	}

	/**
	 * 设置定时器时间间隔
	 */
	public void setTimerInteval(int time) {
		if (time > 0) {
			time *= 1000;
			if (time == S_TIME) {
				return;
			}
			if (handler.hasMessages(S_TIME)) {
				handler.removeMessages(S_TIME);
			}
			S_TIME = time;
			handler.sendEmptyMessageDelayed(S_TIME, S_TIME);
		} else {
			handler.removeMessages(S_TIME);
			S_TIME = time;
		}
	}

	/**
	 * 定时器接口
	 */
	public interface ITimerCallback {

		/**
		 * 设置定时器接口
		 */
		void setTimerInterval();

		/**
		 * 定时触发接口
		 */
		void onTimer();
	}
}
