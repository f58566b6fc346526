/*
 * Shows a landscape quote header with stock name, code, last price and change percent, plus a grid
 * of label/value cells for the keys the caller picks. setDisplayProperty must run first: it
 * inflates the layout, looks up the child views, sets the grid's column count from the number of
 * keys and fills every field with "--". setViewModel then reads a RealtimeViewModel, colours the
 * price and change text by comparing the new price with the previous close, and refills the grid
 * by resolving each key through getContent. The shared dataList holds one key/value map per
 * display key and is handed to a new InfoGridAdapter on each refresh.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该控件用于横屏显示股票的代码、名称、最新价、涨跌百分比以及由key指定的属性值键值对。
 */
public class QWStockInfoLandscapeWidget extends RelativeLayout {

	private Context context;

	private SimpleAdapter simpleAdapter = null;

	// 动态数组
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	/**
	 * This is the widget itself, because inflate attaches the layout to this view and returns that
	 * root.
	 */
	private RelativeLayout rootLayout;// 最顶层布局

	private TextView stockNameView;// 股票名称显示View
	private TextView stockCodeView;// 股票代码显示View
	private TextView lastPriceView;// 股票最新价显示View
	private TextView changePercentView;// 股票涨跌幅百分比显示View

	private GridView infoGridView;// 动态属性值网格view
	private int columnCount;// 属性网格列数
	/**
	 * Divisor for the column count; with the value 1, each key gets its own column.
	 */
	private int itemsPerColumn = 1;// 每列item数目
	private String[] displayKeys;// 需要显示的key

	// 定义默认颜色
	private int titleTextColor = 0xff333333;// 股票代码、名称的默认颜色
	/**
	 * Applied to every grid label unless it equals Integer.MIN_VALUE, which the adapter treats as
	 * keeping the layout's own colour.
	 */
	private int keyTextColor = 0xff999999;// 属性key的默认颜色

	public QWStockInfoLandscapeWidget(Context context) {
		this(context, null);
	}

