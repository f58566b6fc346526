/*
 * Opens four pages, a to d, which register in HybridCore's page manager in that order, and checks
 * the stack from its top. back finishes the top page, and backTo finishes every page above the
 * named one. A hidden page leaves the count but can still be found and shown again. An app
 * container entered with a page count is left as a whole only through exitNewAppStatus.
 */
package com.wellebex.hybrid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wellebex.hybrid.HybridPages;
import com.wellebex.hybrid.HybridPages.Page;
import com.wellebex.hybrid.page.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page stack that the pages register in. */
@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

    private PageManager pm;
    private Page a, b, c, d;

    @Before
    public void setUp() throws Exception {
        a = HybridPages.open("a");
        b = HybridPages.open("b");
        c = HybridPages.open("c");
        d = HybridPages.open("d");
        pm = HybridCore.getInstance().getPageManager();
    }

    @Test
    public void backClosesTheTopPagesBackToKeepsTheNamedOne() {
        // a is at the bottom of the stack and d is on top.
        assertEquals(4, pm.getPageCount());
        assertTrue(pm.canGoBack());

        pm.back();
        assertTrue(d.isFinishing());
        assertSame(c, pm.getCurrentPage());

        pm.backTo("a");
        assertTrue(b.isFinishing() && c.isFinishing());
        assertSame(a, pm.getCurrentActivity());

        d = HybridPages.open("d");
        // After d is reopened, back("d") leaves only a, and a single page cannot go back.
        pm.back("d");
        assertEquals(1, pm.getPageCount());
        assertFalse(pm.canGoBack());
    }

    @Test
    public void hiddenPagesLeaveTheStackAndComeBack() {
        // The count drops from 4 to 3, yet pageIsCreated still finds b by id and class.
        pm.hidePage(b);
        assertEquals(3, pm.getPageCount());
        assertTrue(pm.isHiddenPage(b));
        assertSame(b, pm.pageIsCreated("b", Page.class));

        pm.showPage("b");
        assertSame(b, pm.getCurrentPage());
        assertSame(b, pm.getPageInstance(BaseActivity.class));
        assertTrue(pm.isCachedPage(a));
    }

    @Test
    public void anAppContainerIsLeftAsAWhole() {
        // The second back leaves c open, because inside the container back stops at its first
        // page. Only exitNewAppStatus finishes c and makes b current.
        pm.entryNewAppStatus(2); // c and d belong to the app just entered
        pm.back();
        pm.back();
        assertTrue(d.isFinishing());
        assertFalse(c.isFinishing());

        pm.exitNewAppStatus();
        assertTrue(c.isFinishing());
        assertSame(b, pm.getCurrentPage());
    }
}
