/*
 * Treats each child of this layout as a tab and swaps a Fragment into a container when a tab is
 * clicked. addSpec maps a tab view, found by id, to a Fragment class and its arguments. Every
 * child shares one click listener, which debounces clicks, lets an ITabBarCallback veto the
 * change, records the previous and current tab and calls onCheckedChanged. That method creates the
 * spec's fragment on first use and puts it in the container in one transaction. setup supplies the
 * FragmentManager and clicks the default tab, so specs should be added first, or show called
 * afterwards.
 */
package com.wellebex.hybrid.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;

public abstract class FragmentGroup extends LinearLayout {
	private Fragment mCurrentFragment;

	/**
	 * Binds a tab view id to a Fragment class and its arguments; newFragment fills the fragment
	 * field on the first switch to that tab, and later switches reuse it.
	 */
	public static final class FragmentSpec {
		private final int viewId;
		private final Class<? extends Fragment> clazz;
		private final Bundle arguments;

		private String fragmentTag = null;
		private Fragment fragment;

		public FragmentSpec(int viewId, Class<? extends Fragment> clazz, Bundle arguments) {
			this.viewId = viewId;
			this.clazz = clazz;
			this.arguments = arguments;
		}

		public int getViewId() {
			return viewId;
		}

		public Class<? extends Fragment> getClazz() {
			return clazz;
		}

		public Bundle getArguments() {
			return arguments;
		}

		public Fragment getFragment() {
			return fragment;
		}

		public String getFragmentTag() {
			return fragmentTag;
		}

		public void setFragmentTag(String fragmentTag) {
			this.fragmentTag = fragmentTag;
		}
	}

	private int mDefaultSelectedIndex;
	private Button lastCheckedView = null;
	private Button currentCheckedView = null;
	private FragmentManager fragmentManager = null;
	private int containerId = 0;
	private View parentTabView = null;
	private boolean shown = false;
	private boolean mEnableSwitchAnimation = true;
	private final DefaultOnCheckedChangeListener listener = new DefaultOnCheckedChangeListener();
	/**
	 * Keyed by the tab View object rather than its id, since getSpec looks specs up with the
	 * clicked view.
	 */
	private HashMap<Object, FragmentSpec> mFragmentSpecMap = new HashMap<Object, FragmentGroup.FragmentSpec>();
	/** 切换动画 */
	protected int mAnimIn, mAnimOut;

	public boolean isEnableSwitchAnimation() {
		return mEnableSwitchAnimation;
	}

	public void setEnableSwitchAnimation(boolean enableSwitchAnimation) {
		this.mEnableSwitchAnimation = enableSwitchAnimation;
	}

	public void setDefaultSelectedIndex(int index) {
		this.mDefaultSelectedIndex = index;
	}

	public void setOnCheckedChangeListener(ITabBarCallback listener) {
		this.listener.setListener(listener);
	}

	/**
	 * mDefaultSelectedIndex must name an existing child. The click runs through the shared
	 * listener, so the callback can veto it.
	 */
	public void setup(FragmentManager fm, int contentId) {
		fragmentManager = fm;
		this.containerId = contentId;
		// 跳到默认页签
		getChildAt(mDefaultSelectedIndex).performClick();
	}

	/**
	 * The parent tab view is looked up only after the default click, so that first switch does not
	 * record it; a zero id or a non-Activity context leaves it null.
	 */
	public void setup(FragmentManager fm, int contentId,
			int hybridFragmentParentTabViewId) {
		setup(fm, contentId);
		if (hybridFragmentParentTabViewId != 0)
			if (Activity.class.isInstance(getContext()))
				parentTabView = ((Activity) getContext())
						.findViewById(hybridFragmentParentTabViewId);
	}

	public FragmentGroup(Context context) {
		super(context);
	}

