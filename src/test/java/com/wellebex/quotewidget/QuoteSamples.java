/*
 * Builds fresh item objects for one Shanghai stock with fixed numbers that the widget, view model
 * and formatting tests assert on, so a value changed here changes the expected strings there. Each
 * method creates new objects, so a test may alter what it gets without affecting another. realtime
 * nests the stock, trend nests both the stock and the realtime, and ticks nests the stock. The
 * private helpers build the price ladder levels and the entrust queues.
 */
package com.wellebex.quotewidget;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;

/** Items for one Shanghai stock, as the quote server would send them (tests and the README example). */
public final class QuoteSamples {

    /**
     * The previous close of 10 is the base that colours compare against: 10.3 above it shows red
     * and 9.8 below it green.
     */
    public static Stock stock() {
        Stock stock = new Stock("600000", "XSHG.ESA");
        stock.setStockName("浦发银行");
        stock.setPreClosePrice(10f);
        return stock;
    }

    /** 10.30 against 10.00, 1234567 shares in hands of 100, ladders 10.29..10.25 / 10.30..10.34 */
    public static Realtime realtime() {
        // The numbers are chosen for easy checks: the amplitude is (10.5 - 9.8) / 10 = 7.00%,
        // 1234567 shares at 100 per hand are 12345.67 hands, shown as 12346, and 12700000 of money
        // shows as 1270.00万.
        Realtime rt = new Realtime();
        rt.setStock(stock());
        rt.setPreClosePrice(10f);
        rt.setOpenPrice(10.05f);
        rt.setHighPrice(10.5f);
        rt.setLowPrice(9.8f);
        rt.setNewPrice(10.3f);
        rt.setPriceChange("0.30");
        rt.setPriceChangePrecent("3.00%");
        rt.setTotalVolume(1234567);
        rt.setTotalMoney(12700000f);
        rt.setHand(100);
        rt.setCurrent(500);
        rt.setTurnoverRatio(0.0123f);
        // Status 19 is the one the widget test restores after a halt to get the turnover ratio
        // back.
        rt.setTradeStatus(19);
        ArrayList<Realtime.PriceVolumeItem> buy = new ArrayList<>();
        ArrayList<Realtime.PriceVolumeItem> sell = new ArrayList<>();
        // Buy level i is 10.29 - 0.01i with 1000(i + 1) shares and sell level i is 10.30 + 0.01i
        // with 2000(i + 1), so the buy volumes sum to 15000 and sell level 5 holds 10000 shares,
        // 100 hands.
        for (int i = 0; i < 5; i++) {
            buy.add(level(10.29f - i * 0.01f, 1000 * (i + 1)));
            sell.add(level(10.30f + i * 0.01f, 2000 * (i + 1)));
        }
        // Only the first level on each side gets a queue, two orders on the buy side and one on
        // the sell side, while every level reports an entrust count of 4.
        buy.get(0).entrustQueue = queue(300, 700);
        sell.get(0).entrustQueue = queue(2000);
        rt.setBuyPriceList(buy);
        rt.setSellPriceList(sell);
        return rt;
    }

    public static RealtimeViewModel realtimeViewModel() {
        RealtimeViewModel vm = new RealtimeViewModel();
        vm.setRealtime(realtime());
        return vm;
    }

    /** minute points of the default sessions (240 minutes a day), the last day one minute short */
    public static TrendViewModel trend(int days) {
        StockTrend.Data data = new StockTrend.Data();
        for (int d = 0; d < days; d++) {
            // Each day has 240 points except the last, which has 239, so five days hold 4 × 240 +
            // 239 = 1199 points.
            int points = d == days - 1 ? 239 : 240;
            for (int m = 0; m < points; m++) {
                StockTrend.Item item = new StockTrend.Item();
                // The sine's argument runs on across days, so the price curve continues from one
                // day to the next and stays within 10 ± 0.3.
                item.setPrice(10f + (float) Math.sin((d * 240 + m) / 40.0) * 0.3f);
                item.setWavg(10.05f);
                item.setVol(1000 + m * 10);
                // Morning points count on from minute 570 and afternoon points from 780, in
                // minutes from midnight; m = 120 is the first afternoon point.
                int minute = m < 120 ? 570 + m : 780 + m - 120;
                // Packs the minute into HHMM: 570 gives 9 × 100 + 30 = 930 and 780 gives 1300.
                item.setTime(minute / 60 * 100 + minute % 60);
                // The day stamp counts up by one for each day.
                item.setDay5TrendDipPlayDate(20240101 + d);
                data.getItems().add(item);
            }
        }
        TrendViewModel vm = new TrendViewModel();
        vm.setStock(stock());
        vm.setRealtime(realtime());
        vm.setTrendData(data);
        return vm;
    }

    /** n ticks at 09:30:0x, 100 shares more each, alternately bought and sold */
    public static DealDetails ticks(int n) {
        ArrayList<StockTickItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            StockTickItem tick = new StockTickItem();
            // The time is HHMMSSmmm: 93000000 is 09:30:00.000, and each tick adds 1000, one
            // second.
            tick.setMinutes(93000000 + i * 1000);
            tick.setPrice(10.2f + i * 0.01f);
            // Tick i carries 10000(i + 1) shares, which is 100(i + 1) hands at 100 per hand.
            tick.setTotalVolume(100 * (i + 1) * 100);
            // The flags alternate between 0 and 1, starting with 0.
            tick.setTradeFlag(i % 2);
            list.add(tick);
        }
        DealDetails details = new DealDetails();
        details.setStock(stock());
        details.setPerHand(100);
        details.setDealDetails(list);
        return details;
    }

    private static Realtime.PriceVolumeItem level(float price, long volume) {
        Realtime.PriceVolumeItem item = new Realtime.PriceVolumeItem();
        item.price = price;
        item.volume = volume;
        // Every level reports 4 entrusts whatever its volume.
        item.entrustCount = 4;
        return item;
    }

    /**
     * Copies the given volumes in order into a new list.
     */
    private static ArrayList<Integer> queue(Integer... volumes) {
        ArrayList<Integer> list = new ArrayList<>();
        for (Integer v : volumes) {
            list.add(v);
        }
        return list;
    }
}
