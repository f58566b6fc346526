/*
 * Builds one screen of quote widgets under Robolectric at a fixed 360x740dp xhdpi configuration,
 * all fed from the same QuoteSamples data. The widgets are stacked in a vertical LinearLayout that
 * is never attached to the activity's window, so the test measures, lays out and draws it into a
 * bitmap by hand. Then it walks each widget's visible views to print their texts and saves the
 * bitmap as a PNG.
 */
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.QuoteSamples;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;
import com.wellebex.quotewidget.widget.QiiLevel1Widget;
import com.wellebex.quotewidget.widget.QiiQuoteItemWidget;
import com.wellebex.quotewidget.widget.QiiTrendWidget;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's example for the quotation widgets library: lays out a quote row, the realtime header,
 * the intraday chart with its bid/offer list and the level-1 panel for one stock, prints what they
 * show and writes target/quotewidget-example.png.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=QuoteWidgetExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class QuoteWidgetExample {

    /**
     * Runs the test class through JUnit so it can start as a plain main program; the exit code is
     * 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(QuoteWidgetExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showOneStock() throws Exception {
        // setup() takes the empty activity through create, start and resume, giving the widgets a
        // themed context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RealtimeViewModel realtime = QuoteSamples.realtimeViewModel();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);

        // The row takes its data from the shared realtime model together with the column key
        // passed alongside it.
        QiiQuoteItemWidget row = new QiiQuoteItemWidget(activity);
        row.setDisplayType(QiiQuoteItemWidget.LISTS);
        row.setRealtimeViewModel(realtime, "COL_PRICE_CHANGE_PERCENT");
        page.addView(row);

        QWStockRealtimeWidget header = new QWStockRealtimeWidget(activity, new String[]{"开盘", "最高", "成交量", "昨收", "最低", "换手率"},
                new String[]{"成交额", "振幅", "内盘", "外盘", "每股收益", "市盈率"}, 3, false, true);
        header.initTextValueAndColor();
        // The header reads the same realtime model as the row, so both show the same stock.
        header.setRealtimeViewModel(realtime);
        page.addView(header);

        // The chart draws on three models: the trend samples, the realtime quote and eight ticks.
        QiiTrendWidget trend = new QiiTrendWidget(activity, 0xFF494949, 0xFF3B7FED, Color.WHITE, 0xFFF4F4F4);
        trend.setTrendViewModel(QuoteSamples.trend(1));
        trend.setRealtimeViewModel(realtime);
        TickViewModel ticks = new TickViewModel();
        ticks.setDealDetailsData(QuoteSamples.ticks(8));
        trend.setTickViewModel(ticks);
        // The only child given a fixed height, 600 px; the others get the vertical default of full
        // width and wrapped height.
        page.addView(trend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));

        // The level-1 panel takes the raw samples directly instead of view models.
        QiiLevel1Widget level1 = new QiiLevel1Widget(activity, QuoteSamples.stock());
        level1.setRealtime(QuoteSamples.realtime());
        level1.setTickData(QuoteSamples.ticks(8));
        page.addView(level1);

        // 720 px is the 360dp width at xhdpi's density of 2. The width is exact; the height is
        // UNSPECIFIED, so the column grows to fit every child, and that measured height sizes both
        // the layout and the bitmap.
        int width = 720;
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, width, page.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, page.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Drawing without a window works only because measure and layout have just been done by
        // hand.
        page.draw(new Canvas(bitmap));

        // One line per widget: its class name followed by its visible texts, each preceded by a
        // space.
        for (int i = 0; i < page.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(page.getChildAt(i), texts);
            System.out.println(page.getChildAt(i).getClass().getSimpleName() + ":" + texts);
        }
        File png = new File("target/quotewidget-example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument does not matter for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    /**
     * Collects texts depth-first: a hidden view skips its whole subtree, an empty TextView adds
     * nothing, and a TextView is never descended into.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
