/*
 * Builds view models from QuoteSamples items and checks the strings and numbers their getters
 * derive, working through the sample's values. RealtimeViewModel covers the snapshot and its edge
 * cases, FundNetWorthViewModel covers ranges and dates, the stock info models cover profile and
 * financial figures, and RankViewData covers the rank table's cell values and colours. Fields that
 * were never set show as "--" or as an empty string.
 */
package com.wellebex.quotewidget.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellebex.quotewidget.QuoteSamples;
import com.wellebex.quotewidget.item.FinancialItem;
import com.wellebex.quotewidget.item.RankViewData;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockFinalInfoData;
import com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.item.StockMeansInfoData;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

/** View models turning items into the strings the widgets show, and the rank table's column values. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {

    @Test
    public void realtimeViewModelShowsTheSnapshot() {
        RealtimeViewModel vm = QuoteSamples.realtimeViewModel();
        FinancialItem financial = new FinancialItem();
        financial.setMarketValue("1.23亿");
        financial.setPE("6.50");
        // The financial item is attached to the realtime, which the view model reads through
        // getRealtime.
        vm.getRealtime().setFinancial(financial);
        assertEquals("600000", vm.getStock().getStockCode()); // taken from the realtime: callers set only that
        // 1234567 shares at 100 per hand are 12345.67 hands, rounded to 12346; getTotalVolume
        // returns the same figure as a number.
        assertEquals("12346手", vm.getTotalVolumeStr());
        assertEquals(12346, vm.getTotalVolume());
        assertEquals("1270.00万", vm.getTotalMoneyStr());
        // Amplitude is (high - low) / previous close: (10.5 - 9.8) / 10 = 7.00%.
        assertEquals("7.00%", vm.getAmplitude());
        assertEquals("1.23%", vm.getChangedHandRatio());
        // The sum of the five buy volumes: 1000 + 2000 + 3000 + 4000 + 5000 = 15000.
        assertEquals(15000, vm.getEntrustBuy());
        assertEquals("500手", vm.getCurrent());
        assertEquals("6.50", vm.getPE());
        // Parses the market value string: 1.23亿 is 1.23 × 100000000.
        assertEquals(123000000L, vm.getTotalMarketLongValue());
        // 100 matches the sample's hand; the empty model below also returns 100.
        assertEquals(100f, vm.getStocksPerHand(), 0);
    }

    @Test
    public void turnoverAndAmplitudeEdgeCases() {
        RealtimeViewModel vm = QuoteSamples.realtimeViewModel();
        Realtime rt = vm.getRealtime();
        rt.setTurnoverRatio(0);
        // A zero ratio still formats as 0.00% while trading.
        assertEquals("0.00%", vm.getChangedHandRatio());
        rt.setTradeStatus(Realtime.TRADE_STATUS_HALT);
        // Once halted the ratio shows as "--", and it stays so after the price is zeroed, as the
        // status is still halted.
        assertEquals("--", vm.getChangedHandRatio());
        rt.setNewPrice(0);
        assertEquals("--", vm.getChangedHandRatio());
        rt.setPreClosePrice(0);
        // With no previous close the amplitude has no base and shows ∞%; once the low is also 0 it
        // shows "--".
        assertEquals("∞%", vm.getAmplitude());
        rt.setLowPrice(0);
        assertEquals("--", vm.getAmplitude());
        RealtimeViewModel empty = new RealtimeViewModel();
        // A model with no realtime gives "--", a null stock and the default of 100 per hand.
        assertEquals("--", empty.getTotalVolumeStr());
        assertNull(empty.getStock());
        assertEquals(100f, empty.getStocksPerHand(), 0);
    }

    @Test
    public void fundNetWorthRangeAndLabels() {
        FundNetWorthViewModel vm = new FundNetWorthViewModel();
        StockFundNetWorth.Data data = new StockFundNetWorth.Data();
        float[] values = {1.02f, 1.10f, 0.98f};
        for (int i = 0; i < values.length; i++) {
            StockFundNetWorth.Item item = new StockFundNetWorth.Item();
            item.setUnitNetValue(values[i]);
            // The deprecated Date constructor counts years from 1900 and months from 0, so the
            // items fall on the 15th of three consecutive months.
            item.setEndDate(new Date(124, i, 15));
            data.getFundNetWorthItems().add(item);
        }
        vm.setFundNetWorthData(data);
        // A range wider than the data covers all three items.
        assertEquals(1.10f, vm.getMaxFundNetWorth(0, 120), 0);
        assertEquals(0.98f, vm.getMinFundNetWorth(0, 120), 0);
        // From index 1 with a count of 2, the range holds the 1.10 item.
        assertEquals(1.10f, vm.getMaxFundNetWorth(1, 2), 0);
        assertEquals("2024-02-15", vm.getDateString(1));
        // An index past the last item gives an empty string.
        assertEquals("", vm.getDateString(5));
        // One label per month in the range, oldest first.
        assertEquals("[2024-01, 2024-02, 2024-03]", java.util.Arrays.toString(vm.getFundNetWorthDatePoint(0, 3)));
    }

    @Test
    public void stockInfoViewModelsFormatProfileCapitalAndFinancials() {
        StockMeansInfoData means = new StockMeansInfoData();
        means.setChi_name("上海浦东发展银行股份有限公司");
        means.setCapitalStockTotal("29352080397");
        means.setCapitalStockCirculateARadio("95.5%");
        ArrayList<StockFinalInfoTenShareHolder> holders = new ArrayList<>();
        StockFinalInfoTenShareHolder holder = new StockFinalInfoTenShareHolder();
        holder.setShLst("上海国际集团有限公司");
        holder.setPctOfTotalShares("21.57");
        holders.add(holder);
        means.setTenShareHolderLists(holders);
        StockMeansInfoViewModel meansVm = new StockMeansInfoViewModel();
        meansVm.setMeansData(means);
        assertEquals("上海浦东发展银行股份有限公司", meansVm.getCompanyName());
        assertEquals("", meansVm.getCompanyIndustry());
        // 29352080397 / 100000000 = 293.52, shown in units of 亿 with the share suffix.
        assertEquals("293.52亿股", meansVm.getCapitalStockTotal());
        // The circulating A figure was never set while its ratio was, so only the ratio shows a
        // number.
        assertEquals("--", meansVm.getCapitalStockCirculateA());
        // The ratio is formatted again to two places: 95.5% becomes 95.50%.
        assertEquals("95.50%", meansVm.getCapitalStockCirculateARadio());
        assertEquals("21.57%", meansVm.getTenShareHolderLists(true).get(0).getPctOfTotalShares());

        StockFinalInfoData fin = new StockFinalInfoData();
        fin.setBasicEps("1.2345");
        fin.setTotalAssets("8654321000000");
        StockFinalInfoViewModel finVm = new StockFinalInfoViewModel();
        finVm.setFinalData(fin);
        // The EPS string is cut to two places: 1.2345 becomes 1.23.
        assertEquals("1.23", finVm.getBasicEps());
        assertEquals("--", finVm.getEps());
        // 8654321000000 / 100000000000 = 86.54 in units of 千亿.
        assertEquals("86.54千亿", finVm.getTotalAssets());
    }

    @Test
    public void rankColumnsTakeValueAndColourFromTheSnapshot() {
        RankViewData row = new RankViewData();
        row.setRealTimeViewModel(QuoteSamples.realtimeViewModel());
        // MIN_VALUE is passed for every colour argument except the name's own, so the other
        // colours asserted come from the snapshot.
        int min = Integer.MIN_VALUE;
        assertEquals("600000", row.getRankFieldValue(QWQuoteBase.SORT_KEY.STOCK_CODE, min, min, min).getValue());
        assertEquals("浦发银行", row.getRankFieldValue(QWQuoteBase.SORT_KEY.STOCK_NAME, 0xFF123456, min, min).getValue());
        // The name cell takes the colour passed for it.
        assertEquals(0xFF123456, row.getRankFieldValue(QWQuoteBase.SORT_KEY.STOCK_NAME, 0xFF123456, min, min).getColor());
        assertEquals("10.30", row.getRankFieldValue(QWQuoteBase.SORT_KEY.NEW_PRICE, min, min, min).getValue());
        // 10.30 is above the 10.00 previous close, so red; the low of 9.80 is below it, so green.
        assertEquals(QWColorUtils.COLOR_RED, row.getRankFieldValue(QWQuoteBase.SORT_KEY.NEW_PRICE, min, min, min).getColor());
        assertEquals(QWColorUtils.COLOR_GREEN, row.getRankFieldValue(QWQuoteBase.SORT_KEY.LOW_PRICE, min, min, min).getColor());
        // A rise gets an explicit plus sign.
        assertEquals("+3.00%", row.getRankFieldValue(QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT, min, min, min).getValue());
        assertEquals("500手", row.getRankFieldValue(QWQuoteBase.SORT_KEY.CURRENT, min, min, min).getValue());
        assertEquals("1.23%", row.getRankFieldValue(QWQuoteBase.SORT_KEY.CHANGE_HAND_RATIO, min, min, min).getValue());
        // A row with no view model shows "--".
        assertEquals("--", new RankViewData().getRankFieldValue(QWQuoteBase.SORT_KEY.NEW_PRICE, min, min, min).getValue());
    }
}
