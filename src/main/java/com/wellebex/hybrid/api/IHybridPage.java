/*
 * Declares what a hybrid page must offer to its host: message handling by id, closing, access to
 * its Activity, handlers for a back button and four side buttons, an optional entrance animation
 * flag, a page id with page and cached flags, and a lifecycle listener that is told when the page
 * is created, shown, hidden and destroyed.
 */
package com.wellebex.hybrid.api;

import android.app.Activity;
import android.view.View;

public interface IHybridPage {

    /**
     * Takes a message id and payload and returns an answer object; the meaning of the return value
     * is left to each implementation.
     */
    public Object onMessage(String id, Object data);

    public void close();

    public Activity getActivity();

    public void onBackButtonClicked(View view);

    public void onLeft1ButtonClicked(View view);

    public void onLeft2ButtonClicked(View view);

    public void onRight2ButtonClicked(View view);

    public void onRight1ButtonClicked(View view);

    boolean isEnableAnimation();

    void setPageId(String strPageId);

    String getPageId();

    boolean isPage();

    public void setIsPage(boolean isPage);

    void setCached(boolean bCached);

    boolean isCached();


    /**
     * Returns the listener that receives this page's lifecycle events.
     */
    IPageLifecycleCallbacks getPageLifecycleCallbacks();

    /**
     * 页面生命周期监听器
     */
    public interface IPageLifecycleCallbacks {

        /**
         * 实例化对象之后触发
         */
        void onPageCreated(IHybridPage page);

        /**
         * 页面显示之后触发
         */
        void onPageShow(IHybridPage page);

        /**
         * 页面隐藏之后触发
         */
        void onPageHidden(IHybridPage page);

        /**
         * 每个页面销毁前，必定会被监听到
         * Page destruction callbacks, assuming that every page must be listened to before destruction.
         */
        void onPageDestroyed(IHybridPage page);

    }
}
