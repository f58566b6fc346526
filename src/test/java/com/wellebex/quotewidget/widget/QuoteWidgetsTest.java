/*
 * Builds each quote widget on a Robolectric Activity, feeds it QuoteSamples data or hand-made
 * items, and checks the text, colours and visibility of its child views. GraphicsMode NATIVE makes
 * drawing run with real graphics. show measures, lays out and draws a widget at a fixed size, so
 * layout and onDraw paths run before the checks. Touches are sent as raw MotionEvents, and
 * callbacks are caught in one-element arrays or lists, since anonymous classes can only reach
 * final references. Level2Host stands in for the level 2 widget's host and records what it is
 * asked to do.
 */
package com.wellebex.quotewidget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.quotewidget.QuoteSamples;
import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Each widget shows what it is given, laid out and drawn under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteWidgetsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own fully set-up Activity,
     * used as the widgets' Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** measures, lays out and draws the view at the given size */
    static <V extends View> V show(V view, int width, int height) {
        // EXACTLY specs force the given size whatever the widget asks for, so sizes and positions
        // are the same on every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Drawing onto a bitmap of the same size runs each onDraw once.
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /**
     * The id must name a TextView under root, or the cast or the null view fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void quoteRowShowsEachDisplayType() {
        RealtimeViewModel vm = QuoteSamples.realtimeViewModel();
        // The three display types take the same view model, so all of them must show the same
        // name, price and change.
        for (String type : new String[]{QiiQuoteItemWidget.INDEXTILES, QiiQuoteItemWidget.LISTS, QiiQuoteItemWidget.BLOCKTILES}) {
            QiiQuoteItemWidget row = new QiiQuoteItemWidget(activity);
            row.setDisplayType(type);
            row.setRealtimeViewModel(vm, "COL_PRICE_CHANGE_PERCENT");
            show(row, 720, 120);
            assertEquals("浦发银行", text(row, R.id.stock_name));
            assertEquals("10.30", text(row, R.id.stock_price));
            // "3.00%" from the sample gets a plus sign, and the change of 0.30 shows as +0.30.
            assertEquals("+3.00%", text(row, R.id.quote_updown_percent));
            assertEquals("+0.30", text(row, R.id.quote_updown));
            assertEquals(QWColorUtils.COLOR_RED, color(row, R.id.quote_updown_percent));
        }
        QiiQuoteItemWidget turnover = new QiiQuoteItemWidget(activity);
        // This row is never passed to show; its texts are set when the view model is given.
        turnover.setDisplayType(QiiQuoteItemWidget.CUSTOM);
        vm.getRealtime().setTradeStatus(Realtime.TRADE_STATUS_HALT);
        turnover.setRealtimeViewModel(vm, "COL_CHANGE_HAND_RATIO");
        // While halted, the ratio column shows the halt text instead of a number.
        assertEquals("停牌", text(turnover, R.id.quote_updown_percent));
        vm.getRealtime().setTradeStatus(19);
        // Status 19, as in the sample, brings the ratio back to 1.23%.
        turnover.setRealtimeViewModel(vm, "COL_CHANGE_HAND_RATIO");
        assertEquals("1.23%", text(turnover, R.id.quote_updown_percent));

        QiiQuoteItemWidget future = new QiiQuoteItemWidget(activity);
        future.setDisplayType(QiiQuoteItemWidget.FUTURETILES);
        future.setFuctureShowName("股指期货");
        assertEquals("股指期货", future.getFutureTextView().getText().toString());

        QiiQuoteItemWidget hk = new QiiQuoteItemWidget(activity);
        hk.setDisplayType(QiiQuoteItemWidget.LISTS);
        RealtimeViewModel hkVm = QuoteSamples.realtimeViewModel();
        hkVm.getRealtime().setStock(new Stock("00700", "XHKG.ES"));
        // No column is given; for the HK stock the market tag is visible with its text, while the
        // business icon stays hidden.
        hk.setRealtimeViewModel(hkVm, null);
        assertEquals("HK", text(hk, R.id.MyStockMarketTv));
        assertEquals(View.VISIBLE, hk.findViewById(R.id.MyStockMarketTv).getVisibility());
        assertEquals(View.GONE, hk.findViewById(R.id.MyStockBusiIcon1).getVisibility());
    }

    @Test
    public void tabBarShowsItsTabsAndRedPoint() {
        // Cleared first so this test starts from an empty "gmu" store, whatever an earlier run
        // left there.
        activity.getSharedPreferences("gmu", 0).edit().clear().commit();
        QiiButtonGroup bar = new QiiButtonGroup(activity);
        bar.addButton("自选", 1, 0, 0xFFFF0000, 0xFF000000);
        // The extra "true" argument is what shows the red point on this button.
        bar.addButton("行情", 2, 0, 0xFFFF0000, 0xFF000000, "true");
        show(bar, 720, 90);
        View second = bar.findViewById(2);
        assertEquals("行情", text(second, R.id.button_text));
        assertEquals(View.VISIBLE, second.findViewById(R.id.text_point).getVisibility());
        // Before any click the first button shows the first colour passed.
        assertEquals(0xFFFF0000, color(bar.findViewById(1), R.id.button_text));
        // Clicking the second button selects it: mButId becomes its id, its red point hides, it
        // takes the first colour, and the first button falls back to the second colour.
        second.performClick();
        assertEquals(2, bar.mButId);
        assertEquals(View.GONE, second.findViewById(R.id.text_point).getVisibility());
        assertEquals(0xFFFF0000, color(second, R.id.button_text));
        assertEquals(0xFF000000, color(bar.findViewById(1), R.id.button_text));
    }

    @Test
    public void realtimeHeadersShowTheirFields() {
        RealtimeViewModel vm = QuoteSamples.realtimeViewModel();
        String[] up = {"开盘", "最高", "成交量", "昨收", "最低", "换手率"};
        String[] down = {"成交额", "振幅", "内盘", "外盘", "每股收益", "市盈率"};
        // Takes labels for the upper and lower halves; each label's value is looked up from the
        // view model.
        QWStockRealtimeWidget header = new QWStockRealtimeWidget(activity, up, down, 3, true, true);
        header.initTextValueAndColor();
        header.setRealtimeViewModel(vm);
        show(header, 720, 600);
        assertEquals("10.30", text(header, R.id.hlsdb_quote_last));
        assertEquals("+0.30", text(header, R.id.hlsdb_quote_updown));
        assertEquals("+3.00%", text(header, R.id.hlsdb_quote_updown_percent));
        // B1 holds the first label and B2 its value; E3 and E4 hold the sixth label of the upper
        // half and its value.
        assertEquals("开盘", text(header, R.id.hlsdb_B1));
        assertEquals("10.05", text(header, R.id.hlsdb_B2));
        assertEquals("换手率", text(header, R.id.hlsdb_E3));
        assertEquals("1.23%", text(header, R.id.hlsdb_E4));
        // The amplitude from the lower half, (10.5 - 9.8) / 10 = 7.00%, shows in a grid cell.
        assertEquals("7.00%", text(header, R.id.gridview_text_2));
        assertEquals(QWColorUtils.COLOR_RED, color(header, R.id.hlsdb_quote_last));
        // getFieldValue maps a column name to its label, and getContent maps a label to the value
        // from the model.
        assertEquals("最高", QWStockRealtimeWidget.getFieldValue("COL_HIGH_PRICE"));
        assertEquals("10.50", QWStockRealtimeWidget.getContent("最高", vm));

        QWStockInfoLandscapeWidget landscape = new QWStockInfoLandscapeWidget(activity);
        landscape.setDisplayProperty(new String[]{"开盘", "最高", "最低"});
        landscape.setViewModel(vm, Integer.MIN_VALUE, Integer.MIN_VALUE);
        show(landscape, 1280, 200);
        assertEquals("浦发银行", text(landscape, R.id.stock_name));
        // The landscape header wraps the change percent in parentheses.
        assertEquals("(+3.00%)", text(landscape, R.id.quote_updown_percent));
        android.widget.GridView grid = landscape.findViewById(R.id.landscapeGridview);
        // The grid's third cell holds the third property, the low of 9.80.
        assertEquals("9.80", text(grid.getChildAt(2), R.id.value));
    }

    static void touch(View view, int action, float x, float y) {
        // The down time and the event time are the same instant, and the event is dispatched
        // straight to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void trendChartsDrawAndFocusOnLongPress() {
        // A one-element array, so the anonymous listener can write the index back.
        final int[] focus = {-1};
        QiiTrendWidget trend = new QiiTrendWidget(activity, 0xFF000000, 0xFFFF0000, 0xFFFFFFFF, 0xFFEEEEEE);
        trend.setTrendViewModel(QuoteSamples.trend(1));
        trend.setRealtimeViewModel(QuoteSamples.realtimeViewModel());
        TickViewModel ticks = new TickViewModel();
        ticks.setDealDetailsData(QuoteSamples.ticks(3));
        trend.setTickViewModel(ticks);
        trend.setTrendEvent(new QwTrendViewTouchable.ITrendEvent() {
            public void onFocus(int index, TrendViewModel vm, QwTrendViewTouchable view) {
                focus[0] = index;
            }

            public void onUnFocus(TrendViewModel vm, QwTrendViewTouchable view) {
                focus[0] = -2;
            }
        });
        show(trend, 1080, 600);
        QwTrendViewTouchable chart = trend.getTrendView();
        // A down at the chart's centre followed by a long click focuses a point near the middle of
        // the day's 240 minutes, so the index falls between 100 and 140.
        touch(chart, MotionEvent.ACTION_DOWN, chart.mTrendChartRect.centerX(), 100);
        chart.performLongClick();
        assertTrue(focus[0] > 100 && focus[0] < 140);
        show(trend, 1080, 600);
        // Releasing ends the focus, and the listener records -2.
        touch(chart, MotionEvent.ACTION_UP, chart.mTrendChartRect.centerX(), 100);
        assertEquals(-2, focus[0]);
        assertEquals(0xFFFF0000, color(trend, R.id.button_text)); // the selected tab takes the selected colour

        // Switching to the deal detail tab and showing the widget again fills the tick list.
        trend.findViewById(R.id.hlsdlg_qii_bar_deal_detail_button).performClick();
        show(trend, 1080, 600);
        View firstTick = trend.getTradeDetailList().getChildAt(0);
        assertEquals("09:30", text(firstTick, R.id.quote_deal_time));
        assertEquals("10.20", text(firstTick, R.id.quote_deal_price));
        // The first tick's 10000 shares at 100 per hand show as 100.
        assertEquals("100", text(firstTick, R.id.quote_deal_volume));

        Qii5DayTrendWidget fiveDays = new Qii5DayTrendWidget(activity);
        fiveDays.setTrendViewModel(QuoteSamples.trend(5)); // the last day one minute short
        fiveDays.setRealtimeViewModel(QuoteSamples.realtimeViewModel());
        show(fiveDays, 1080, 600);
        // The total is 5 × 240 + 1 = 1201, while the sample supplies only 1199 points, so the
        // total is not the number of points given.
        assertEquals(5 * 240 + 1, fiveDays.getmQwTrendView().mTotalCount);
        assertEquals("10.29", text(fiveDays.getBidOfferList(), R.id.hlsdb_quotre_bid_price1));
        // Sell level 5 holds 10000 shares, 100 hands.
        assertEquals("100", text(fiveDays.getBidOfferList(), R.id.hlsdb_quotre_offer_volume5));

        Qii5DayTrendLandscapeWidget landscape = new Qii5DayTrendLandscapeWidget(activity, 0xFF000000, 0xFFFF0000, 0xFFFFFFFF, 0xFFEEEEEE);
        landscape.setTrendViewModel(QuoteSamples.trend(5));
        show(landscape, 1280, 600);
        assertEquals(0xFFFF0000, color(landscape, R.id.button_text));
        QiiTrendLandscapeWidget oneDay = new QiiTrendLandscapeWidget(activity, 200, 60, 0xFFFFFFFF, 0xFFEEEEEE);
        oneDay.setTrendViewModel(QuoteSamples.trend(1));
        show(oneDay, 1280, 600);
        // The one-day landscape widget's deal detail button shows its text in 0xFF494949, a colour
        // that none of the constructor arguments carries.
        assertEquals(0xFF494949, color(oneDay.findViewById(R.id.hlsdlg_qii_bar_deal_detail_button), R.id.button_text));
    }

    @Test
    public void futuresBidOfferListShowsBuyAndSellOne() {
        RealtimeViewModel vm = QuoteSamples.realtimeViewModel();
        // For this futures stock the list shows only buy 1 and sell 1, in the fifth and fourth
        // offer rows.
        vm.getRealtime().setStock(new Stock("IF2401", "CCFX.FF.IF"));
        QiiStockBidOfferListWidget list = new QiiStockBidOfferListWidget(activity);
        list.setData(vm);
        show(list, 400, 400);
        assertEquals("10.29", text(list, R.id.hlsdb_quotre_offer_price5)); // 买1
        // The buy 1 volume of 1000 is shown as given, not divided into hands.
        assertEquals("1000", text(list, R.id.hlsdb_quotre_offer_volume5));
        assertEquals("10.30", text(list, R.id.hlsdb_quotre_offer_price4)); // 卖1
        // The first bid row is INVISIBLE rather than GONE, so it still takes its space in the
        // layout.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.hlsdb_quotre_bid1_tr).getVisibility());
        final String[] picked = {null};
        list.setOnPriceSelected(new QiiStockBidOfferListWidget.IOnPriceSelected() {
            public void onPriceSelected(String price) {
                picked[0] = price;
            }
        });
        // Clicking the sell 1 row reports its price through the listener.
        list.findViewById(R.id.hlsdb_quotre_offer4_tr).performClick();
        assertEquals("10.30", picked[0]);
    }

    @Test
    public void levelOneShowsLaddersAndBothTickColumns() {
        QiiLevel1Widget level1 = new QiiLevel1Widget(activity, QuoteSamples.stock());
        level1.setRealtime(QuoteSamples.realtime());
        // Six ticks are split over two columns.
        level1.setTickData(QuoteSamples.ticks(6));
        show(level1, 720, 800);
        ViewGroup buy = level1.findViewById(R.id.buy_five_list);
        assertEquals("买一", text(buy.getChildAt(0), R.id.title));
        assertEquals("10.29", text(buy.getChildAt(0), R.id.price));
        // Buy level 5 holds 5000 shares, 50 hands.
        assertEquals("50", text(buy.getChildAt(4), R.id.amount));
        ViewGroup left = level1.findViewById(R.id.fenbi_left_list);
        ViewGroup right = level1.findViewById(R.id.fenbi_right_list);
        assertEquals("09:30:00", text(left.getChildAt(0), R.id.time));
        assertEquals("10.20", text(left.getChildAt(0), R.id.price));
        // The right column starts at tick 4 (10.20 + 0.04); its second row is tick 5, whose 60000
        // shares show as 600 hands, and its third row is blank.
        assertEquals("10.24", text(right.getChildAt(0), R.id.price));
        assertEquals("600", text(right.getChildAt(1), R.id.amount));
        assertEquals("", text(right.getChildAt(2), R.id.price));
        // Tick 5 has trade flag 1, and its amount shows in red.
        assertEquals(QWColorUtils.COLOR_RED, color(right.getChildAt(1), R.id.amount));
        // Null tick data brings up the no-data view.
        level1.setTickData(null);
        assertEquals(View.VISIBLE, level1.findViewById(R.id.hlsdb_nodata).getVisibility());
    }

    /** the host's side of level 2: records what the widget asks for */
    static class Level2Host implements QiiLevel2Widget.ILevel2Widget {
        final ArrayList<String> calls = new ArrayList<>();
        QiiLevel2LandscapeWidget landscape;

        public void login() { calls.add("login"); }
        public void order() { calls.add("order"); }
        public void renew() { calls.add("renew"); }
        public void updateWidgetColor(QiiLevel2Widget widget) { }
        public void updateInfoColor(TextView view, TextView view1, TextView view2) { }
        public void haveToBuy() { calls.add("haveToBuy"); }
        public void haveToRenew() { calls.add("haveToRenew"); }
        public void landspaceCallback(QiiLevel2LandscapeWidget landscapeWidget) { landscape = landscapeWidget; }
        public boolean isStockDetailLandscapeActivity() { return false; }
        public void continueUse(boolean continueUseFlag) { calls.add("continue"); }
        /**
         * Records the prefix passed, not a fixed name.
         */
        public void enterBuyLevel2Page(android.content.Context context, String prefix) { calls.add(prefix); }
    }

    @Test
    public void levelTwoShowsItsStatesThenLaddersQueuesAndTicks() {
        QiiLevel2Widget level2 = new QiiLevel2Widget(activity);
        Level2Host host = new Level2Host();
        level2.setInterface(host);
        // With no login the button offers login, and clicking it calls the host's login.
        level2.changeLevel2WidgetShow(QiiLevel2Widget.LEVEL2_STATUS_NO_LOGIN, null);
        assertEquals("登录", text(level2, R.id.hlsdb_Level2processBtn));
        level2.findViewById(R.id.hlsdb_Level2processBtn).performClick();
        level2.setUserNickName("张三");
        // The expiry string is given without separators and shown with dashes in the message.
        level2.changeLevel2WidgetShow(QiiLevel2Widget.LEVEL2_STATUS_CHECK_AUTH_NO_RENEW, "20240131");
        assertEquals("亲爱的张三\n您的Level2权限已于2024-01-31到期", text(level2, R.id.hlsdb_Level2processInfoTv02));
        // In this state the button calls renew and the already-bought text calls haveToRenew,
        // hence the order asserted below.
        level2.findViewById(R.id.hlsdb_Level2processBtn).performClick();
        level2.findViewById(R.id.hlsdb_level2_already_txt).performClick();
        assertEquals("[login, renew, haveToRenew]", host.calls.toString());

        // Opens the popup; its continue button calls continueUse and shows the portrait data view.
        level2.remainingDaysNotification(activity, QuoteSamples.stock(), "2024-02-01");
        level2.mLevel2PopupWindow.findViewById(R.id.hlsdb_continueButton).performClick();
        assertEquals(View.VISIBLE, level2.findViewById(R.id.hlsdb_Level2DataPortraitWidget).getVisibility());
        level2.setRealtime(QuoteSamples.realtime());
        // As asserted below, the first theme colour becomes the background of the per-buy total,
        // the second the text of the sell total, and the third the background of the buy list
        // label.
        level2.setTheme(0xFF111111, 0xFF222222, 0xFF333333, 0xFF444444, 0xFF555555, 0xFF666666);
        level2.findViewById(R.id.hlsdb_zhubi_detail_title_iv).performClick();
        level2.setZhubiData(QuoteSamples.ticks(12));
        show(level2, 720, 1400);
        assertEquals("[login, renew, haveToRenew, continue]", host.calls.toString());
        ViewGroup sell = level2.findViewById(R.id.sell_list);
        // Ten rows, though the sample fills only five sell levels.
        assertEquals(10, sell.getChildCount());
        assertEquals("卖一", text(sell.getChildAt(0), R.id.title));
        assertEquals("10.30", text(sell.getChildAt(0), R.id.price));
        // Sell 1's entrust count of 4.
        assertEquals("4笔", text(level2, R.id.hlsdb_level2_portrait_total_sell));
        // Sell 1 has 2000 shares in 4 entrusts at 100 per hand: 2000 / 4 / 100 = 5.00 hands per
        // order.
        assertEquals("5.00手/笔", text(level2, R.id.hlsdb_level2_portrait_sell_perhand));
        assertTrue(text(level2, R.id.hlsdb_buylist_tv).startsWith("3 "));
        assertEquals(0xFF333333, ((ColorDrawable) level2.findViewById(R.id.hlsdb_buylist_tv).getBackground()).getColor());
        assertEquals(0xFF222222, color(level2, R.id.hlsdb_level2_portrait_total_sell));
        assertEquals(0xFF111111, ((ColorDrawable) level2.findViewById(R.id.hlsdb_level2_portrait_total_perbuy).getBackground()).getColor());
        ViewGroup zhubiLeft = level2.findViewById(R.id.zhubi_left_list);
        assertEquals(View.VISIBLE, level2.findViewById(R.id.hlsdb_zhubi_detail).getVisibility());
        // With 12 ticks, the ninth row of the left column holds the first tick at 10.20, and the
        // row above it is blank.
        assertEquals("", text(zhubiLeft.getChildAt(7), R.id.price));
        assertEquals("10.20", text(zhubiLeft.getChildAt(8), R.id.price));

        // The landscape widget reaches the test through the host's landspaceCallback.
        level2.showLevel2LandspaceData(QuoteSamples.stock());
        host.landscape.setRealtime(QuoteSamples.realtime());
        host.landscape.setTrendViewModel(QuoteSamples.trend(1));
        show(host.landscape, 1280, 700);
        // These counts match the first queues, one sell order and two buy orders, not the entrust
        // count of 4.
        assertEquals("1笔", text(host.landscape, R.id.hlsdb_level2_totalsell1));
        assertEquals("2笔", text(host.landscape, R.id.hlsdb_level2_totalbuy1));
    }

    @Test
    public void fundNetWorthChartParsesAndDrawsItsSeries() throws Exception {
        QiiFundNetWorthWidget fund = new QiiFundNetWorthWidget(activity);
        fund.setViewType(true);
        fund.setStock(new Stock("510050", "XSHG.EM.ETF"));
        // The JSON lists the three values newest first.
        fund.parserFundNetWorth(new org.json.JSONObject("{\"data\":[{\"20203001\":[{\"510050.\":["
                + "{\"unit_nv\":\"2.61\",\"end_date\":\"2024-03-01 00:00:00\"},"
                + "{\"unit_nv\":\"2.55\",\"end_date\":\"2024-02-01 00:00:00\"},"
                + "{\"unit_nv\":\"2.58\",\"end_date\":\"2024-01-02 00:00:00\"}]}]}]}"));
        show(fund, 720, 400);
        QwFundNetWorthView chart = (QwFundNetWorthView) fund.getChildAt(0);
        assertEquals(3, chart.mViewModel.getFundNetWorthCount());
        // The chart's model holds them in reverse, so item 0 is the oldest, 2.58.
        assertEquals(2.58f, chart.mViewModel.getFundNetWorthItem(0).getUnitNetValue(), 0); // oldest first
        // Once the data is parsed, the widget no longer asks for more.
        assertTrue(!fund.isNeedLoadFundNetWorthData());
    }

    @Test
    public void moneyFlowRingAndBarsShowTheShares() throws Exception {
        QiiStockMoneyFlowWidget flow = new QiiStockMoneyFlowWidget(activity, null);
        show(flow, 720, 700);
        // Before any data the total is zero, and 0 formats as 0.0%.
        assertEquals("0.0%", flow.formatPercent(0));
        // The eight amounts sum to 300 + 100 + 200 + 200 + 100 + 0 + 50 + 50 = 1000, so 300 is
        // 30.0%.
        flow.setMoneyFlowData(new org.json.JSONArray("[[300,100],[200,200],[100,0],[50,50]]"),
                new org.json.JSONArray("[\"super\",\"large\",\"medium\",\"little\"]"));
        show(flow, 720, 700);
        assertEquals("30.0%", flow.formatPercent(300));
        assertEquals(720, flow.getMeasuredWidth());
    }

    @Test
    public void stockInfoPanelsShowProfileHoldersAndFinancials() {
        com.wellebex.quotewidget.item.StockMeansInfoData means = new com.wellebex.quotewidget.item.StockMeansInfoData();
        means.setChi_name("上海浦东发展银行股份有限公司");
        means.setCapitalStockTotal("29352080397");
        ArrayList<com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder> holders = new ArrayList<>();
        com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder holder = new com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder();
        holder.setShLst("上海国际集团有限公司");
        holder.setPctOfTotalShares("21.57");
        holders.add(holder);
        means.setTenShareHolderLists(holders);
        com.wellebex.quotewidget.viewmodel.StockMeansInfoViewModel meansVm = new com.wellebex.quotewidget.viewmodel.StockMeansInfoViewModel();
        meansVm.setMeansData(means);
        QiiStockInfoMeansWidget meansWidget = new QiiStockInfoMeansWidget(activity);
        meansWidget.setStockMeansInfoData(meansVm, true);
        show(meansWidget, 720, 1000);
        // 29352080397 / 100000000 = 293.52, the same figure the view model gives.
        assertEquals("293.52亿股", text(meansWidget, R.id.hlsdb_capital_stock_total_value));
        // The holder table's first row; its second cell holds the percentage.
        ViewGroup holderRow = (ViewGroup) ((ViewGroup) meansWidget.findViewById(R.id.hlsdb_ten_share_holder_value_tl)).getChildAt(0);
        assertEquals("21.57%", ((TextView) holderRow.getChildAt(1)).getText().toString());

        com.wellebex.quotewidget.item.StockFinalInfoData fin = new com.wellebex.quotewidget.item.StockFinalInfoData();
        fin.setEps("0.95");
        fin.setEbitps("1.40");
        fin.setTotalAssets("8654321000000");
        com.wellebex.quotewidget.viewmodel.StockFinalInfoViewModel finVm = new com.wellebex.quotewidget.viewmodel.StockFinalInfoViewModel();
        finVm.setFinalData(fin);
        QiiStockInfoFinalsWidget finals = new QiiStockInfoFinalsWidget(activity);
        finals.setStockMeansInfoData(finVm);
        show(finals, 720, 800);
        assertEquals("0.95", text(finals, R.id.hlsdb_eps_value));
        assertEquals("86.54千亿", text(finals, R.id.hlsdb_total_assets_value));
        // Net assets per share was never set, so it shows "--".
        assertEquals("--", text(finals, R.id.hlsdb_naps_value));
    }

    @Test
    public void focusStripsShowLabelsValuesAndWeekday() {
        QiiFocusInfoPorlraitWidget portrait = new QiiFocusInfoPorlraitWidget(activity);
        String[] labels = {"时间", "价格", "均价", "涨跌", "涨幅", "成交量"};
        portrait.setLabels(labels);
        // The colour array is all zeros.
        portrait.setValues(new String[]{"2024/01/01", "10.30", "10.05", "+0.30", "+3.00%", "1000"}, new int[6]);
        show(portrait, 720, 200);
        // The weekday is derived from the first value.
        assertEquals("周一", text(portrait, R.id.qii_quote_focus_week));
        assertEquals("成交量", text(portrait, R.id.qii_quote_focus_info_label_6));
        // With six labels the first focus group is hidden; with two it is shown and the second
        // text view is hidden.
        assertEquals(View.GONE, portrait.findViewById(R.id.linear_focus_1).getVisibility());
        portrait.setLabels(new String[]{"时间", "价格"});
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.linear_focus_1).getVisibility());
        assertEquals(View.GONE, portrait.findViewById(R.id.textView_focus_2).getVisibility());

        QiiFocusInfoWidget strip = new QiiFocusInfoWidget(activity);
        // A null label hides that label's view, and the strip gets fewer values than labels.
        strip.setLabels(new String[]{"价格", null});
        strip.setValues(new String[]{"10.30"}, new int[]{QWColorUtils.COLOR_RED});
        show(strip, 1280, 60);
        assertEquals("10.30", text(strip, R.id.qii_quote_focus_info_value_1));
        assertEquals(View.GONE, strip.findViewById(R.id.qii_quote_focus_info_label_2).getVisibility());
    }

    /** taps the centre of a cell of the 4 x 4 (or 4 x 5) keys, which span the screen's width */
    static void tap(QwMultiKeyBoardView keyboard, int columns, int row, int column) {
        // The width is divided as an int first: 1080 px over 4 columns gives 270 px keys, so
        // column 0 is tapped at 135. The screen's width is used rather than the view's.
        float x = keyboard.getResources().getDisplayMetrics().widthPixels / columns * (column + 0.5f);
        // The height is also divided as an int, into four equal rows.
        float y = keyboard.getHeight() / 4 * (row + 0.5f);
        // A down followed by an up at the same point forms one tap.
        touch(keyboard, MotionEvent.ACTION_DOWN, x, y);
        touch(keyboard, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void keyboardTypesIntoTheSearchViewWhichListsResults() {
        QwSearchView search = new QwSearchView(activity);
        final ArrayList<String> typed = new ArrayList<>();
        search.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Logs the text after every change, including the delete and the clear.
            public void afterTextChanged(android.text.Editable s) { typed.add(s.toString()); }
        });
        show(search, 1080, 1920);
        QwMultiKeyBoardView keyboard = search.getStockSearchKeyboardView();
        // The keys at (0,0), (3,1) and (1,2) type 1, 0 and 6, in that order.
        tap(keyboard, 4, 0, 0);
        tap(keyboard, 4, 3, 1);
        tap(keyboard, 4, 1, 2);
        assertEquals("106", search.getStockSearchInputEt().getText().toString());
        // The key at row 0, column 3 deletes the last character.
        tap(keyboard, 4, 0, 3);
        assertEquals("10", search.getStockSearchInputEt().getText().toString());
        search.getListView().setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"600000 浦发银行", "601000 唐山港"}));
        // Shown again so the list creates child views for the new adapter.
        show(search, 1080, 1920);
        assertEquals("601000 唐山港", ((TextView) search.getListView().getChildAt(1)).getText().toString());
        search.getClearBtn().performClick();
        assertEquals("", search.getStockSearchInputEt().getText().toString());
        assertEquals("[1, 10, 106, 10, ]", typed.toString());
        // The key at row 3, column 2 hides the keyboard.
        tap(keyboard, 4, 3, 2);
        assertEquals(View.GONE, keyboard.getVisibility());

        keyboard.showKeyboard();
        // The AMOUNT layout has five columns, so the taps that follow use 5.
        search.changeKeyboard(QwMultiKeyBoardView.AMOUNT);
        show(search, 1080, 1920);
        tap(keyboard, 5, 0, 1);
        tap(keyboard, 5, 3, 1);
        // After these two taps the field holds 100.
        assertEquals("100", search.getStockSearchInputEt().getText().toString());
        // The key at row 1, column 4 clears the field.
        tap(keyboard, 5, 1, 4);
        assertEquals("", search.getStockSearchInputEt().getText().toString());
        search.changeKeyboard(QwMultiKeyBoardView.QWERT);
        // The QWERT layout is only laid out and drawn, with no checks.
        show(search, 1080, 1920);
    }

    @Test
    public void tabStripAndSwitchHandTheirChoiceToTheScreen() {
        QwScrollNavigateView strip = new QwScrollNavigateView(activity, null);
        ArrayList<com.wellebex.quotewidget.item.RankHeader> headers = new ArrayList<>();
        // Each header pairs a label with the column name that is later handed to loadData.
        headers.add(new com.wellebex.quotewidget.item.RankHeader("沪深A股", "0"));
        headers.add(new com.wellebex.quotewidget.item.RankHeader("创业板", "1"));
        strip.setCustomTabMenuStyleEffectiv(true);
        strip.resetBigPic();
        strip.setCustomTabMenuColorValue("#ff0000");
        strip.setColumnHeader(headers);
        strip.buildScrollNavigateView();
        final String[] loaded = {null};
        strip.setCommonColumnHeaderListener(new QwScrollNavigateView.CommonColumnHeaderListener() {
            public void loadData(String columnName) {
                loaded[0] = columnName;
            }
        });
        show(strip, 720, 90);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        // Clicking the second tab passes its column name, "1", to the listener and gives that tab
        // the colour set above, which the first tab does not keep.
        tabs.getChildAt(1).performClick();
        assertEquals("1", loaded[0]);
        assertEquals(0xFFFF0000, color(tabs.getChildAt(1), R.id.hlqb_Key_Widget_NavigateView_TextView_Id));
        assertNotEquals(0xFFFF0000, color(tabs.getChildAt(0), R.id.hlqb_Key_Widget_NavigateView_TextView_Id));

        final SwitchView toggle = new SwitchView(activity, null);
        toggle.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            public void toggleToOn(View view) {
                loaded[0] = "on";
            }

            public void toggleToOff(View view) {
                loaded[0] = "off";
            }
        });
        // A new switch starts off, so the first click turns it on; after setOpened(true), a click
        // turns it off.
        toggle.performClick();
        assertEquals("on", loaded[0]);
        toggle.setOpened(true);
        toggle.performClick();
        assertEquals("off", loaded[0]);
    }
}
