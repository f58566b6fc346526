/*
 * Lets a ListView scroll inside a scrolling parent: when a finger goes down it asks the parent
 * chain not to intercept touches, clears that request when the gesture ends or is cancelled, and
 * tells an optional listener at each of those two points.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * 可在ScrollView中自行滚动的ListView：触摸期间禁止父控件拦截
 */
public class CanScrollInScrollViewListView extends ListView {

    private OnScrollingListener scrollingListener;

    public CanScrollInScrollViewListView(Context context) {
        super(context);
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        this.scrollingListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index, so a second finger's pointer-down and pointer-up do
        // not match here; only the first down and the final up or cancel toggle the state.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            setScrolling(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrolling(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setScrolling(boolean scrolling) {
        ViewParent parent = getParent();
        if (parent != null) {
            // ViewGroup passes this request on up the parent chain, so outer scroll containers
            // also stop taking over the gesture.
            parent.requestDisallowInterceptTouchEvent(scrolling);
        }
        if (scrollingListener != null) {
            if (scrolling) {
                scrollingListener.startScrolling();
            } else {
                scrollingListener.stopScrolling();
            }
        }
    }

    public interface OnScrollingListener {
        void startScrolling();

        void stopScrolling();
    }
}
