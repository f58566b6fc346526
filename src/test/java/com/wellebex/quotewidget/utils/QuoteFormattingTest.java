/*
 * Calls the static formatting and lookup methods of QWFormatUtils, QWColorUtils and QWQuoteBase
 * with sample values and checks the exact strings and constants they return. QWQuoteBase keeps its
 * market tables in static maps. clearMarkets therefore empties them after every test, and the
 * table test also calls it midway so that later values can only come from the saved files. Those
 * files go to a TemporaryFolder, which JUnit deletes after each test.
 */
package com.wellebex.quotewidget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.quotewidget.QuoteSamples;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.TradeTime;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** Formatting and classification: QWFormatUtils, QWColorUtils, QWQuoteBase. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFormattingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after each test because the static maps outlive the test instance and would otherwise
     * leak into the next test.
     */
    @After
    public void clearMarkets() {
        QWQuoteBase.sMarketItem.clear();
        QWQuoteBase.sMarketTypeMap.clear();
    }

    @Test
    public void formatsPricesNumbersVolumesAndTimes() {
        Stock stock = QuoteSamples.stock();
        assertEquals("10.30", QWFormatUtils.formatPrice(stock, 10.3f));
        // A zero price shows as "--" rather than as a number.
        assertEquals("--", QWFormatUtils.formatPrice(stock, 0));
        // Large values are divided by their unit and rounded to two places: 123456 / 10000 =
        // 12.3456 gives 12.35万, and 2e11 / 1e11 gives 2.00千亿.
        assertEquals("12.35万", QWFormatUtils.formatBigNumber(123456));
        assertEquals("-1.50亿", QWFormatUtils.formatBigNumber(-1.5e8f));
        assertEquals("2.00千亿", QWFormatUtils.formatBigNumber(2e11f));
        assertEquals("--", QWFormatUtils.formatBigDouble(0));
        // The fraction is scaled by 100: 0.12345 becomes 12.35%.
        assertEquals("12.35%", QWFormatUtils.formatPercent(0.12345f));
        assertEquals("12.35万手", QWFormatUtils.formatStockVolume(stock, 123456));
        assertEquals("09:30", QWFormatUtils.formatTime(930));
        // Parses the other way: 1.23 × 100000000 = 123000000.
        assertEquals(123000000L, QWFormatUtils.stringAmountReturnLNumberValue("1.23亿"));
        // the colours may have been set from the main GMU's style by the app
        assertEquals(QWColorUtils.COLOR_RED, QWColorUtils.getColor(11f, 10f));
        assertEquals(QWColorUtils.COLOR_GREEN, QWColorUtils.getColor(9f, 10f));
        // A price of 0 gives white whatever the reference price.
        assertEquals(QWColorUtils.COLOR_WHITE, QWColorUtils.getColor(0f, 10f));
    }

    @Test
    public void unitsKeepEveryDigitBeforeTheCut() {
        // The value is scaled by its unit and rounded to the requested places: "12345" gives
        // 1.2345, shown as 1.23, and "123456" gives 12.3456, shown as 12.35; values below 10000
        // get no unit.
        assertEquals("1.23亿", QWFormatUtils.numberToStringWithUnit("123456789", 2));
        assertEquals("1.23万", QWFormatUtils.numberToStringWithUnit("12345", 2));
        assertEquals("12.35万", QWFormatUtils.numberToStringWithUnit("123456", 2));
        assertEquals("1234.50", QWFormatUtils.numberToStringWithUnit("1234.5", 2));
        assertEquals("1234.57", QWFormatUtils.numberToStringWithUnit("1234.5678", 2));
        // With 4 places, 1.2345678 rounds to 1.2346.
        assertEquals("1.2346万", QWFormatUtils.numberToStringWithUnit("12345.678", 4));
        // The second variant accepts a grouping comma in the input.
        assertEquals("1.23万", QWFormatUtils.numberToStringWithUnit2("12,345", 2));
    }

    @Test
    public void tickTimesOfSevenToNineDigits() {
        // Nine digits read as HHMMSSmmm; with eight or seven digits the hour has one digit and the
        // trailing fraction is shorter, as the two 09:23:45 cases show; null gives all zeros.
        assertEquals("09:23:45", QWFormatUtils.formatZhubiTime("92345790"));
        assertEquals("09:23:45", QWFormatUtils.formatZhubiTime("9234578"));
        assertEquals("10:30:12", QWFormatUtils.formatZhubiTime("103012345"));
        assertEquals("00:00:00", QWFormatUtils.formatZhubiTime(null));
        assertEquals("9:30:1290", QWFormatUtils.formatFenbiTime("93012905"));
    }

    @Test
    public void sortKeysAndNames() {
        assertEquals(QWQuoteBase.SORT.INSIDE, QWQuoteBase.getSortType("COL_INSIDE"));
        // An unknown column name falls back to PRICE_CHANGE_PERCENT.
        assertEquals(QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, QWQuoteBase.getSortType("COL_UNKNOWN"));
        // The lookup also accepts the lower-case name.
        assertEquals(QWQuoteBase.SORT_KEY.CURRENT, QWQuoteBase.sortNametoSortIntvalue("col_current"));
        assertEquals("现手", QWQuoteBase.sortNametoChineseName("COL_CURRENT"));
        assertEquals("内盘", QWQuoteBase.getFieldText("COL_INSIDE"));
        assertTrue(QWQuoteBase.isSupportSort("COL_AMPLITUDE"));
        assertTrue(!QWQuoteBase.isSupportSort("COL_INSIDE"));
    }

    @Test
    public void classifiesParsesAndSerialisesStocks() {
        // parseStock splits the type and the code at the dash; a string without one gives null.
        Stock stock = QWQuoteBase.parseStock("XSHG.ESA-600000");
        assertEquals("600000", stock.getStockCode());
        // Serialising keeps only the part of the type before its first dot.
        assertEquals("XSHG-600000", QWQuoteBase.serializeStock(stock));
        assertEquals(QWQuoteBase.StockCategory.CN_STOCK, QWQuoteBase.getStockCategory(stock));
        assertEquals(QWQuoteBase.StockCategory.HK_STOCK, QWQuoteBase.getStockCategory(new Stock("00700", "XHKG.ES")));
        assertEquals(QWQuoteBase.StockCategory.FUTURE_STOCK, QWQuoteBase.getStockCategory(new Stock("IF2401", "CCFX.FF.IF")));
        assertEquals(Stock.ProductType.PRODUCT_INDEX, new Stock("000001", "XSHG.MRI").getProductType());
        assertTrue(QWQuoteBase.isFund(new Stock("510050", "XSHG.EM.ETF")));
        assertEquals(null, QWQuoteBase.parseStock("600000"));
        Stock marked = new Stock("600000", "XSHG.EU");
        marked.setSpecialMarker(QWQuoteBase.SpecialMark.SM_SH2HK | QWQuoteBase.SpecialMark.SM_CRD_BUY);
        assertEquals("[基, 通, 融]", QWQuoteBase.getBizFlags(marked).toString());
    }

    @Test
    public void defaultSessionsLastFourHours() {
        // With a null stock the default sessions apply, 240 minutes in all.
        assertEquals(240, QWQuoteBase.calculateOpenCloseTotalMinute(QWQuoteBase.getOpenCloseTradeTime(null)));
    }

    @Test
    public void marketTablesAreSavedAndLoadedBack() throws Exception {
        String items = new File(folder.getRoot(), "data_marketItem").getPath();
        String types = new File(folder.getRoot(), "data_market_type").getPath();
        // Loads from the two paths before anything is saved; saveMarketInfos(null) below gets no
        // path of its own, so the round trip depends on these paths.
        QWQuoteBase.loadMarketInfos(items, types);
        Market market = new Market();
        market.setMarketCode("XSHG");
        market.setTradeDate(20240105);
        market.setTimeZoneCode("CST");
        Market.TypeItem type = new Market.TypeItem();
        type.setMarketTypeCode("XSHG.ESA");
        type.setPricePrecision(3);
        type.setPriceUnit(1000);
        ArrayList<TradeTime> times = new ArrayList<>();
        times.add(new TradeTime(930, 1130));
        type.setTradeTimes(times);
        QWQuoteBase.sMarketItem.put("XSHG", market);
        QWQuoteBase.sMarketTypeMap.put("XSHG.ESA", type);
        QWQuoteBase.saveMarketInfos(null);
        // Empties the maps so the values asserted below can only come from the files.
        clearMarkets();

        QWQuoteBase.loadMarketInfos(items, types);
        // Precision 3 from the saved type turns 10.3 into 10.300.
        assertEquals("10.300", QWFormatUtils.formatPrice(QuoteSamples.stock(), 10.3f));
        // The lower-case type code finds the upper-case entry.
        assertEquals("CST", QWQuoteBase.getMarketTypeTimeZone("xshg.esa"));
        // The one saved session, 930 to 1130, is 120 minutes.
        assertEquals(120, QWQuoteBase.calculateOpenCloseTotalMinute(QWQuoteBase.getOpenCloseTradeTime(QuoteSamples.stock())));
        // XNAS.ES was not put into the tables here, yet it has a zone and a price unit.
        assertEquals("EST", QWQuoteBase.getMarketTypeTimeZone("XNAS.ES"));
        assertEquals(1000, QWQuoteBase.getPriceUnit("XNAS.ES"));

        File xml = folder.newFile("marketTypes.xml");
        try (FileWriter w = new FileWriter(xml)) {
            // loadMarketType is fed the element name typeTtem; its dtkValue and tag attributes are
            // read back below.
            w.write("<types><typeTtem name=\"XSHG.ESA\" h5Value=\"xshg.esa\" dtkValue=\"4353\" desc=\"沪A\" tag=\"SS\"/></types>");
        }
        QWQuoteBase.getMarketTypeArray().clear(); // the app may have loaded its own types already
        QWQuoteBase.loadMarketType(xml.getPath());
        assertEquals(4353, QWQuoteBase.getDTKMarketType("XSHG.ESA"));
        // The type's tag is appended to the code after a dot.
        assertEquals("600000.SS", QWQuoteBase.getDisplayCode(QuoteSamples.stock()));
    }
}
