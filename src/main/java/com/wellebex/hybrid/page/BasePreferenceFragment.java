/*
 * Gives preference screens the same hybrid page contract. It reports view lifecycle and hide/show
 * changes to the page manager's callbacks, and uses the host BaseActivity's header and footer.
 * Unlike BaseFragment, it decides back-button visibility by counting the page manager's non-hidden
 * pages rather than asking canGoBack. onVisible restores titles without preconditions, and
 * onInVisible hides every header button. The cache flag changes only through setCached, since no
 * arguments are read.
 */
package com.wellebex.hybrid.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;

/**
 * 所有PreferenceFragment继承于该类
 */
public class BasePreferenceFragment extends PreferenceFragment implements
		IHybridPage {

	/**
	 * 页面ID
	 */
	protected String mPageId = null;
	/**
	 * 是否缓存
	 */
	protected boolean mIsCached = true;
	
	protected CharSequence mTitle;//页面标题
	protected CharSequence mSecondTitle;//页面第二标题

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = super.onCreateView(inflater, container, bundle);

		// Creation is reported on each view creation; the cache flag is not read from arguments
		// here.
		if (getPageLifecycleCallbacks() != null) {
			getPageLifecycleCallbacks().onPageCreated(this);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		if (getPageLifecycleCallbacks() != null) {
			getPageLifecycleCallbacks().onPageDestroyed(this);
		}
		super.onDestroyView();
	}

	/**
	 * 恢复返回键状态
	 */
	public void restoreBackButton() {

		// Uses HybridCore's page manager, while the lifecycle callbacks come from
		// HybridApplication.
		PageManager pageManager = HybridCore.getInstance().getPageManager();
		if (pageManager != null) {

			boolean showBackButton = false;

			int count = 0;
			for (int i = 0; i < pageManager.getPageCount(); i++) {
				Object page = pageManager.getPageAt(i);

				// Only hidden fragments are skipped; every non-fragment page, such as an activity,
				// is always counted.
				if (page instanceof Fragment
						&& ((Fragment) page).isHidden()) {
					// 忽略不可见的
					continue;
				}

				count++;
			}

			// 超过2个，说明一定可以回退
			if (count > 2) {
				showBackButton = true;
			} else if (count == 2) {
				// Indexes 0 and 1 are the first two stored pages, which may include a hidden
				// fragment the count skipped.
				Object page0 = pageManager.getPageAt(0);
				Object page1 = pageManager.getPageAt(1);

				// 有两个，需要查看是不是属于同一个容器Activity
				if (pageManager.getContainerActivity(page0) == pageManager
						.getContainerActivity(page1)) {

					// 是同一个Activity容器
					if ((page0 instanceof Fragment)
							&& (page1 instanceof Fragment)) {
						// 都是Fragment，可回退
						showBackButton = true;
					} else {
						// 有一个不是Fragment，不可回退
						showBackButton = false;
					}

				} else {
					// The two pages live in different containers, so going back is possible.
					showBackButton = true;
				}
			}

			this.getHeader()
					.getBackBtn()
					.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 取得页面的标题栏
	 * 
	 * @return NavBarLayout
	 */
	public NavBarLayout getHeader() {
		// The cast requires an attached BaseActivity host; otherwise it throws.
		return ((BaseActivity) getActivity()).getHeader();
	}

	/**
	 * 取得页面的页脚菜单
	 * 
	 * @return LinearLayout
	 */
	public LinearLayout getFooter() {
		return ((BaseActivity) getActivity()).getFooter();
	}

	public void setTitle(CharSequence title) {
		//此标题不能通过getHeader().getTitle()获取，需要单独保存
		mTitle = title;
		
		// Needs a BaseActivity host, since getHeader casts the activity.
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
		// Requires the fragment to be attached; the removal is committed, not executed
		// immediately.
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.remove(this);
		trans.commit();
	}

	@Override
	public boolean isPage() {
		// Always false, and setIsPage ignores its argument.
		return false;
	}

	@Override
	public void setIsPage(boolean is) {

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
		// Runs without the host or cache checks BaseFragment makes, so an attached BaseActivity is
		// required.
		this.getHeader().setTitle(mTitle);
		this.getHeader().setSecondTitle(mSecondTitle);
		this.restoreBackButton();
	}

	/**
	 * 添加显示状态变为不可见时可以被重写的方法
	 */
	public void onInVisible() {
		// Hides all five buttons; the next onVisible restores only the back button, so subclasses
		// must show any side buttons they need.
		this.getHeader().getBackBtn().setVisibility(View.GONE);
		this.getHeader().getLeftBtn1().setVisibility(View.GONE);
		this.getHeader().getLeftBtn2().setVisibility(View.GONE);
		this.getHeader().getRightBtn1().setVisibility(View.GONE);
		this.getHeader().getRightBtn2().setVisibility(View.GONE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// On hide the callback runs before onInVisible, the reverse of BaseFragment; on show the
		// callback runs before onVisible.
		if (hidden) {
			if (getPageLifecycleCallbacks() != null) {
				getPageLifecycleCallbacks().onPageHidden(this);
			}

			this.onInVisible();

		} else {
			if (getPageLifecycleCallbacks() != null) {
				getPageLifecycleCallbacks().onPageShow(this);
			}

			this.onVisible();
		}
	}
}
