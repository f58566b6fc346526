/*
 * Hosts one Fragment whose class name arrives in the launching intent's extras, placing it in the
 * page's content container with the footer hidden. onCreate creates the fragment by reflection and
 * finishes the activity if that fails. A local broadcast receiver registered in onInitPage and
 * unregistered in onDestroy lets other code close this activity. When the extras ask for caching
 * and give a page id, the fragment is marked cached, and that page is removed from the hybrid
 * PageManager on stop or destroy. copyPDFJS copies an asset folder to external storage on a
 * background thread.
 */
package com.wellebex.gmubase.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.AssetsManager;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.page.BaseFragment;

/**
 * 提供给子模块使用的中转Activity,通过加载子模块里定义的Fragment展示页面
 */

public class FragmentWrapperActivity extends PageBaseActivity {
    public static final String TAG = FragmentWrapperActivity.class.getName();

    private Fragment mFragment = null;
    /**
     * Set only when caching was requested and a non-empty page id was given. It is cleared after
     * removal, so only the first of onStop and onDestroy removes the page.
     */
    private String mCachePageid;

    /**
     * Any local broadcast matching the "finish_wrapper_activity" filter closes this activity.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup mContentView = mLayout.getContent();

        mLayout.hideFooter();

        Fragment fragment = instantiateFragment(getIntent().getExtras());
        // Finishing and returning here means no transaction is started without a fragment.
        if (fragment == null) {
            finish();
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The content view's id is the container, the same id that instantiateFragment puts into
        // the intent.
        fragmentTransaction.replace(mContentView.getId(), fragment);
        fragmentTransaction.commit();
    }

    /**
     * Left empty because the hosted fragment supplies the whole content.
     */
    @Override
    protected void onSetContentView(Context context, ViewGroup container) {

    }

    @Override
    protected void onInitPage() {
        // The registration made here is undone in onDestroy.
        IntentFilter intentFilter = new IntentFilter("finish_wrapper_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 实例化bundle中指定类名的fragment
     */
    private Fragment instantiateFragment(Bundle bundle) {
        // Returns null, without throwing, when the bundle is null, the class name is missing, the
        // class is unknown, the class is not a Fragment, or reflection fails. Each case except a
        // null bundle is logged.
        Fragment fragment = null;
        if (bundle == null) {
            return fragment;
        }

        // Caching is off unless the extras set this flag to true.
        boolean needcache = bundle.getBoolean("bundle_key_need_cache", false);

        //组件的主要加载
        String fragmentClassName = bundle.getString("bundle_key_fragment_class");
        if (fragmentClassName == null || fragmentClassName.isEmpty()) {
            LogUtils.e(TAG, "Can't get fragment class name by BUNDLE_KEY_FRAGMENT_CLASS from bundle!");
            return fragment;
        }

        Class<?> fragmentClass;

        try {
            fragmentClass = Class.forName(fragmentClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Can't get fragment class from %s!", fragmentClassName);
            return fragment;
        }

        // Checked before instantiation so that the cast below cannot fail.
        if (!Fragment.class.isAssignableFrom(fragmentClass)) {
            LogUtils.e(TAG, "%s is not assignable from Fragment!", fragmentClassName);
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor; otherwise one of the catch
            // blocks below returns null.
            fragment = Fragment.class.cast(fragmentClass.newInstance());
            if (needcache) {
                // mCachePageid is recorded even when the fragment is not a BaseFragment, so onStop
                // still removes that page.
                mCachePageid = bundle.getString("pageid");
                if (!TextUtils.isEmpty(mCachePageid)) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).setPageId(mCachePageid);
                        ((BaseFragment) fragment).setCached(true);
                    }
                }
            }
            //将容器的id放在intent里
            getIntent().putExtra("intent_key_fragment_container_id", mLayout.getContent().getId());
            // The whole extras bundle becomes the fragment's arguments. The container id is
            // written to the activity intent, where the fragment can read it through its activity.
            fragment.setArguments(bundle);

            // Any BaseFragment is marked cached whenever the flag is set, even when no page id was
            // supplied.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setCached(needcache);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "InstantiationException to new fragment instance:%s!", fragmentClassName);
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "IllegalAccessException to new fragment instance:%s!", fragmentClassName);
            return null;
        }
        return fragment;
    }

    /**
     * 将assets目录copy到sd卡
     */
    public void copyPDFJS() {
        // Runs off the UI thread so the asset copy does not block it. The target is the root of
        // external storage.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copyFilesFassets(getActivity(), "pdfviewer", Environment.getExternalStorageDirectory().toString());
            }
        });
        thread.start();
    }

    /**
     * Exceptions are printed and swallowed, so the caller gets no signal of failure.
     */
    private void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            AssetsManager.copyAssetFiles(context.getAssets(), oldPath, newPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the id here makes the same check in onDestroy do nothing.
        if (!TextUtils.isEmpty(mCachePageid)) {
            PageManager pageManager = HybridCore.getInstance().getPageManager();
            pageManager.removePage(mCachePageid);
            mCachePageid = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (!TextUtils.isEmpty(mCachePageid)) {
            PageManager pageManager = HybridCore.getInstance().getPageManager();
            pageManager.removePage(mCachePageid);
            mCachePageid = null;
        }
    }
}
