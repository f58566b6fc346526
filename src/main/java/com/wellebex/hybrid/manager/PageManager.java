/*
 * Keeps a stack of open pages (hybrid pages, Activities and Fragments), each wrapped with a page
 * id and a cached flag; the last entry of the visible list is the current page, and a second list
 * holds pages moved out by hidePage. Pages enter through pushPage or onPageCreated and leave
 * through back, removePage or onPageDestroyed. showPage and hidePage move entries between the two
 * lists without touching views. Back navigation removes entries from the top down to an index,
 * while base indexes recorded by entryNewAppStatus stop back() from going below the current
 * container's first page.
 */
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * Manager of page.
 */
public class PageManager implements IHybridPage.IPageLifecycleCallbacks
{

    /**
     * When true, back() treats a Fragment on top like any other page and removes only it; when
     * false a top Fragment is removed together with the entry beneath it.
     */
    private boolean hasCustomPageManager = false;
    /**
     * Raw list of Integer base indexes, one pushed per entryNewAppStatus call; only the last one
     * is read, as the lowest index back() may not remove and as the floor for canGoBack().
     */
    private ArrayList mAppStatusList; // 容器栈状态

    /**
     * Wraps one registered page; hybrid pages answer id and cached queries themselves, while
     * Activities and Fragments use the values stored here.
     */
    private class PageObject {
        String mPageId;
        private Object mObject;
        boolean mIsCached;

        public PageObject(){
            this.mObject = null;
            this.mPageId = null;
            this.mIsCached = false;
        }

        public PageObject(Object obj, String pageId, boolean isCached) {
            this.mObject = obj;
            this.mPageId = pageId;
            this.mIsCached = isCached;
        }

        public String getPageId(){
            // A null object yields an empty id, so a lookup by a real id never matches an empty
            // wrapper.
            return this.mObject==null ? "" : (this.mObject instanceof IHybridPage)
                    ? ((IHybridPage)this.mObject).getPageId() :  this.mPageId;
        }

        public Object getObject(){
            return this.mObject;
        }

        public boolean isCached(){
            return isHybridPage() ? ((IHybridPage)this.mObject).isCached() : this.mIsCached;
        }

        public boolean isActivity(){
            return this.mObject==null ? false : (this.mObject instanceof Activity);
        }

        public boolean isFragment(){
            return this.mObject==null ? false : (this.mObject instanceof Fragment);
        }

        public boolean isHybridPage(){
            return this.mObject==null ? false : (this.mObject instanceof IHybridPage);
        }

        /**
         * Order matters: an object that is both an IHybridPage and an Activity is closed through
         * IHybridPage.close(), not finish().
         */
        public void close(){
            if ( isHybridPage() ){
                ((IHybridPage)this.mObject).close();
            }
            else if ( isActivity() ){
                ((Activity)this.mObject).finish();
            }
            else if (isFragment()) {
                Fragment f = (Fragment)this.mObject;
                Activity activity = f.getActivity();
                // A Fragment with no host Activity has no FragmentManager to remove it through, so
                // it is left as is.
                if (activity == null) {
                    return;
                }
                FragmentManager fm = activity.getFragmentManager();
                FragmentTransaction xft = fm.beginTransaction();
                xft.remove(f);
                xft.commit();
            }
        }

        /**
         * An object that is neither an Activity nor a Fragment is left untouched here.
         */
        public void showPage(){
            if ( isActivity() ){
                ((Activity)this.mObject).setVisible(true);
            }
            else if (isFragment()) {
                Fragment f = (Fragment)this.mObject;
                if ( !f.isVisible() ){
                    Activity activity = f.getActivity();
                    FragmentManager fm = activity.getFragmentManager();
                    FragmentTransaction xft = fm.beginTransaction();
                    // Cached fragments are only shown, keeping their view; others are re-attached,
                    // which rebuilds the view torn down by the detach in hidePage().
                    if (isCached()) {
                        xft.show(f);
                    } else {
                        xft.attach(f);
                    }
                    xft.commit();
                }
            }
        }

