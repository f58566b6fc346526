/*
 * Gives activity pages default IGMUPage behaviour: hiding makes the activity invisible, closing
 * calls close(), and output parameters are empty.
 */
package com.wellebex.gmubase.widget;

import com.wellebex.gmubase.manager.IGMUPage;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品组件的基类,子产品从此开始继承
 */

public abstract class GMUBaseActivity extends PageBaseActivity implements IGMUPage {

    @Override
    public void hideGmu() {
        setVisible(false);
    }

    @Override
    public void closeGmu() {
        close();
    }

    @Override
    public Map<String, String> outputParams() {
        // A new empty map on each call; subclasses override this to return results.
        return new HashMap<>();
    }
}
