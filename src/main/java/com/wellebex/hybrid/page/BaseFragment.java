/*
 * Base fragment for hybrid pages shown inside a BaseActivity, borrowing that activity's header and
 * footer. It reports view creation, view teardown and hide/show changes to the page manager's
 * lifecycle callbacks. It reads its cache flag from the "bundle_key_need_cache" argument.
 * onVisible runs on the first resume after view creation and whenever the fragment is shown again.
 * It resets the shared header to this page's saved titles, restores the back button, and hides and
 * clears the four side buttons. onInVisible is an empty hook for subclasses.
 */
package com.wellebex.hybrid.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;

/**
 * 所有Fragment继承于该类
 */
public class BaseFragment extends Fragment implements IHybridPage {

	/**
	 * 页面ID
	 */
	protected String mPageId = null;
	/**
	 * 是否缓存
	 */
	protected boolean mIsCached = true;
	/**
	 * Value answered by isPage; defaults to true and changes only through setIsPage.
	 */
	protected boolean mIsPage = true;
	/**
	 * Reset on each view creation so the next onResume calls onVisible whatever isVisible reports.
	 */
	private boolean mIsFirstRun = true;
	
	/**
	 * The header is shared by every page in the activity, so the title is kept here for onVisible
	 * to put back.
	 */
	protected CharSequence mTitle;//页面标题
	/**
	 * Subclasses assign this; onVisible passes it to the header, null if it was never set.
	 */
	protected CharSequence mSecondTitle;//页面第二标题
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = super.onCreateView(inflater, container, bundle);
		
		if (getPageLifecycleCallbacks() != null) {
			getPageLifecycleCallbacks().onPageCreated(this);
		}
		