        public void hidePage(){
            if ( isActivity() ){
                ((Activity)this.mObject).setVisible(false);
            }
            else if (isFragment()) {
                Fragment f = (Fragment)this.mObject;
                if ( f.isVisible() ) {
                    Activity activity = f.getActivity();
                    FragmentManager fm = activity.getFragmentManager();
                    FragmentTransaction xft = fm.beginTransaction();
                    // Mirror of showPage(): cached fragments are hidden with their view kept,
                    // others detached so their view is torn down while the instance stays in the
                    // FragmentManager.
                    if (isCached()) {
                        xft.hide(f);
                    } else {
                        xft.detach(f);
                    }
                    xft.commit();
                }
            }
        }

    }

    /**
     * Visible stack, oldest first; the last entry is the current page, and indexes passed to
     * back() refer to positions here.
     */
    private ArrayList<PageObject> mHybridPageList;
    /**
     * Pages taken off the visible stack by hidePage(); searched by the lookup methods and returned
     * to the top of the stack by showPage().
     */
    private ArrayList<PageObject> mHiddenPageList;

    private static PageManager mInstance = null;

    private static final String TAG = PageManager.class.getName();

    /**
     * constructor
     */
    protected PageManager(){
        // Each construction replaces the static instance, so getInstance() returns the most
        // recently created manager.
        mInstance = this;
        mHybridPageList = new ArrayList<PageObject>();
        mHiddenPageList = new ArrayList<PageObject>();
    }

    /**
     * get singleton.
     * @return PageManager
     */
    @Deprecated
    public static PageManager getInstance(){
        // Returns null, after logging, until a PageManager has been constructed.
        if ( mInstance == null ){
            LogUtils.d(TAG, "PageManager hasn't been created, please first create it by new PageManager().");
        }
        return mInstance;
    }

    public void back() {
		// Inside a nested app container, going back is refused when the lowest index that would be
		// removed is at or below the container's base. Example: base 3 and five Activity pages
		// give position 4, so back(4) runs; with four pages position 3 <= 3 and nothing happens.
		if (mAppStatusList != null && mAppStatusList.size() > 0) {
			int position = -1;
			if (hasCustomPageManager && getCurrentPage() instanceof Fragment) {
				position = mHybridPageList.size() - 1;
			} else if (getCurrentPage() instanceof Fragment) {
				position = mHybridPageList.size() - 2;
			} else {
				position = mHybridPageList.size() - 1;
			}
			if (position <= (Integer) mAppStatusList.get(mAppStatusList.size() - 1)) {
				return;
			}
		}
		// Without a custom manager a top Fragment goes together with the entry beneath it; for
		// example [A, F] calls back(0), which reaches the exit flow rather than popping.
		if (hasCustomPageManager && getCurrentPage() instanceof Fragment) {
			back(mHybridPageList.size() - 1);
		} else if (getCurrentPage() instanceof Fragment) {
			back(mHybridPageList.size() - 2);
		} else {
			back(mHybridPageList.size() - 1);
		}
	}

    /**
     * Presses seen by back(0) in the current 3-second window: 0 means the next press only warns, 1
     * means it exits.
     */
    int count = 0;

