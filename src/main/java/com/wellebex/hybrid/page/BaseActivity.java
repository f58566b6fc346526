/*
 * Base activity for hybrid pages. On creation it builds a BaseLayout with a title bar and footer.
 * It reports itself to the page manager's lifecycle callbacks when caching is on. It wires every
 * title-bar button to forward clicks to whatever page the page manager calls current. The cache
 * flag comes from the launching intent's "bundle_key_need_cache" extra and defaults to true. On
 * resume the back button is shown only when the page manager can go back. finish reports this
 * activity, and each fragment page hosted in it, as destroyed.
 */
package com.wellebex.hybrid.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.layout.BaseLayout;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.utils.ResUtil;

/**
 * 所有Activity继承于该类
 */
public class BaseActivity extends Activity implements IHybridPage {

	/**
	 * 布局
	 */
	private BaseLayout layout;

	/**
	 * 页面ID
	 */
	protected String mPageId = null;
	/**
	 * 是否缓存，注意只影响生命周期，但是切页面时仍是有动画的，这一点跟fragment不一样
	 */
	protected boolean mIsCached = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page ID joins the class name with whatever ResUtil.getID returns for that same name;
		// setPageId can replace it later.
		mPageId = this.getClass().getName()
				+ ResUtil.getID(this, this.getClass().getName());

		// 页面是否缓存，只影响生命周期
		Bundle arguments = this.getIntent().getExtras();

		// Caching stays on when there are no extras or no cache key, so only an explicit false
		// extra turns it off.
		if (arguments != null) {
			// 是否缓存页面
			if (arguments.containsKey("bundle_key_need_cache")) {
				mIsCached = arguments
						.getBoolean("bundle_key_need_cache");
			} else {
				mIsCached = true;
			}
		} else {
			mIsCached = true;
		}

		// The creation callback fires here only for cached activities; setCached(true) can report
		// it later if caching is switched on afterwards.
		if (getPageLifecycleCallbacks() != null && mIsCached) {
			getPageLifecycleCallbacks().onPageCreated(this);
		}

		// Android requires requestFeature before content is added, so this must stay ahead of
		// setContentView at the end of onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The layout must exist before the button listeners are set, because getHeader reads it.
		layout = new BaseLayout(this, null);

		// 设置标题事件
		setTitleButtonClickListener();