		Bundle arges = this.getArguments();
		if(arges != null){
			// Unlike BaseActivity, a missing key leaves the current value rather than resetting it
			// to true.
			if(arges.containsKey("bundle_key_need_cache")){
				mIsCached = arges.getBoolean("bundle_key_need_cache");
			}
		}
		mIsFirstRun = true;
		return view;
	}

	@Override
	public void onDestroyView() {
		// Destruction is reported before the superclass tears the view down, pairing with the
		// creation report in onCreateView.
		if (getPageLifecycleCallbacks() != null) {
			getPageLifecycleCallbacks().onPageDestroyed(this);
		}
		super.onDestroyView();
	}

	/**
	 * 恢复返回键状态
	 */
	public void restoreBackButton() {

		PageManager pageManager = HybridApplication.getInstance()
				.getPageManager();
		if (pageManager != null) {

			boolean showBackButton = pageManager.canGoBack();
			
			this.getHeader().getBackBtn()
					.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * 取得页面的标题栏
	 * 
	 * @return NavBarLayout
	 */
	public NavBarLayout getHeader() {
		// Returns null under any other host, yet setTitle, restoreBackButton and onVisible
		// dereference the header, so they need a BaseActivity host.
		if (getActivity() instanceof BaseActivity) {
			return ((BaseActivity) getActivity()).getHeader();
		}
		
		return null;
	}

	/**
	 * 是否设置透明的状态栏
	 * 
	 * @param btint
	 *            true，透明的状态栏；false，不透明状态栏
	 */
	public void setSystemBarTint(boolean btint) {

		((BaseActivity) getActivity()).setSystemBarTint(btint);
	}

	/**
	 * 设置沉浸式模式
	 * 
	 * @param bimmer
	 *            true，透明的状态栏和透明的导航栏；false，不透明
	 */
	public void setImmersiveMode(boolean bimmer) {

		((BaseActivity) getActivity()).setImmersiveMode(bimmer);
	}

	/**
	 * 设置状态栏的颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setStausBarColor(int color) {

		((BaseActivity) getActivity()).setStausBarColor(color);
	}

	/**
	 * 取得页面的页脚菜单
	 * 
	 * @return LinearLayout
	 */
	public LinearLayout getFooter() {
		// The cast throws ClassCastException unless the fragment is attached to a BaseActivity.
		return ((BaseActivity) getActivity()).getFooter();
	}

	public void setTitle(CharSequence title) {
		
		//此标题不能通过getHeader().getTitle()获取，需要单独保存
		mTitle = title;
		
		// Requires a BaseActivity host, since getHeader may return null.
		this.getHeader().setTitle(title);
		
	}

	@Override
	public IPageLifecycleCallbacks getPageLifecycleCallbacks() {
		return HybridApplication.getInstance() == null ? null
				: HybridApplication.getInstance().getPageManager();
	}

	@Override
	public boolean isCached() {
		return this.mIsCached;
	}

	@Override
	public void setCached(boolean isCached) {
		this.mIsCached = isCached;
	}

	@Override
	public boolean isEnableAnimation() {
		return true;
	}

	@Override
	public String getPageId() {
		return this.mPageId;
	}

	@Override
	public void setPageId(String pageId) {
		this.mPageId = pageId;
	}

	@Override
	public void close() {
		// Requires the fragment to be attached; commit schedules the removal rather than running
		// it at once.
		FragmentManager fragmentManager = this.getActivity().getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.remove(this);
		trans.commit();
	}

	@Override
	public boolean isPage() {
		return mIsPage;
	}

	@Override
	public void setIsPage(boolean is) {
		mIsPage = is;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	/**
	 * 按下返回键
	 * 
	 * @param v
	 *            UI控件
	 */
	public void onBackButtonClicked(View v) {
		PageManager tmp = HybridApplication.getInstance().getPageManager();
		if (tmp != null) {
			tmp.back();
		}
	}

	/**
	 * 按下Left1键
	 * 
	 * @param v
	 *            UI控件
	 */
	public void onLeft1ButtonClicked(View v) {

	}

	/**
	 * 按下Left2键
	 * 
	 * @param v
	 *            UI控件
	 */
	public void onLeft2ButtonClicked(View v) {

	}

	/**
	 * 按下Right1键
	 * 
	 * @param v
	 *            UI控件
	 */
	public void onRight1ButtonClicked(View v) {

	}

	/**
	 * 按下Right2键
	 * 
	 * @param v
	 *            UI控件
	 */
	public void onRight2ButtonClicked(View v) {

	}

	
	/**
	 * 添加显示状态变为显示时可以被重写的方法
	 */
	public void onVisible() {
		// The header is touched only when the host is a BaseActivity, callbacks exist and the page
		// manager counts this page as cached; otherwise onVisible does nothing.
		if (getActivity() instanceof BaseActivity
				&& getPageLifecycleCallbacks() != null
				&& PageManager.getInstance().isCachedPage(this)) {
			getHeader().setTitle(mTitle);
			getHeader().setSecondTitle(mSecondTitle);
			this.restoreBackButton();
			
			// The side buttons are hidden and cleared, so a subclass that wants them must show
			// them after calling super.onVisible.
			getHeader().getLeftBtn1().setVisibility(View.GONE);
			getHeader().getLeftBtn2().setVisibility(View.GONE);
			getHeader().getRightBtn1().setVisibility(View.GONE);
			getHeader().getRightBtn2().setVisibility(View.GONE);
			
			getHeader().getLeftBtn1().setText("");
			getHeader().getLeftBtn2().setText("");
			getHeader().getRightBtn1().setText("");
			getHeader().getRightBtn2().setText("");
		}
	}

	/**
	 * 添加显示状态变为不可见时可以被重写的方法
	 */
	public void onInVisible() {
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Example: on the first resume after view creation, mIsFirstRun is true and onVisible
		// runs; on later resumes it runs only while the fragment is visible.
		if (mIsFirstRun || isVisible()) {
			this.onVisible();
			
			mIsFirstRun = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// onInVisible also runs for an uncached page even when it is not visible.
		if (isVisible() || !this.mIsCached) {
			this.onInVisible();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// On hide the hook runs before the callback; on show the callback runs before onVisible,
		// so canGoBack is queried after the page manager has been told.
		if (hidden) {
			this.onInVisible();
			
			if (getPageLifecycleCallbacks() != null) {
				getPageLifecycleCallbacks().onPageHidden(this);
			}
		} else {
			if (getPageLifecycleCallbacks() != null) {
				getPageLifecycleCallbacks().onPageShow(this);
			}
			
			this.onVisible();
		}
	}
}
