/*
 * Gives fragment pages default IGMUPage behaviour that depends on the host activity. Inside
 * FragmentWrapperActivity the fragment is the only content, so hiding or closing acts on the whole
 * activity. In any other host, a transaction hides or removes just this fragment. Nothing happens
 * once the fragment is detached and getActivity() returns null.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.wellebex.gmubase.manager.IGMUPage;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品组件的基类,子产品从此开始继承
 */
public abstract class GMUBaseFragment extends PageBaseFragment implements IGMUPage {

    @Override
    protected void onInitPage() {

    }

    @Override
    public void hideGmu() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof FragmentWrapperActivity) {
                activity.setVisible(false);
            } else {
                // Hiding uses the fragment's own manager, while closing below uses the activity's
                // manager.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(this);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void closeGmu() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof FragmentWrapperActivity) {
                activity.finish();
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public Map<String, String> outputParams() {
        // A new empty map on each call; subclasses override this to return results.
        return new HashMap<>();
    }
}
