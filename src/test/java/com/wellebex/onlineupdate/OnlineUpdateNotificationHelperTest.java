/*
 * Shows each dialog of OnlineUpdateNotificationHelper in turn on one Robolectric activity, reads
 * its text through the shadows and presses its buttons. Every button listener comes from click(),
 * which records a name in clicked. The last assertion therefore checks both which listeners fired
 * and the order they fired in. The main looper is idled after each press so that work posted to
 * the main thread runs before the next step.
 */
package com.wellebex.onlineupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.wellebex.gmubase.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialogs of the online update: message, system notice, progress, alert and confirm. */
@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateNotificationHelperTest {

    /**
     * The names of the listeners that fired, in the order they were pressed.
     */
    private final List<String> clicked = new ArrayList<>();

    private DialogInterface.OnClickListener click(final String name) {
        return (dialog, which) -> clicked.add(name);
    }

    private static void idle() {
        // Runs the tasks that are due now on the paused main looper without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDialogShowsItsTextAndAnswersItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OnlineUpdateNotificationHelper.showMessage(activity, "已是最新版本");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        OnlineUpdateNotificationHelper.showSystemNotificationDialog(activity, "系统维护通知");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("系统维护通知", ((TextView) notice.findViewById(R.id.system_notification_content)).getText().toString());
        notice.findViewById(R.id.system_notification_button).performClick();
        // Pressing the notice's own button closes it.
        assertFalse(notice.isShowing());

        // the progress shows after a second, unless dismissed before; without an activity nothing shows
        OnlineUpdateNotificationHelper.showProgressDilalog(null, "正在下载", false);
        OnlineUpdateNotificationHelper.showProgressDilalog(activity, "正在下载", true);
        idle();
        // With the clock not yet moved, the latest dialog is still the notice. So the progress
        // dialog is not shown yet, and the call with a null activity showed nothing at all.
        assertEquals(notice, ShadowDialog.getLatestDialog());
        // Moving the clock forward 1 s runs the delayed show, and the progress dialog becomes the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在下载", ((TextView) progress.findViewById(R.id.qii_msg_loadding_clew)).getText().toString());
        OnlineUpdateNotificationHelper.dismissProgressDialog();
        assertFalse(progress.isShowing());

        OnlineUpdateNotificationHelper.alert(activity, "发现新版本", click("alert"), "升级提示", "知道了");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(alert).getMessage().toString());
        // The negative button is the one that fires the listener passed to alert, which records
        // "alert".
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        OnlineUpdateNotificationHelper.confirm(activity, "升级", "现在升级?", "升级", click("yes"), "取消", click("no"));
        // In confirm, the positive button fires the first listener ("yes").
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        OnlineUpdateNotificationHelper.confirm(activity, "升级", "现在升级?", "升级", click("yes"), "取消", click("no"));
        // The negative button fires the second listener ("no").
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[alert, yes, no]", clicked.toString());
    }
}
