package com.wellebex.quotationgmu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hs.net.hopesspecial.R;
import com.wellebex.application.base.Phone;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.message.HsCommRecord;
import com.wellebex.quotewidget.utils.QWTimer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.QuoteServer;

/** The quotation screens as a user reaches them: the app's 行情 tab and what its taps open; reading and touching them. */
final class QuoteScreens {

	/**
	 * Static helpers only.
	 */
	private QuoteScreens() {
	}

	/** Starts the app and taps its 行情 tab. @return the quote home */
	static QuotationGmuFragment openQuoteHome() throws Exception {
		Activity main = Phone.start();
		// Child 2 of the tab bar is 行情.
		Phone.tap(((ViewGroup) main.findViewById(R.id.framework_tab_bar)).getChildAt(2));
		return page(QuotationGmuFragment.class);
	}

	/** the GMU page of that class shown by the activity on top (null when there is none) */
	static <T extends Fragment> T page(Class<T> c) {
		PageManager pages = HybridCore.getInstance().getPageManager();
		// Searching from the last page back means the newest match wins. Pages under other
		// activities or hidden ones are skipped.
		for (int i = pages.getPageCount() - 1; i >= 0; i--) {
			Object page = pages.getPageAt(i);
			if (c.isInstance(page) && ((Fragment) page).getActivity() == Phone.top() && ((Fragment) page).isVisible()) {
				return c.cast(page);
			}
		}
		return null;
	}

	static List<String> texts(Fragment page) {
		return Phone.texts(page.getView());
	}

	/** the first view shown under root that shows this text */
	static TextView view(View root, String text) {
		// The text is compared trimmed, so padded titles match. A hidden view hides its whole
		// subtree from the search.
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root.isShown() && root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = view(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the first view of that class shown under root (null when there is none) */
	static <T extends View> T shown(View root, Class<T> c) {
		if (root.isShown() && c.isInstance(root)) {
			return c.cast(root);
		}
		if (root.isShown() && root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = shown(((ViewGroup) root).getChildAt(i), c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the quote timer's next tick (its thread's clock moved on by its interval) */
	static void tick() {
		// The quote timer is found by its thread name. Its looper's clock moves one interval,
		// QWTimer.S_TIME, and then the main thread idles.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("timer".equals(thread.getName()) && thread instanceof HandlerThread && thread.isAlive()) {
				shadowOf(((HandlerThread) thread).getLooper()).idleFor(Duration.ofMillis(QWTimer.S_TIME));
			}
		}
		Phone.idle();
	}

	/** the bodies of the requests of that function that the server gets from now on */
	static List<HsCommRecord> requests(QuoteServer server, int funcId) {
		// Copy-on-write, so the handler can add while a test iterates the list.
		List<HsCommRecord> bodies = new CopyOnWriteArrayList<>();
		QuoteServer.Handler handler = server.handlers.get(funcId);
		// The handler already registered for funcId is wrapped. Its answer is returned unchanged,
		// and only requests from here on are recorded.
		server.handlers.put(funcId, (request, answer, client) -> {
			bodies.add(request.getBodyRecord());
			return handler.handle(request, answer, client);
		});
		return bodies;
	}

	/** A finger taps an item of a list or grid. */
	static Activity tapItem(AdapterView<?> items, int position) throws InterruptedException {
		Thread.sleep(260);
		// getChildAt counts only the rows on screen. Position 12 with the first visible at 10 is
		// child 2.
		items.performItemClick(items.getChildAt(position - items.getFirstVisiblePosition()), position, position);
		return Phone.follow();
	}

	/** A finger drags over the view by dy pixels (down when positive) and lifts. */
	static void drag(View view, float x, float y, float dy) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
		Phone.idle();
	}
}
