/*
 * Runs the app against the replacement app server through Phone. QuoteFunctions sets the server's
 * answers: the latest and lowest version and the Level-2 reply. The version check runs only when
 * onResume follows a home key press; a newer version offers an update, and a raised lowest version
 * forces one. The second test covers the QuoteUtils refresh time, market filters, the Level-2
 * check on a widget, and the progress and notice dialogs.
 */
package com.wellebex.quotationbase.utils;

import static com.wellebex.quotationbase.QuoteServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.application.base.Phone;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotationbase.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import replacement.AppServer;
import replacement.QuoteFunctions;

/** The version check when the app comes back, the quote settings, market filters, the Level-2 check, the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
	private AppServer server;
	private QuoteFunctions functions;
	private Activity top;

	@Before
	public void setUp() throws Exception {
		server = new AppServer();
		functions = new QuoteFunctions(server);
		Phone.useServers(server);
		top = Phone.start();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private void backFromHome() {
		// The broadcast with reason "homekey" marks the app as sent to the background. idle lets
		// the receiver run first; without it onResume would see an app that never left.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Phone.idle();
		BackgroundCheck.onResume(top);
	}

	private static AlertDialog dialogTitled(String title) throws InterruptedException {
		// The dialog appears only after the server replies, hence the polling. Matching the title
		// keeps an older dialog with another title from being returned.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test(timeout = 60000)
	public void checksTheVersionWhenTheAppComesBack() throws Exception {
		// resumed without having gone to the background: no check
		BackgroundCheck.onResume(top);
		Phone.idle();
		// The version check is the request with query funcNo=10001.
		assertTrue(server.requests().stream().noneMatch(r -> "funcNo=10001".equals(r.query)));

		functions.latestVersion = "1.0.2";
		backFromHome();
		AlertDialog update = dialogTitled("有新版本");
		// The last request's JSON body reports the platform as "android".
		assertEquals("android", new JSONObject(server.requests().get(server.requests().size() - 1).body).getString("sys"));
		// Confirming the update opens the configured download URL with ACTION_VIEW.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(top.getString(R.string.hlqb_qii_apk_download_url), download.getDataString());

		functions.lowestVersion = "1.0.2";
		backFromHome();
		AlertDialog tooOld = dialogTitled("当前版本过低");
		// The forced-update dialog cannot be dismissed by back or an outside touch, and even its
		// negative button starts the download intent.
		assertFalse(shadowOf(tooOld).isCancelable());
		tooOld.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test(timeout = 60000)
	public void quoteSettingsFiltersLevel2CheckAndDialogs() throws Exception {
		QuoteUtils.setRefreshTime(3);
		// 3 reads back as 5, so short intervals are raised to 5. -1 and 15 are kept as given.
		assertEquals(5, QuoteUtils.getRefreshTime());
		QuoteUtils.setRefreshTime(-1);
		assertEquals(-1, QuoteUtils.getRefreshTime());
		QuoteUtils.setRefreshTime(15);
		assertEquals(15, QuoteUtils.getRefreshTime());

		GmuConfig config = new GmuConfig(new JSONObject("{\"config\":{\"filters\":[{\"title\":\"沪市\",\"markets\":[\"XSHG.ESA\",\"XSHG.MRI\"]},"
				+ "{\"title\":\"深市\",\"markets\":[\"XSHE.ESA\"]}]}}"));
		ArrayList<HashMap<String, String>> filters = QuoteUtils.getMarketFilterParser(config);
		// The markets of a filter are joined with commas into one string.
		assertEquals("XSHG.ESA,XSHG.MRI", filters.get(0).get("markets"));
		ArrayList<RealtimeViewModel> models = new ArrayList<>();
		for (String[] stock : new String[][] {{"600570", "XSHG.ESA"}, {"000001", "XSHE.ESA"}}) {
			Realtime realtime = new Realtime();
			realtime.setStock(new Stock(stock[0], stock[1]));
			RealtimeViewModel model = new RealtimeViewModel();
			model.setRealtime(realtime);
			models.add(model);
		}
		// Only the models whose stock type appears in the comma list are kept; here XSHE.ESA keeps
		// 000001.
		List<RealtimeViewModel> shenzhen = QuoteUtils.filterMarketWithRealtimeViewModels(filters.get(1).get("markets"), models);
		assertEquals(1, shenzhen.size());
		assertEquals("000001", shenzhen.get(0).getStock().getStockCode());

		// Level-2 is paid: the check answers "not subscribed", an expired subscription shows its end
		QuoteUtils.initLevel2Handler();
		QiiLevel2Widget level2 = new QiiLevel2Widget(top);
		// The widget is attached to the activity so its text views render and Phone.texts can read
		// them.
		top.addContentView(level2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		QuoteUtils.level2UserAuth(top, level2, new Stock("600570", "XSHG.ESA"));
		waitFor(() -> Phone.texts(level2).contains("立即抢Level2"));
		// result_no 2 with an end_date of 20231231 is shown as "2023-12-31到期".
		functions.level2Answer = new JSONObject().put("result_no", 2).put("end_date", "20231231");
		QuoteUtils.level2UserAuth(top, level2, new Stock("600570", "XSHG.ESA"));
		waitFor(() -> Phone.texts(level2).stream().anyMatch(t -> t.contains("2023-12-31到期")));

		QIINotificationHelper.showProgressDilalog(top, "正在查询", false);
		Phone.idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("正在查询", ((TextView) progress.findViewById(R.id.qii_msg_loadding_clew)).getText().toString());
		// Dismissing takes no dialog argument, so the helper keeps the one it showed.
		QIINotificationHelper.dismissProgressDialog();
		assertFalse(progress.isShowing());

		QIINotificationHelper.showSystemNotificationDialog(top, "系统维护中");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("系统维护中", ((TextView) notice.findViewById(R.id.system_notification_content)).getText().toString());
		// The notice's button closes the dialog.
		notice.findViewById(R.id.system_notification_button).performClick();
		assertFalse(notice.isShowing());
	}
}