	public FragmentGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			Bundle arguments) {
		addSpec(viewId, clazz, null, arguments);
	}

	public void addSpec(int viewId, Class<? extends Fragment> clazz,
			String url, Bundle arguments) {
		// Copying the caller's Bundle leaves it unchanged when the url is added under hl_key_url.
		Bundle bundle = arguments == null ? new Bundle() : (Bundle) arguments
				.clone();
		if (url != null)
			bundle.putString("hl_key_url", url);
		FragmentSpec spec = new FragmentSpec(viewId, clazz, bundle);
		addSpec(spec);
	}

	public void addSpec(FragmentSpec spec) {
		// A spec whose view id is 0 or matches no view in this layout is dropped without notice,
		// so call this after the tabs exist.
		if (spec != null && spec.viewId != 0) {
			View tab = findViewById(spec.viewId);
			if (tab != null) {
				mFragmentSpecMap.put(tab, spec);
			}
		}
	}

	/**
	 * Replays the switch for the tab already selected, e.g. when setup clicked the default tab
	 * before its spec was added; later calls do nothing.
	 */
	public synchronized void show() { // 这个方法只能调用一次
		if (!shown) {
			shown = true;
			if (currentCheckedView != null) {
				onCheckedChanged(lastCheckedView, currentCheckedView);
			}
		}
	}

	/**
	 * Finishes the host Activity unless it is already finishing; userToken is not read.
	 */
	public void onBackPressed(Object userToken) {
		// 关闭所在的Activity
		if (Activity.class.isInstance(getContext())) {
			Activity activity = Activity.class.cast(getContext());
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
	}

	@SuppressWarnings("unused")
	public void onCreateFragment(Bundle bundle, Object userToken) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children get the listener, and onClick casts the view to Button, so every
		// child must be a Button.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.setOnClickListener(listener);
		}
	}

	protected void onCheckedChanged(Button lastView, Button currentView) {
		// Before setup nothing is swapped, although the listener has already updated the selected
		// tab.
		if (fragmentManager == null)
			return;
		Fragment lastFragment = null;
		FragmentSpec lastSpec = getSpec(lastView);
		if (lastSpec != null) {
			lastFragment = lastSpec.getFragment();
		}
		FragmentSpec currentSpec = getSpec(currentView);

		// A tab without a spec detaches the previous fragment and leaves the container empty.
		if (currentSpec == null) {
			if (lastFragment != null) {
				fragmentManager.beginTransaction().detach(lastFragment).commit();
			}
		} else {
			// update ParentTab
			if (parentTabView != null) {
				mFragmentSpecMap.put(parentTabView, currentSpec);
			}

			// arguments
			Bundle arguments = currentSpec.getArguments();
			// find Fragment
			Fragment currentFragment = currentSpec.getFragment();

			// Arguments are set only when the fragment is first created.
			if (currentFragment == null) {
				currentFragment = newFragment(currentSpec);
				// If creation failed, no transaction runs and the previous fragment stays, though
				// the selected tab has already changed.
				if (currentFragment == null)
					return;
				// setArguments
				currentFragment.setArguments(arguments);
			}
			//begin switch
			FragmentTransaction trans = fragmentManager.beginTransaction();
			// animation
			mAnimIn = 0;
			mAnimOut = 0;

			if (lastFragment != null) {
				trans.detach(lastFragment);
			}
			mCurrentFragment = currentFragment;
			trans.replace(containerId, currentFragment);
			trans.attach(currentFragment);
			trans.commit();
		}
	}

	long mLastClickTime = 0;

	public Fragment getmCurrentFragment() {
		return mCurrentFragment;
	}

	protected FragmentSpec getSpec(View view) {
		if (view != null) {
			Object speco = mFragmentSpecMap.get(view);
			if (speco != null && FragmentSpec.class.isInstance(speco))
				return FragmentSpec.class.cast(speco);
		}
		return null;
	}

	protected Fragment findFragmentByTag(String fragmentTag) {
		return fragmentManager.findFragmentByTag(fragmentTag);
	}

	/**
	 * The class needs a public no-argument constructor; any failure is printed and null returned,
	 * otherwise the instance is stored in the spec for reuse.
	 */
	protected Fragment newFragment(FragmentSpec spec) {
		if (spec == null)
			return null;

		Class<?> clazz = spec.getClazz();
		if (clazz == null)
			return null;
		Fragment fragment = null;
		try {
			fragment = Fragment.class.cast(clazz.newInstance());
			spec.fragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	/**
	 * beforeTabChange gets the old and new view ids, the old one being 0 before any tab is
	 * selected, and returning false cancels the change; afterTabChanged runs after the switch and
	 * the selection update.
	 */
	static public interface ITabBarCallback {

        public boolean beforeTabChange(int oldViewId, int newViewId);

        public void afterTabChanged(FragmentGroup tabBar);
	}

	private class DefaultOnCheckedChangeListener implements OnClickListener {
		private ITabBarCallback listener;

		public void setListener(ITabBarCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {

			// 250ms 内的重复点击忽略
			if (System.currentTimeMillis() - mLastClickTime < 250) {
				mLastClickTime = System.currentTimeMillis();
				return;
			}
			mLastClickTime = System.currentTimeMillis();
			Button thisView = (Button) view;
			// Clicking the current tab, or one already marked selected, does nothing.
			if (currentCheckedView == thisView || thisView.isSelected())
				return;
			int oldViewId = (currentCheckedView == null) ? 0
					: currentCheckedView.getId();
			int newViewId = view.getId();

			if (listener == null || listener.beforeTabChange(oldViewId, newViewId)) {
				lastCheckedView = currentCheckedView;
				currentCheckedView = (Button) view;
				onCheckedChanged(lastCheckedView, currentCheckedView);
				if (lastCheckedView != null)
					lastCheckedView.setSelected(false);
				if (currentCheckedView != null)
					currentCheckedView.setSelected(true);

				if (listener != null)
					listener.afterTabChanged(FragmentGroup.this);
			}
		}
	}

	/**
	 * 获取 RadioButton tab 的指定View
	 */
	public View getRadioButtonAt(int index) {
		return getChildAt(index);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

}
