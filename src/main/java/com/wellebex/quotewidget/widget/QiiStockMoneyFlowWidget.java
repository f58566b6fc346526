/*
 * Draws a stock's money-flow summary as a ring chart, with a legend on each side and net-flow bars
 * below it. setMoneyFlowData copies each level's inflow and outflow into one of four preset items
 * keyed by level name, recomputes the shared total and requests a redraw. onDraw then runs
 * layoutRing, drawRing, drawLegend and drawNetBars in that order. All of them share one Paint, and
 * layoutRing sets the stroke width and style that drawRing relies on. Inflow arcs fill the right
 * half of the ring clockwise from the top, and outflow arcs fill the left half counter-clockwise.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class QiiStockMoneyFlowWidget extends View {
	private Paint paint;
	private int compactHeight;
	/**
	 * Fixed height reported by onMeasure, 240dp converted to pixels (480px at density 2).
	 */
	private int preferredHeight;

	private int textSize;
	/**
	 * Ring thickness, recomputed by layoutRing on every draw and reused by the legend and bar
	 * code.
	 */
	private int strokeWidth;
	private float lineWidth;

	private int margin;
	/**
	 * Widths reserved for the percent column and the label column, measured from sample strings at
	 * textSize.
	 */
	private int valueTextWidth;
	private int labelTextWidth;
	private int textHeight;
	private int ringAreaHeight;

	/**
	 * Only the items matched by the last setMoneyFlowData call, in the order the data listed them;
	 * drives the ring, the total and the bars.
	 */
	private ArrayList<MoneyFlowItem> items;
	/**
	 * Always holds the same four item objects; the legend reads from here, so a level missing from
	 * the latest data keeps its previous values.
	 */
	private HashMap<String, MoneyFlowItem> flowItemsByKey;


	/**
	 * Sum of inflow plus outflow over items; the denominator for every percent and ring sweep.
	 */
	private float total;
	static class MoneyFlowItem{
		public float outflow;
		public int outflowColor;
		public float inflow;
		public int inflowColor;
		public String title;

		/**
		 * fillColor becomes the inflow color and lineColor the outflow color.
		 */
		public MoneyFlowItem(String title, int fillColor, int lineColor) {
			this.title = title;
			this.inflowColor = fillColor;
			this.outflowColor = lineColor;
		}
	};
	/**
	 * Keys in legend row order, top to bottom.
	 */
	private String[] levels = new String[]{"super", "large", "medium", "little"};
	private RectF ringBounds;
	public QiiStockMoneyFlowWidget(Context context) {
		this(context, null);
	}
	public QiiStockMoneyFlowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		ringBounds = new RectF();

		Resources resources = getResources();
		textSize = resources.getDimensionPixelSize(R.dimen.font_size_10);
		margin = resources.getDimensionPixelSize(R.dimen.hlsdb_activity_horizontal_margin);

		// The text size must be set before measuring, so the widths and heights below match what
		// is drawn.
		paint.setTextSize(textSize);
		valueTextWidth = measureTextWidth(paint, "00.0%");
		labelTextWidth = measureTextWidth(paint, "超大流入:");

		items = new ArrayList<>(4);
		lineWidth = resources.getDimension(R.dimen.hlsdb_trend_line_width);
		textHeight = getTextHeight(paint);


		DisplayMetrics metrics = resources.getDisplayMetrics();
		preferredHeight = (int)(240 * metrics.density);
		ringAreaHeight = (int)(130 * metrics.density);
		compactHeight = (int)(110 * metrics.density);
		initFlowItems();
	}
	private void computeTotal() {
		int N = items.size();
		total = 0;
		for (int i = 0; i < N; ++i) {
			MoneyFlowItem item = items.get(i);
			total += item.inflow + item.outflow;
		}
	}
	/**
	 * Keys must equal the titles passed to setMoneyFlowData, or those entries are skipped.
	 */
	void initFlowItems() {
		flowItemsByKey = new HashMap<>();

		MoneyFlowItem item = new MoneyFlowItem("小单", 0xffffd05e, 0xff99ccff);
		flowItemsByKey.put("little",item);
		item = new MoneyFlowItem("中单", 0xffff99cb, 0xff6699cc);
		flowItemsByKey.put("medium",item);
		item = new MoneyFlowItem("大单", 0xffeb2a8b, 0xff4f4f87);
		flowItemsByKey.put("large", item);
		item = new MoneyFlowItem("超大", 0xffd70135, 0xff024689);
		flowItemsByKey.put("super", item);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn before the view has been laid out.
		if (w == 0 || h == 0) {
			return;
		}

		// The ring always uses a fixed 130dp band at the top, whatever the view height.
		layoutRing(w, ringAreaHeight);
		drawRing(canvas);
		drawLegend(canvas);

		// draw net bars
		int margin = w / 10;
		RectF rc = new RectF(lineWidth + margin, ringBounds.bottom + 3 * textHeight , w - lineWidth - margin, h - 3 * textHeight);
		drawNetBars(canvas, rc);
	}
	private void drawNetBars(Canvas canvas, RectF rc) {
		float maxPositive = 0;
		float maxNegative = 0;

		for (int i = 0 ; i < items.size(); ++i) {
			MoneyFlowItem item = items.get(i);
			float netFlow = item.inflow - item.outflow;
			if (netFlow <= -0.001) {
				maxNegative = Math.max(maxNegative, -netFlow);
			} else {
				maxPositive = Math.max(maxPositive, netFlow);
			}
		}

		float textHeight = getTextHeight(paint);
		float rcHeight = rc.bottom - rc.top;
		// The zero line splits the height by the ratio of the largest positive to the largest
		// negative net, e.g. 300 and 100 over 200px put it 150px down. If all nets are zero this
		// is 0/0 = NaN, and the clamp comparison is false for NaN.
		float coordZeroY = maxPositive / (maxPositive + maxNegative) * rcHeight;
		if (coordZeroY < textHeight) {
			coordZeroY = textHeight;
		}
		coordZeroY += rc.top;

		int ncolunm = 4;
		// One equal-width column per level, with each bar centered in its column.
		int w = (int)((rc.right - rc.left) / ncolunm);

		float x = rc.left + w / 2;
		float y = rc.top + coordZeroY;

		int N = items.size();
		paint.setTextAlign(Paint.Align.CENTER);

		// Walks items in reverse, so the last item is drawn in the leftmost column.
		for (int i = N - 1 ; i >= 0; --i) {
			MoneyFlowItem item = items.get(i);
			float netFlow = item.inflow - item.outflow;
			// Scaled by the same denominator as the zero line, so positive nets rise and negative
			// nets fall from it.
			float dh = netFlow / (maxPositive + maxNegative) * rcHeight;
			paint.setColor(COLOR_TEXT);
			canvas.drawText(String.format("净%s", item.title), x, rc.bottom + 2 * textHeight, paint);
			// Near-zero or negative nets are green with the value above the line; positive nets
			// are red with the value below it.
			if (netFlow < 0.001) {
				paint.setColor(QWColorUtils.COLOR_GREEN);
				canvas.drawText(QWFormatUtils.formatBigNumber(netFlow), x, coordZeroY - textHeight, paint);
			} else {
				paint.setColor(QWColorUtils.COLOR_RED);
				canvas.drawText(QWFormatUtils.formatBigNumber(netFlow), x, coordZeroY + 2 * textHeight, paint);
			}
			paint.setStrokeWidth(strokeWidth);
			canvas.drawLine(x, coordZeroY, x, coordZeroY - dh, paint);
			x += w;
		}
		paint.setStrokeWidth(lineWidth);
		paint.setColor(COLOR_TEXT);

		if (Double.isNaN(coordZeroY)) {
			coordZeroY = (rc.top + rc.bottom) / 2f;
		}
		canvas.drawLine(rc.left, coordZeroY, rc.right, coordZeroY, paint);
	}
	private int getTextHeight(Paint paint) {
		// height of a single digit glyph
		Rect bounds = new Rect();
		paint.getTextBounds("123", 0,1, bounds);
		int height = bounds.bottom - bounds.top;
		return Math.abs(height);
	}
	private int measureTextWidth(Paint paint, String text) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.right - bounds.left;
	}
	public static int COLOR_TEXT = 0xff333333;
	private static DecimalFormat percentFormat = new DecimalFormat("0.0%");
	/**
	 * Returns value / total with half-up rounding, e.g. 150 of 600 gives "25.0%". A tiny value or
	 * total short-circuits to zero, which also avoids dividing by zero.
	 */
	String formatPercent(float value) {
		if (value < 0.001 || total < 0.001) {
			return "0.0%";
		}
		percentFormat.setRoundingMode(RoundingMode.HALF_UP);
		return percentFormat.format(value / total);
	}
	private void drawLegend(Canvas canvas) {
		// draw out legend
		int textHeight;
		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.RIGHT);

		int M = 6;
		float x = ringBounds.left - strokeWidth / 2;
		x -= M;
		// Rows sit at quarter steps of the ring height, so baselines fall at 1/4, 2/4, 3/4 and
		// 4/4.
		float y = (ringBounds.bottom - ringBounds.top) / 4f;
		int N = levels.length;
		textHeight = getTextHeight(paint);
		// The left legend is right-aligned: percent at x, label ending valueTextWidth further
		// left, and a square swatch left of the label plus margin.
		float rectRight = x - (valueTextWidth + labelTextWidth + margin);

		float leftX = rectRight - textHeight;
		for (int i = 0; i < N; ++i) {
			MoneyFlowItem flowItem = flowItemsByKey.get(levels[i]);

			paint.setColor(COLOR_TEXT);
			canvas.drawText(formatPercent(flowItem.outflow), x, y, paint);
			canvas.drawText(String.format("%s流出: ", flowItem.title), x - valueTextWidth, y, paint);

			paint.setColor(flowItem.outflowColor);
			canvas.drawRect(leftX, y - textHeight, rectRight, y, paint);

			y += (ringBounds.bottom - ringBounds.top) / 4f;
		}



		// draw inflow legend
		x = ringBounds.right + strokeWidth / 2;
		x += M;

		leftX = x;

		x += textHeight;
		y = (ringBounds.bottom - ringBounds.top) / 4f;
		paint.setTextAlign(Align.LEFT);
		for (int i = 0; i < levels.length; ++i) {
			MoneyFlowItem item = flowItemsByKey.get(levels[i]);
			paint.setColor(item.inflowColor);

			canvas.drawRect(leftX, y - textHeight, x, y, paint);

			paint.setColor(COLOR_TEXT);
			canvas.drawText(String.format("%s流入:", item.title), x + margin, y, paint);
			float dx = x + margin + labelTextWidth + 2;
			canvas.drawText(formatPercent(item.inflow), dx, y, paint);

			y += (ringBounds.bottom - ringBounds.top) / 4f;
		}
		paint.setTextAlign(Align.CENTER);
		paint.setColor(COLOR_TEXT);
		// The caption in the ring center depends on whether there is any data.
		if (total < 0.001) {
			canvas.drawText("暂无资金数据", (ringBounds.left + ringBounds.right) / 2f, (ringBounds.top + ringBounds.bottom) / 2f, paint);
		} else {
			canvas.drawText("今日资金", (ringBounds.left + ringBounds.right) / 2f, (ringBounds.top + ringBounds.bottom) / 2f, paint);
		}
	}

	private void drawRing(Canvas canvas) {
		// inflow part
		if (total < 0.001) {
			paint.setColor(this.getResources().getColor(R.color.hlsdb_solid_dark_gray));
			canvas.drawArc(ringBounds, 0, 360, false, paint);
			return;
		}
		int N = items.size();
		float angle = -90;
		for (int i = 0; i < N; ++i) {
			MoneyFlowItem item = items.get(i);
			paint.setColor(item.inflowColor);

			// Sweep is the share of the grand total, e.g. inflow 250 of 1000 gives 90°. Arcs other
			// than the last are drawn 2° long so neighbors overlap with no seam.
			float sweepAngle = (float)(item.inflow / total * 360.0);
			if (i == N-1) {
				// The last inflow arc is stretched to end at 91°, just past the bottom, closing
				// the right half.
				sweepAngle = (90 - angle) + 1;
				canvas.drawArc(ringBounds, angle, sweepAngle, false, paint);
			} else {
				canvas.drawArc(ringBounds, angle, sweepAngle + 2, false, paint);
			}

			angle += sweepAngle;
		}

		// outflow part
		angle = -90;
		for (int i = 0; i < N; ++i) {
			MoneyFlowItem item = items.get(i);
			paint.setColor(item.outflowColor);
			// Negative sweeps run counter-clockwise, rounded to whole degrees, and the last arc is
			// stretched to -271° to close the left half.
			float sweepAngle = Math.round((item.outflow / total) * -360);
			if (i == N-1) {
				sweepAngle = (-270) - angle - 1;
				canvas.drawArc(ringBounds, angle, sweepAngle, false, paint);
			} else {
				canvas.drawArc(ringBounds, angle, sweepAngle - 2, false, paint);
			}
			angle += sweepAngle;
		}
	}

	/**
	 * For h=260: radius 130, r=111, stroke 37, top 18, bottom 242. r is 6/7 of the radius so the
	 * thick stroke stays inside the band.
	 */
	private void layoutRing(int w, int h) {
		int radius = h / 2;
		int r = radius * 6/ 7;
		strokeWidth = 2 * radius / 7;
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		int x = w / 2;
		ringBounds.top = strokeWidth/2;
		ringBounds.left = x - r;
		ringBounds.bottom = h - strokeWidth/2;
		ringBounds.right = x + r;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, preferredHeight);
	}
	/**
	 * rates[i] is a pair [inflow, outflow] read as longs, and titles[i] is its level key. Unknown
	 * keys are skipped, and a JSON error stops the loop while keeping the rows read so far.
	 * postInvalidate allows calling from a non-UI thread.
	 */
	public void setMoneyFlowData(JSONArray rates, JSONArray titles) {
		if (rates == null || titles == null) {
			return;
		}
		int N = rates.length();
		if (items != null) {
			items.clear();
		}
		for (int i = 0; i < N; ++i) {
			try {
				JSONArray flow = rates.getJSONArray(i);
				String title = titles.getString(i);
				MoneyFlowItem item = flowItemsByKey.get(title);
				if (item != null) {
					item.inflow = (float)flow.getLong(0);
					item.outflow = (float)flow.getLong(1);
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		computeTotal();
		postInvalidate();
	}
}