		setContentView(layout);
	}

	/**
	 * 为标题按钮设置监听器。
	 */
	protected void setTitleButtonClickListener() {
		// Listeners are attached only if a page manager exists at this moment; otherwise the title
		// buttons get no handlers at all.
		final PageManager pageMng = HybridCore.getInstance().getPageManager();
		if (pageMng != null) {
			// Clicks go to the page manager's current page, which may be a fragment hosted here
			// rather than this activity; a current page that is not an IHybridPage is ignored.
			getHeader().getBackBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Disabling the button and re-enabling it 300 ms later stops a quick double
					// tap from firing the action twice.
					v.setEnabled(false);
					Object curPage = pageMng.getCurrentPage();
					if (null != curPage && curPage instanceof IHybridPage) {
						((IHybridPage) curPage).onBackButtonClicked(v);
					}
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 300);
				}
			});

			// Same pattern as the back button: disable, forward to the current page's matching
			// handler, re-enable after 300 ms.
			getHeader().getLeftBtn1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setEnabled(false);
					Object curPage = pageMng.getCurrentPage();
					if (null != curPage && curPage instanceof IHybridPage) {
						((IHybridPage) curPage).onLeft1ButtonClicked(v);
					}
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 300);
				}
			});

			getHeader().getLeftBtn2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setEnabled(false);
					Object curPage = pageMng.getCurrentPage();
					if (null != curPage && curPage instanceof IHybridPage) {
						((IHybridPage) curPage).onLeft2ButtonClicked(v);
					}
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 300);

				}
			});

			getHeader().getRightBtn1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setEnabled(false);
					Object curPage = pageMng.getCurrentPage();
					if (null != curPage && curPage instanceof IHybridPage) {
						((IHybridPage) curPage).onRight1ButtonClicked(v);
					}
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 300);

				}
			});
			getHeader().getRightBtn2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setEnabled(false);
					Object curPage = pageMng.getCurrentPage();
					if (null != curPage && curPage instanceof IHybridPage) {
						((IHybridPage) curPage).onRight2ButtonClicked(v);
					}
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 300);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 恢复返回键
		this.restoreBackButton();

	}

	/**
	 * 恢复返回键状态
	 */
	public void restoreBackButton() {

		PageManager pageManager = HybridCore.getInstance().getPageManager();
		if (pageManager != null) {
			// GONE rather than INVISIBLE, so the hidden back button also gives up its space in the
			// header.
			boolean showBackButton = pageManager.canGoBack();
			
			this.getHeader().getBackBtn()
					.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 取得UI布局
	 * 
	 * @return BaseLayout
	 */
	public BaseLayout getBaseLayout() {
		return this.layout;
	}

	/**
	 * 是否设置透明的状态栏
	 * 
	 * @param btint
	 *            true，透明的状态栏；false，不透明状态栏
	 */
	public void setSystemBarTint(boolean btint) {
		// Before onCreate the layout is null and these style setters do nothing.
		if (layout != null) {
			layout.setSystemBarTint(btint);
		}
	}

	/**
	 * 设置沉浸式模式
	 * 
	 * @param bimmer
	 *            true，透明的状态栏和透明的导航栏；false，不透明
	 */
	public void setImmersiveMode(boolean bimmer) {
		if (layout != null) {
			layout.setImmersiveMode(bimmer);
		}
	}

	/**
	 * 设置状态栏的颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setStausBarColor(int color) {
		if (layout != null) {
			layout.setStausBarColor(color);
		}
	}

	/**
	 * 取得页面的标题栏
	 * 
	 * @return NavBarLayout
	 */
	public NavBarLayout getHeader() {
		// Unlike the style setters this has no null guard, so it needs onCreate to have built the
		// layout.
		return layout.getHeader();
	}

	/**
	 * 取得页面的页脚菜单
	 * 
	 * @return LinearLayout
	 */
	public LinearLayout getFooter() {
		return layout.getFooter();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title goes both to the window title and to the custom header, which is what the user
		// sees.
		getHeader().setTitle(title);
	}

	@Override
	public IPageLifecycleCallbacks getPageLifecycleCallbacks() {
		// The application's page manager serves as the lifecycle callbacks; null means no
		// HybridApplication instance exists.
		return HybridApplication.getInstance() == null ? null
				: HybridApplication.getInstance().getPageManager();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean isCached() {
		return this.mIsCached;
	}

	@Override
	public void setCached(boolean isCached) {
		// Each call reports to the callbacks even if the value is unchanged: true reports
		// creation, false reports destruction.
		this.mIsCached = isCached;

		if (mIsCached) {
			if (getPageLifecycleCallbacks() != null) {
				getPageLifecycleCallbacks().onPageCreated(this);
			}
		} else {
			if (getPageLifecycleCallbacks() != null) {
				getPageLifecycleCallbacks().onPageDestroyed(this);
			}
		}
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
		this.finish();
	}

	@Override
	public boolean isPage() {
		// Activities always answer false here, and setIsPage ignores its argument.
		return false;
	}

	@Override
	public void setIsPage(boolean is) {

	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// There is no null check here, so the callbacks must exist at destroy time; after finish
		// the callbacks receive this activity's destruction a second time.
		getPageLifecycleCallbacks().onPageDestroyed(this);
	}

	@Override
	public void finish() {
		super.finish();
		getPageLifecycleCallbacks().onPageDestroyed(this);

		PageManager pageMng = HybridCore.getInstance().getPageManager();
		if (pageMng != null) {
			// Walks from the last page to the first and reports each fragment page whose host is
			// this activity, since those fragments go away with it.
			for (int i = pageMng.getPageCount() - 1; i >= 0; i--) {
				Object page = pageMng.getPageAt(i);
				if (page instanceof Fragment && page instanceof IHybridPage
						&& ((Fragment) page).getActivity() == this) {
					getPageLifecycleCallbacks()
							.onPageDestroyed((IHybridPage) page);
				}
			}
		}
	}

	/**
	 * 按下返回键
	 * 
	 * @param v
	 *            UI控件
	 */
	public void onBackButtonClicked(View v) {
		// Default back handling pops the page manager; subclasses override this to intercept back.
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
	 * 监听Back键
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the title back button, so overriding
		// onBackButtonClicked covers both.
		this.onBackButtonClicked(this.getHeader().getBackBtn());
	}
}