    /**
     * Removes every visible entry at index and above, top first; index -1 clears the whole stack.
     * Index 0 instead runs a press-twice-to-exit flow, so the root page is never popped this way.
     */
    public void back(int index){
        if (0 == index) {
            if (0 == count) {
                // The first press only shows a centered toast and arms a 3-second window.
                Toast toast = Toast.makeText(HybridCore.getInstance().getContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 20);
                toast.show();
                count++;
                // new Handler() binds to the calling thread's Looper, so this path must run on a
                // thread that has one, normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        count = 0;
                    }
                }, 3000);
            } else if (1 == count) {
                // A second press inside the window closes every registered page through the
                // singleton and then ends the process.
                PageManager.getInstance().clearAllPages();
                System.exit(0);
            }

        } else {
            ArrayList<Object> OperationList = new ArrayList<Object>();
            synchronized (mHybridPageList) {
                // The i > -1 bound keeps a negative index inside the list; each entry is taken out
                // of the list before its page is closed.
                for (int i = mHybridPageList.size() - 1; i >= index && i > -1; i--) {
                    PageObject pageObject = mHybridPageList.remove(i);
                    if (pageObject.isActivity()) {
                        Activity activity = (Activity) pageObject.getObject();
                        // Activities already finishing are not finished again.
                        if ( !activity.isFinishing() ) {
                            activity.finish();
                        }
                    } else if (pageObject.isFragment()) {
						Fragment f = (Fragment)pageObject.getObject();
						Activity activity = f.getActivity();
						// The entry is already out of the list; a Fragment without a host simply
						// gets no transaction.
						if (null == activity) {
							continue;
						}
                        FragmentManager fm = activity.getFragmentManager();
                        FragmentTransaction xft = fm.beginTransaction();
                        // This local count shadows the field used by the exit flow.
                        int count = fm.getBackStackEntryCount();
                        // When the host has an empty back stack, the host Activity is queued to be
                        // finished instead of removing the Fragment, so the whole container goes.
                        if (0 == count && null != activity) {
                            OperationList.add(activity);
                        } else {
                            xft.remove(f);
                            xft.commit();
                        }
                    }
                }
            }
            // Second pass: for each queued host, remove its first entry still in the stack and
            // finish it. Example: [A, F] with F hosted by A and an empty back stack, back(1)
            // removes F, queues A, then removes and finishes A, leaving an empty stack. A host not
            // in the stack is not finished.
            if (0 != OperationList.size()) {
                synchronized (mHybridPageList) {
                    for (int i = 0; i < OperationList.size() ; i++) {
                        for (int j = 0; j < mHybridPageList.size(); j++) {
                            Object obj = OperationList.get(i);
                            PageObject pageObject = mHybridPageList.get(j);
                            if (obj == pageObject.getObject()) {
                                mHybridPageList.remove(j);
                                ((Activity) obj).finish();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Searches from the top for pageId and removes that page and everything above it; a null id
	 * removes the top two entries, and an unknown id does nothing. Example: ids [a, b, c],
	 * back("b") calls back(1) and leaves [a]; a match at index 0 leads to the exit flow instead.
	 */
	public void back(String pageId){
		int index = mHybridPageList.size() - 1;
		boolean bFind = false;
		if ( pageId!=null ){
			synchronized (mHybridPageList) {
				while ( index>-1 ){
					PageObject pageObject = mHybridPageList.get(index);
					if ( pageId.equals(pageObject.getPageId()) ){
						bFind = true;
						break;
					}
					--index;
				}
			}
		}
		else { index -= 1; bFind = true; }
		if ( bFind ){
			back(index);
		}
	}

	/**
	 * Returns the first page whose class is clazz or a subclass, searching visible pages from the
	 * top, then hidden pages from the most recently hidden; null if none. Locks are taken visible
	 * list first, then hidden list.
	 */
	public Object getPageInstance(Class<?> clazz) {
		synchronized (mHybridPageList) {
			int index = mHybridPageList.size() - 1;
			// search from showing page
			while (index > -1) {
				PageObject pageObject = mHybridPageList.get(index);
				if (pageObject != null) {
					Object obj = pageObject.getObject();
					if (null != obj && clazz.isAssignableFrom(obj.getClass()))
						return obj;
				}
				--index;
			}
			// search from hiding page
			synchronized (mHiddenPageList) {
				index = mHiddenPageList.size() - 1;
				while (index > -1) {
					PageObject pageObject = mHiddenPageList.get(index);
					if (pageObject != null) {
						Object obj = pageObject.getObject();
						if (null != obj && clazz.isAssignableFrom(obj.getClass()))
							return obj;
					}
					--index;
				}
			}
		}
		return null;
	}

	/**
	 * Like back(String) but keeps the found page, since back(index + 1) removes only what lies
	 * above it. Example: [a, b, c], backTo("a") calls back(1) and leaves [a]; backTo("c") calls
	 * back(3), which removes nothing. A null id removes just the top page.
	 */
	public void backTo(String pageId){
		int index = mHybridPageList.size() - 1;
		boolean bFind = false;
		if ( pageId!=null ){
			synchronized (mHybridPageList) {
				while ( index>-1 ){
					PageObject pageObject = mHybridPageList.get(index);
					if ( pageId.equals(pageObject.getPageId()) ){
						bFind = true;
						break;
					}
					--index;
				}
			}
		}
		else { index -= 1; bFind = true; }
		if ( bFind ){
			back(index+1);
		}
	}

	/**
	 * Top of the visible stack, or null when it is empty; hidden pages never count as current.
	 */
	public Object getCurrentPage() {
		if (mHybridPageList.size() > 0) {
			PageObject pageObject = mHybridPageList.get(mHybridPageList.size() - 1);
			if (pageObject != null)
				return pageObject.getObject();
		}
		return null;
	}

    /**
     * Activity is checked before Fragment and IHybridPage; a top Fragment that is not attached
     * yields null.
     */
    public Activity getCurrentActivity() {
		if (mHybridPageList.size() > 0) {
            PageObject pageObject = mHybridPageList.get(mHybridPageList.size() - 1);
            if ( pageObject!=null ) {
				if (pageObject.isActivity())
					return (Activity) pageObject.getObject();
				if (pageObject.isFragment()){
					return ((Fragment)pageObject.getObject()).getActivity();
				}
				if (pageObject.isHybridPage()) {
					return ((IHybridPage) pageObject.getObject()).getActivity();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null instead of throwing for an out-of-range index.
	 */
	public Object getPageAt(int index) {
		if (mHybridPageList.size() > index && index >= 0) {
			PageObject pageObject = mHybridPageList.get(index);
			if (pageObject != null)
				return pageObject.getObject();
		}

		return null;
	}

	/**
	 * Returns the top-most index of a visible page with this id, or -1 for a null id or no match;
	 * hidden pages are not searched.
	 */
	public int getPageIndex(String pageId) {
		int index = mHybridPageList.size() - 1;
		if ( pageId!=null ){
			synchronized (mHybridPageList) {
				while ( index>-1 ){
					PageObject pageObject = mHybridPageList.get(index);
					if ( pageId.equals(pageObject.getPageId()) ){
						return index;
					}
					--index;
				}
			}
		}
		return -1;
	}
	
	public int getPageCount() {
		return mHybridPageList.size();
	}
	
	/**
	 * Compares by identity and covers only the visible stack.
	 */
	public boolean containPage(Object page) {
		synchronized (mHybridPageList) {
			int index = mHybridPageList.size() - 1;
			boolean bFind = false;
			while (index > -1) {
				PageObject pageObject = mHybridPageList.get(index);
				if (pageObject != null && pageObject.getObject() == page) {
					bFind = true;
					break;
				}
				--index;
			}
			return bFind;
		}
	}

	/**
	 * A null or empty id returns null; only visible pages are searched, top-most match first.
	 */
	public Object getPage(String pageId) {
		if ( pageId==null || TextUtils.isEmpty(pageId) )
			return null;
		int index = mHybridPageList.size() - 1;
		synchronized (mHybridPageList) {
			Object page = null;
			while (index > -1) {
				PageObject pageObject = mHybridPageList.get(index);
				if (pageObject != null && pageId.equals(pageObject.getPageId())) {
					page = pageObject.getObject();
					break;
				}
				--index;
			}
			if (page != null)
				return page;
		}
		return null;
	}

	/**
	 * Returns a page matching both id and type, checking visible pages before hidden ones, or null
	 * when any argument is missing.
	 */
	public Object pageIsCreated(String pageId, Class<?> clazz) {
		if (pageId == null || TextUtils.isEmpty(pageId) || clazz == null)
			return null;
		int index = mHybridPageList.size() - 1;
		// search from showing page
		synchronized (mHybridPageList) {
			while (index > -1) {
				PageObject pageObject = mHybridPageList.get(index);
				if (pageObject != null && pageId.equals(pageObject.getPageId())
						&& clazz.isInstance(pageObject.getObject())) {
					return pageObject.getObject();
				}
				--index;
			}
		}

		// search from hiding page
		index = mHiddenPageList.size() - 1;
		synchronized (mHiddenPageList) {
			while (index > -1) {
				PageObject pageObject = mHiddenPageList.get(index);
				if (pageObject != null && pageId.equals(pageObject.getPageId())
						&& clazz.isInstance(pageObject.getObject())) {
					return pageObject.getObject();
				}
				--index;
			}
		}
		return null;
	}

	/**
	 * Identity check against the hidden list only.
	 */
	public boolean isHiddenPage(Object page) {
		for(PageObject pageObj : mHiddenPageList) {
			if (pageObj.getObject() == page) {
				return true;
			}
		}
		return false;
	}

	/**
	 * IHybridPage is tested first, so a hybrid page that is also a Fragment or Activity reports
	 * its own getActivity().
	 */
	public Activity getContainerActivity(Object page) {
		if (page == null)
			return null;
		// if page is app page
		else if (page instanceof  IHybridPage) {
			return ((IHybridPage)page).getActivity();
		}
		// if page is Fragment
		else if (page instanceof  Fragment) {
			return ((Fragment)page).getActivity();
		}
		// if page is Activity
		else if (page instanceof  Activity) {
			return (Activity)page;
		}
		return null;
	}

	/**
	 * back(-1) removes every visible entry without reaching the exit flow; the hidden list is left
	 * as is.
	 */
	public void clearAllPages(){
		back(-1);
	}

	/**
	 * Drops every hidden entry without closing its page.
	 */
	public void clearCachePages() {
		for (int i = mHiddenPageList.size(); i > 0; i--) {
			mHiddenPageList.remove(i-1);
		}
	}

	/**
	 * Visible entries are checked before hidden ones; null or unknown pages count as not cached.
	 */
	public boolean isCachedPage(Object page) {
		if (page != null)
		{
			for(PageObject pageObj : mHybridPageList) {
				if (pageObj.getObject() == page) {
					return pageObj.isCached();
				}
			}

			for(PageObject pageObj : mHiddenPageList) {
				if (pageObj.getObject() == page) {
					return pageObj.isCached();
				}
			}
		}

		return false;
	}

	/**
	 * Collects visible entries that report cached and are not the opening page's container
	 * Activity, then closes them in a second pass; a close() that changed mHybridPageList during
	 * the for-each would throw ConcurrentModificationException. The entries themselves stay in the
	 * list here.
	 */
	private void clearNotCachePages(Object curOpeningPage) {
		ArrayList<PageObject> notCachePages = new ArrayList<PageObject>();
		Activity curOpeningActivity = null;
		if (curOpeningPage != null) {
			if (curOpeningPage instanceof IHybridPage) {
				curOpeningActivity = ((IHybridPage)curOpeningPage).getActivity();
			}
			else if (curOpeningPage instanceof android.app.Activity) {
				curOpeningActivity = (android.app.Activity)curOpeningPage;
			}
			else if (curOpeningPage instanceof Fragment) {
				curOpeningActivity = ((Fragment)curOpeningPage).getActivity();
			}
		}

		for(PageObject obj : mHybridPageList) {
			if (obj.getObject() != curOpeningActivity && obj.isCached()) {
				notCachePages.add(obj);
			}

		}

		for(PageObject obj : notCachePages) {
				obj.close();
		}

		return ;
	}

	@Override
	public void onPageCreated(IHybridPage page) {
		if (null != page)
		{
			String pageId = page.getPageId();
			pushPage(page, pageId, page.isCached());
		}
	}

	@Override
	public void onPageDestroyed(IHybridPage page) {
		Iterator<PageObject> iterator = mHybridPageList.iterator();
		while(iterator.hasNext())
		{
			PageObject obj = iterator.next();
			if (obj.getObject() == page)
			{
				// Only the first matching entry is removed, and the break right after the list
				// removal keeps the iterator from advancing past the structural change.
				mHybridPageList.remove(obj);
				break;
			}
		}
		// The page is also taken out of the hidden list, since it may sit in either.
		iterator = mHiddenPageList.iterator();
		while(iterator.hasNext())
		{
			if (iterator.next().getObject() == page)
			{
				iterator.remove();
				break;
			}
		}
	}

	@Override
    public void onPageShow(IHybridPage page) {
		showPage(page);
    }

	@Override
	public void onPageHidden(IHybridPage page) {
		hidePage(page);
	}

	/**
	 * Register page to page manager.
	 * @param page
	 * @param pageId
	 */
	public void pushPage(Object page, String pageId, boolean isCached){
		// Only IHybridPage, Activity and Fragment objects are accepted; null and other types are
		// ignored.
		if ( page==null )
			return;
		if ( page instanceof IHybridPage 
				|| (page instanceof Activity)
				|| (page instanceof Fragment)){
			// The duplicate check is by identity on the visible stack only, so a page sitting in
			// the hidden list can still be pushed again.
			for(PageObject pageObj : mHybridPageList) {
				if ( page==pageObj.getObject() )
					return;
			}
			// A null or empty id is replaced by "page_id_" plus a random UUID; for hybrid pages
			// getPageId() still asks the page itself.
			String new_pageId = (pageId == null || TextUtils.isEmpty(pageId)) ? "page_id_" + UUID.randomUUID().toString() : pageId;
			mHybridPageList.add(new PageObject(page, new_pageId, isCached));
		}
	}
	
	/**
	 * remove page from page manager.
	 * @param page
	 */
	public void removePage(Object page){
		// Removes the top-most entry whose object equals page (equals(), not identity) and closes
		// it while holding the list lock; page must be non-null whenever the list is non-empty.
		int index = mHybridPageList.size() - 1;
		PageObject thePageObject = null;
		synchronized (mHybridPageList) {
		while ( index>-1 ){
				PageObject pageObject = mHybridPageList.get(index);
				if ( pageObject!=null && page.equals(pageObject.getObject()) ){
					thePageObject = pageObject;
					mHybridPageList.remove(index);
					break;
				}
				--index;
			}
			if ( thePageObject!=null )
				thePageObject.close();
		}
	}

	/**
	 * Same as removePage(Object) but matched by page id; a null id does nothing.
	 */
	public void removePage(String pageId){
		int index = mHybridPageList.size() - 1;
		PageObject thePageObject = null;
		if ( pageId!=null ){
			synchronized (mHybridPageList) {
				while ( index>-1 ){
					PageObject pageObject = mHybridPageList.get(index);
					if ( pageObject!=null && pageId.equals(pageObject.getPageId()) ){
						thePageObject = pageObject;
						mHybridPageList.remove(index);
						break;
					}
					--index;
				}
				if ( thePageObject!=null )
					thePageObject.close();
			}
		}
	}

	/**
	 * Moves the page from the hidden list to the top of the visible stack, or only drops it from
	 * the hidden list if it is already visible. Views are not shown here, and a page not in the
	 * hidden list is ignored. Each list change is followed by return or break, so no iterator
	 * advances after it.
	 */
	public void showPage(Object page) {
		Iterator<PageObject> iterator = mHiddenPageList.iterator();
		while(iterator.hasNext()) {
			PageObject pageObject = iterator.next();
			if (pageObject.getObject() == page) {
				mHiddenPageList.remove(pageObject);
				Iterator<PageObject> iterator1 = mHybridPageList.iterator();
				while(iterator1.hasNext()) {
					PageObject pageObj = iterator1.next();
					if (pageObj.getObject() == page) {
						return ;
					}
				}

				mHybridPageList.add(pageObject);
				break;
			}
		}

		return ;
	}

	/**
	 * Same move matched by id through TextUtils.equals, which also treats two nulls as equal.
	 */
	public void showPage(String pageId) {
		Iterator<PageObject> iterator = mHiddenPageList.iterator();
		while(iterator.hasNext()) {
			PageObject pageObject = iterator.next();
			if (TextUtils.equals(pageObject.getPageId(), pageId)) {
				mHiddenPageList.remove(pageObject);

				Iterator<PageObject> iterator1 = mHybridPageList.iterator();
				while(iterator1.hasNext()) {
					PageObject pageObj = iterator1.next();
					if (TextUtils.equals(pageObj.getPageId(), pageId)) {
						return ;
					}
				}
				mHybridPageList.add(pageObject);
				break;
			}
		}
	}

	/**
	 * Moves the page from the visible stack to the end of the hidden list, or just drops it from
	 * the stack if it is already hidden; views are not hidden here.
	 */
	public void hidePage(Object page) {
		Iterator<PageObject> iterator = mHybridPageList.iterator();
		while(iterator.hasNext()) {
			PageObject pageObject = iterator.next();
			if (pageObject.getObject() == page) {
				mHybridPageList.remove(pageObject);
				Iterator<PageObject> iterator1 = mHiddenPageList.iterator();
				while(iterator1.hasNext()) {
					PageObject pageObj = iterator1.next();
					if (pageObj.getObject() == page) {
						return ;
					}
				}
				mHiddenPageList.add(pageObject);
				return ;
			}
		}
	}

	/**
	 * Id-based form of hidePage(Object), matched through TextUtils.equals.
	 */
	public void hidePage(String pageId) {
		Iterator<PageObject> iterator = mHybridPageList.iterator();
		while(iterator.hasNext()) {
			PageObject pageObject = iterator.next();
			if (TextUtils.equals(pageObject.getPageId(), pageId)) {
				mHybridPageList.remove(pageObject);
				Iterator<PageObject> iterator1 = mHiddenPageList.iterator();
				while(iterator1.hasNext()) {
					PageObject pageObj = iterator1.next();
					if (TextUtils.equals(pageObj.getPageId(), pageId)) {
						return ;
					}
				}
				mHiddenPageList.add(pageObject);
				return ;
			}
		}
	}

    public void setHasCustomPageManager(boolean bHas){
        this.hasCustomPageManager = bHas;
    }

    /**
     * Records base = pageCount - count. Example: 5 pages and count 1 push 4, so back() will not
     * remove index 4 or below until exitNewAppStatus() pops it.
     */
    public void entryNewAppStatus(int count) { //应用包容器入口时调用
        if (mAppStatusList == null) {
            mAppStatusList = new ArrayList();
        }
        mAppStatusList.add(getPageCount() - count);
    }

    public void exitNewAppStatus() {    //应用包容器退出时调用
        if ((mAppStatusList != null) && (mAppStatusList.size() > 0)) {
            // Pops the base and removes every page from that index up; a base of 0 reaches the
            // exit flow instead, and a negative base clears the whole stack.
            int index = (Integer) mAppStatusList.get(mAppStatusList.size() - 1);
            mAppStatusList.remove(mAppStatusList.size() - 1);
            back(index);
        }
    }

    /**
     * True when more than two pages lie at or above the base index; with exactly two, true when
     * their container Activities differ or both are Fragments. Example: base 0 with [A, F], where
     * F is hosted by A, gives false.
     */
    public boolean canGoBack() {    //返回按钮可用状态
        boolean canBack = false;
        int count = getPageCount();
        int baseCount = 0;
        if ((mAppStatusList != null) && (mAppStatusList.size() > 0)) {
            baseCount = (Integer) mAppStatusList.get(mAppStatusList.size() - 1);
        }
        if (count > baseCount + 2) {
            canBack = true;
        } else if (count == baseCount + 2) {
            Object page1 = getPageAt(baseCount);
            Object page2 = getPageAt(baseCount + 1);
            if (getContainerActivity(page1) != getContainerActivity(page2)) {
                canBack = true;
            } else if ((page1 instanceof Fragment) && (page2 instanceof Fragment)) {
                canBack = true;
            }
        }
        return canBack;
    }
}