	/**
	 * No child views are created here, so the view fields stay null until setDisplayProperty runs;
	 * every other public method depends on that call having happened.
	 */
	public QWStockInfoLandscapeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		if (isInEditMode()) {
			return;
		}
	}

	/**
	 * @param keys
	 *            需要显示的key
	 */
	public void setDisplayProperty(String[] keys) {
		// Must be assigned before initViews, which reads the array length to size the grid.
		displayKeys = keys;
		initViews(context);
		initTextValueAndColor();
	}

	/**
	 * @param context
	 *            将xml布局添加到当前控件的主界面布局并初始化View
	 */
	private void initViews(Context context) {
		rootLayout = (RelativeLayout) inflate(context,
				R.layout.hlsdlg_landscape_gridview_layout_parent2, this);

		stockNameView = (TextView) rootLayout.findViewById(R.id.stock_name);
		stockCodeView = (TextView) rootLayout.findViewById(R.id.stock_code);
		lastPriceView = (TextView) rootLayout.findViewById(R.id.quote_last);
		changePercentView = (TextView) rootLayout.findViewById(R.id.quote_updown_percent);

		infoGridView = (GridView) rootLayout.findViewById(R.id.landscapeGridview);
		// 使用透明的选择器，按下时item不显示背景
		infoGridView.setSelector(android.R.color.transparent);

		// Ceiling division of key count by itemsPerColumn: for example, 5 keys and 2 per column
		// give 5 % 2 = 1, so 5 / 2 + 1 = 3 columns; with 1 per column, 5 keys give 5 columns.
		columnCount = displayKeys.length % itemsPerColumn == 0 ? displayKeys.length
				/ itemsPerColumn
				: displayKeys.length / itemsPerColumn + 1;
		infoGridView.setNumColumns(columnCount);
	}

	/**
	 * 初始化代码、名称、最新价、涨跌幅等数据的显示文本及颜色。
	 */
	public void initTextValueAndColor() {
		// Placeholder text shown until a view model arrives.
		stockNameView.setText("--");
		stockCodeView.setText("--");
		lastPriceView.setText("--");
		changePercentView.setText("--");

		stockNameView.setTextColor(getResources().getColor(
				R.color.hlsdlg_QW_quote_nomal_text_color));
		stockCodeView.setTextColor(getResources().getColor(
				R.color.hlsdlg_QW_quote_nomal_text_color));
		lastPriceView.setTextColor(getResources().getColor(
				R.color.hlsdlg_QW_quote_nomal_text_color));
		changePercentView.setTextColor(getResources().getColor(
				R.color.hlsdlg_QW_quote_nomal_text_color));

		// Passing null is allowed here only because the empty branch never reads the view model.
		updateGridItems(null, true);
	}

	/**
	 * 获取返回按钮
	 */
	public View getBackButton() {
		// Looks within this widget's tree, so the button is only found after setDisplayProperty
		// has inflated the layout.
		return findViewById(R.id.landscape_back_button_image);
	}

	/**
	 * @param code
	 *            股票代码
	 */
	public void setStockCode(String code) {
		stockCodeView.setText(code);
	}

	/**
	 * A null view model leaves every view unchanged. Integer.MIN_VALUE for stockNameAndCodeColor
	 * means no override, so name and code keep their current colour.
	 */
	public void setViewModel(RealtimeViewModel viewModel, int stockNameAndCodeColor, int newPriceAndUpdownPercentColor) {
		if (viewModel != null) {
			Stock stock = viewModel.getStock();
			// 如果指定了颜色则设置名称、代码字体颜色
			if (stockNameAndCodeColor != Integer.MIN_VALUE) {
				// Only stored; the two views are coloured directly on the next lines.
				titleTextColor = stockNameAndCodeColor;
				stockNameView.setTextColor(stockNameAndCodeColor);
				stockCodeView.setTextColor(stockNameAndCodeColor);
			}
			stockNameView.setText(stock.getStockName());
			stockCodeView.setText(QWQuoteBase.getDisplayCode(stock));

			// 停牌
			if (7 == viewModel.getTradeStatus() || 21 == viewModel.getTradeStatus()) {
				// Trade status 7 or 21 replaces the percent with this label in a fixed colour; the
				// last price below is still written and coloured as usual.
				changePercentView.setText("(停牌)");
				changePercentView.setTextColor(Color.parseColor("#999999"));
			} else {
				// Colour follows the comparison of new price against previous close, the same rule
				// used for the last price further down.
				int color = QWColorUtils.getColor(viewModel.getNewPrice(), viewModel.getPreClosePrice());
				// Adds a plus sign when the text has no minus: "1.23%" becomes "(+1.23%)",
				// "-0.50%" becomes "(-0.50%)", and "--" stays "(--)".
				if (!viewModel.getPriceChangePercent().contains("-")
						&& !viewModel.getPriceChangePercent().contains("--")) {
					changePercentView.setText("(+" + viewModel.getPriceChangePercent() + ")");
				} else {
					changePercentView.setText("(" + viewModel.getPriceChangePercent() + ")");
				}
				changePercentView.setTextColor(color);
			}

			// Formatting goes through the stock so the price is formatted for that instrument.
			lastPriceView.setText(QWFormatUtils.formatPrice(stock, viewModel.getNewPrice()));

			int color = QWColorUtils.getColor(viewModel.getNewPrice(), viewModel.getPreClosePrice());
			lastPriceView.setTextColor(color);

			// Refills the grid with live values for every display key.
			updateGridItems(viewModel, false);
		}
	}

	/**
	 * 显示GridView中的key-value（isGridTextEmpty为true时值显示--）
	 */
	private void updateGridItems(RealtimeViewModel viewModel, boolean isGridTextEmpty) {
		// The empty branch writes "--" for every key without touching the view model; the other
		// branch asks getContent for each key.
		if (isGridTextEmpty) {
			dataList.clear();
			for (int i = 0; i < displayKeys.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", displayKeys[i]);
				map.put("value", "--");
				dataList.add(map);
			}
		} else {
			dataList.clear();
			for (int i = 0; i < displayKeys.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", displayKeys[i]);
				// A key that getContent does not recognise stores null as its value.
				map.put("value", getContent(displayKeys[i], viewModel));
				dataList.add(map);
			}
		}
		// A new adapter is built on every refresh, so the grid redraws all cells from the rebuilt
		// dataList.
		InfoGridAdapter adapter = new InfoGridAdapter(context, dataList);
		infoGridView.setAdapter(adapter);
	}

	/**
	 * @param key
	 *            需要显示的文本对应的key 比如 成交量 最高
	 * @return 对应key对应的文本内容，没有会返回null
	 */
	public String getContent(String key, RealtimeViewModel viewModel) {
		// The view model must be non-null here; only setViewModel calls this with a checked
		// instance.
		Stock stock = viewModel.getStock();

		// Keys are matched by exact string equality against the constants below; the first
		// matching branch decides the value.
		if (key.equals(QWStockInfoLandscapeWidget.OPENPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, viewModel.getOpenPrice());
		} else if (key.equals(QWStockInfoLandscapeWidget.PREVCLOSEPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, viewModel.getPreClosePrice());
		} else if (key.equals(QWStockInfoLandscapeWidget.VOLUMEKEY)) {
			// 成交量
			return viewModel.getTotalVolumeStr();
		} else if (key.equals(QWStockInfoLandscapeWidget.TOTALVALUEKEY)) {
			// 总市值
			return viewModel.getTotalMarketValue();
		} else if (key.equals(QWStockInfoLandscapeWidget.HIGHPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, viewModel.getHighPrice());
		} else if (key.equals(QWStockInfoLandscapeWidget.LOWPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, viewModel.getLowPrice());
		} else if (key.equals(QWStockInfoLandscapeWidget.PEKEY)) {
			return viewModel.getPE();
		} else if (key.equals(QWStockInfoLandscapeWidget.EPSKEY)) {
			return viewModel.getEPS();
		} else if (key.equals(QWStockInfoLandscapeWidget.WEEK52HIGHKEY) || key.equals("52周最高")) {
			// Also accepts a longer spelling of the label besides the constant.
			return QWFormatUtils.formatPrice(stock, viewModel.get52WeekHighPrice());
		} else if (key.equals(QWStockInfoLandscapeWidget.WEEK52LOWKEY) || key.equals("52周最低")) {
			return QWFormatUtils.formatPrice(stock, viewModel.get52WeekLowPrice());
		} else if (key.equals(QWStockInfoLandscapeWidget.TURNOVERRATEKEY)) {
			return viewModel.getChangedHandRatio();
		} else if (key.equals(QWStockInfoLandscapeWidget.CIRCULATIONVALUEKEY) || key.equals("流通市值")) {
			// Also accepts the full label spelling besides the shorter constant.
			return viewModel.getCirculationMarketValue();
		} else if (key.equals(QWStockInfoLandscapeWidget.TOTALMONEYKEY)) {
			return viewModel.getTotalMoneyStr();
		} else if (key.equals(QWStockInfoLandscapeWidget.AMPLITUDEKEY)) {
			return viewModel.getAmplitude();
		} else if (key.equals(QWStockInfoLandscapeWidget.RISECOUNTKEY)) {
			return viewModel.getRiseCount();
		} else if (key.equals(QWStockInfoLandscapeWidget.UNCHANGEDCOUNTKEY)) {
			return viewModel.getFlatCount();
		} else if (key.equals(QWStockInfoLandscapeWidget.FALLCOUNTKEY)) {
			return viewModel.getFallCount();
		} else if (key.equals(QWStockInfoLandscapeWidget.INSIDE)) {
			return viewModel.getInside();
		} else if (key.equals(QWStockInfoLandscapeWidget.OUTSIDE)) {
			return viewModel.getOutside();
		} else if (key.equals(QWStockInfoLandscapeWidget.CURRENTAMOUNT)) {
			return viewModel.getCurrent();
		} else if (key.equals(QWStockInfoLandscapeWidget.AMOUNTDELTA)) {
			return viewModel.getFuturesAmountDelta();
		} else if (key.equals(QWStockInfoLandscapeWidget.PRESETTLEMENT)) {
			return QWFormatUtils.formatPrice(stock, viewModel.getFuturesPrevSettlement());
		} else if (key.equals(QWStockInfoLandscapeWidget.AMOUNT)) {
			return viewModel.getFuturesAmount();
		}
		// Reached for any key not listed above.
		return null;
	}

	/**
	 * Each constant is both the text shown as a grid label and the lookup key in getContent, so
	 * changing one changes the display text and the match together.
	 */
	public static final String OPENPRICEKEY = "开盘";// 开盘价
	public static final String PREVCLOSEPRICEKEY = "昨收";// 昨收
	public static final String VOLUMEKEY = "成交量";// 成交量
	public static final String TOTALVALUEKEY = "总市值";// 总市值

	public static final String HIGHPRICEKEY = "最高";// 最高价
	public static final String LOWPRICEKEY = "最低";// 最低价
	public static final String PEKEY = "市盈率";// 市盈率
	public static final String EPSKEY = "每股收益";// 每股收益
	public static final String WEEK52HIGHKEY = "52周高";// 52周高
	public static final String WEEK52LOWKEY = "52周低";// 52周低
	public static final String TURNOVERRATEKEY = "换手率";// 换手率
	public static final String CIRCULATIONVALUEKEY = "流通值";// 流通市值
	public static final String TOTALMONEYKEY = "成交额";// 成交额
	public static final String AMPLITUDEKEY = "振幅";// 振幅

	public static final String RISECOUNTKEY = "涨家数";// 涨家数
	public static final String UNCHANGEDCOUNTKEY = "平家数";// 平家数
	public static final String FALLCOUNTKEY = "跌家数";// 跌家数

	public static final String INSIDE = "内盘";// 内盘
	public static final String OUTSIDE = "外盘";// 外盘

	// 期货
	public static final String CURRENTAMOUNT = "现手";// 现手
	/**
	 * Futures fields, read from the futures getters of the view model.
	 */
	public static final String AMOUNTDELTA = "日增";// 日增
	public static final String PRESETTLEMENT = "昨结";// 昨结
	public static final String AMOUNT = "持仓";// 持仓

	/**
	 * 该类用于渲染gridview
	 */
	private class InfoGridAdapter extends BaseAdapter {
		/**
		 * Renders one grid cell per map in the list it is given, which is the widget's own
		 * dataList rather than a copy.
		 */
		private Context context;
		private List<Map<String, String>> data;

		public InfoGridAdapter(Context context, List<Map<String, String>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Cell count equals the number of display keys, one map per key.
			return data.size();

		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A fresh cell is inflated on every call; the recycled view passed in is not reused.
			View layout = View.inflate(context,
					R.layout.hlsdlg_landscape_gridview_layout_gmu, null);

			QiiAutoTextSizeView key = (QiiAutoTextSizeView) layout.findViewById(R.id.key);
			QiiAutoTextSizeView value = (QiiAutoTextSizeView) layout.findViewById(R.id.value);

			// The cast holds because updateGridItems only ever stores HashMap instances in
			// dataList.
			HashMap<String, String> map = (HashMap<String, String>) data.get(position);

			// Skipping the call leaves the label colour defined in the cell layout.
			if (keyTextColor != Integer.MIN_VALUE) {
				key.setTextColor(keyTextColor);
			}

			// 设置文本
			key.setText(map.get("key"));
			value.setText(map.get("value"));

			return layout;
		}
	}

}
