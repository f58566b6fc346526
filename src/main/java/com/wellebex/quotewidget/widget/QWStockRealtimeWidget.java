/*
 * Renders a real-time quote panel inside a RelativeLayout: a price header (last price, change,
 * change percent), a fixed block of up to six label/value pairs, and a collapsible block of up to
 * eleven label/value pairs. The constructor stores the field labels and column count, then
 * initViews looks up every child view and wires the expand/collapse click handlers.
 * initTextValueAndColor must run next, because it builds the upInfoViews and downInfoViews arrays
 * and fills every slot with "--". After that, each setRealtimeViewModel call formats the model's
 * prices and resolves every configured label to a string through getContent. The static
 * getFieldValue turns configuration keys into the display labels that getContent understands.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.adapter.GridAdapter;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The widget's rows are driven by label strings rather than ids: each entry of upFields or
 * downFields is both the text shown and the key passed to getContent.
 */
public class QWStockRealtimeWidget extends RelativeLayout {
	
	private RelativeLayout parentLayout;
	/**
	 * Eleven name/value cells for the collapsible block; index k of nameViews pairs with index k
	 * of valueViews.
	 */
	private TextView[] nameViews;
	private TextView[] valueViews;
	private QiiAutoTextSizeView lastPriceView, suspendView;
	private QiiAutoTextSizeView changeView, changePercentView;
	/**
	 * Interleaved label/value views, label at even index and value at the next odd one, rebuilt by
	 * initTextValueAndColor.
	 */
	TextView[] upInfoViews;
	/**
	 * Same interleaving as upInfoViews over the eleven nameViews/valueViews pairs, so it holds 22
	 * entries.
	 */
	TextView[] downInfoViews;
	private TextView  infoLabel1;
	private QiiAutoTextSizeView  infoValue1;
	private TextView  infoLabel2;
	private QiiAutoTextSizeView  infoValue2;
	private TextView  infoLabel3;
	private QiiAutoTextSizeView  infoValue3;
	private TextView  infoLabel4;
	private QiiAutoTextSizeView  infoValue4;
	private TextView  infoLabel5;
	private QiiAutoTextSizeView  infoValue5;
	private TextView  infoLabel6;
	private QiiAutoTextSizeView  infoValue6;
	private LinearLayout downLayout;
	private LinearLayout lineLayout;

	/**
	 * Labels for the fixed block; only the first six are shown, and each must be a key that
	 * getContent recognises or its value stays blank.
	 */
	private String[] upFields;
	/**
	 * Labels for the collapsible block; may be null, in which case both dispose passes leave that
	 * block untouched.
	 */
	private String[] downFields;
	private int columnCount;
	private Context context;
	private Boolean inflateLayout = false;
	/**
	 * Integer.MIN_VALUE marks the color as unset, so the dispose methods fall back to the resource
	 * colors; a real color can never equal this sentinel through the setters.
	 */
	private int fieldNameColor = Integer.MIN_VALUE;
	private int fieldValueColor = Integer.MIN_VALUE;

	private GridView gridView = null;
	private GridAdapter gridAdapter = null;
	private List<HashMap<String, String>> dataRows = new ArrayList<HashMap<String, String>>();
	private LinearLayout stockRelatedBlockLayout = null;
	private ImageView stockRelatedBlockIcon = null;
	private LinearLayout topLayout = null;
	/**
	 * setDisplayProperty must run before initViews, because initViews reads columnCount to size
	 * the grid.
	 */
	public QWStockRealtimeWidget(Context context,AttributeSet attrs,String[] upFields,String[] downFields,int columnCount,boolean hasRelatedBlockLayout,Boolean inflateLayout){
		super(context, attrs);
		this.context = context;
		this.inflateLayout = inflateLayout;
		setDisplayProperty(upFields, downFields, columnCount);
		initViews(context, hasRelatedBlockLayout);
	}
	public static final String EMPTYSTRING = "";//空字符串
	/**
	 * Exposes the arrow button layout so callers can change its look or visibility after
	 * construction.
	 */
	public LinearLayout getStockRelatedBlockBtnLayout(){
		return this.stockRelatedBlockLayout;
	}
	/**
	 * Stores the arrays by reference; new labels show up on the next dispose pass, but columnCount
	 * is only read inside initViews, so a later call does not change the grid's columns.
	 */
	public void  setDisplayProperty(String[] upFields, String[] downFields, int columnCount){
		this.upFields = upFields;
		this.downFields = downFields;
		this.columnCount = columnCount;
	}
	public QWStockRealtimeWidget(Context context,String[] upFields,String[] downFields,int columnCount,boolean hasRelatedBlockLayout,Boolean inflateLayout) {
		this(context,null,upFields,downFields,columnCount,hasRelatedBlockLayout,inflateLayout);
	}


	


	/**
	 * Resolves every child view once; all later methods assume these fields are set and never look
	 * views up again.
	 */
	private void initViews(Context context , boolean hasRelatedBlockLayout) {
		// View.inflate with this as the root attaches the layout to the widget and returns the
		// widget itself, which is why the cast to RelativeLayout holds.
		if(inflateLayout)
			this.parentLayout = (RelativeLayout) View.inflate(context, R.layout.hlsdb_gridview_layout_parent, this);
		// Eleven is the fixed number of collapsible cells, matching the upper bound of 11 used by
		// disposedownInfomation.
		nameViews = new TextView[11];
		valueViews = new TextView[nameViews.length];

		// The suspended-status view is kept only so setRealtimeViewModel can hide it; the
		// suspended text is written into lastPriceView instead.
		suspendView =(QiiAutoTextSizeView)parentLayout.findViewById(R.id.tingpai);
		
		lastPriceView = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_quote_last);
		changeView = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_quote_updown);
		changePercentView = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_quote_updown_percent);
		lineLayout = (LinearLayout) parentLayout.findViewById(R.id.linearline);
		infoLabel1 = (TextView) parentLayout.findViewById(R.id.hlsdb_B1);
		infoValue1 = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_B2);
		infoLabel2 = (TextView) parentLayout.findViewById(R.id.hlsdb_B3);
		infoValue2 = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_B4);
		infoLabel3 = (TextView) parentLayout.findViewById(R.id.hlsdb_C1);
		infoValue3 = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_C2);
		infoLabel4 = (TextView) parentLayout.findViewById(R.id.hlsdb_C3);
		infoValue4 = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_C4);
		infoLabel5 = (TextView) parentLayout.findViewById(R.id.hlsdb_E1);
		infoValue5 = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_E2);
		infoLabel6 = (TextView) parentLayout.findViewById(R.id.hlsdb_E3);
		infoValue6 = (QiiAutoTextSizeView) parentLayout.findViewById(R.id.hlsdb_E4);
		
		// These lookups go through this rather than parentLayout; when the layout is inflated into
		// this widget both reach the same view tree.
		nameViews[0] = (TextView) findViewById(R.id.gridview_textname_1);
		nameViews[1] = (TextView) findViewById(R.id.gridview_textname_2);
		nameViews[2] = (TextView) findViewById(R.id.gridview_textname_3);
		nameViews[3] = (TextView) findViewById(R.id.gridview_textname_4);
		nameViews[4] = (TextView) findViewById(R.id.gridview_textname_5);
		nameViews[5] = (TextView) findViewById(R.id.gridview_textname_6);
		nameViews[6] = (TextView) findViewById(R.id.gridview_textname_7);
		nameViews[7] = (TextView) findViewById(R.id.gridview_textname_8);
		nameViews[8] = (TextView) findViewById(R.id.gridview_textname_9);
		nameViews[9] = (TextView) findViewById(R.id.gridview_textname_10);
		nameViews[10] = (TextView) findViewById(R.id.gridview_textname_11);

		valueViews[0] = (TextView) findViewById(R.id.gridview_text_1);
		valueViews[1] = (TextView) findViewById(R.id.gridview_text_2);
		valueViews[2] = (TextView) findViewById(R.id.gridview_text_3);
		valueViews[3] = (TextView) findViewById(R.id.gridview_text_4);
		valueViews[4] = (TextView) findViewById(R.id.gridview_text_5);
		valueViews[5] = (TextView) findViewById(R.id.gridview_text_6);
		valueViews[6] = (TextView) findViewById(R.id.gridview_text_7);
		valueViews[7] = (TextView) findViewById(R.id.gridview_text_8);
		valueViews[8] = (TextView) findViewById(R.id.gridview_text_9);
		valueViews[9] = (TextView) findViewById(R.id.gridview_text_10);
		valueViews[10] = (TextView) findViewById(R.id.gridview_text_11);
		// downLayout is the collapsible block whose visibility both click handlers toggle.
		downLayout = (LinearLayout) this.findViewById(R.id.lineardown);
		stockRelatedBlockLayout = (LinearLayout) this.parentLayout.findViewById(R.id.hlsdb_stock_related_block_icon_layout);
		stockRelatedBlockIcon = (ImageView)this.parentLayout.findViewById(R.id.hlsdb_stock_related_block_icon);
		topLayout = (LinearLayout)this.parentLayout.findViewById(R.id.linear_qii_nb_top);
		// The arrow button toggles the collapsible block: when it is visible it is hidden and the
		// arrow points down, otherwise it is shown and the arrow points up; the listener hears
		// onHide or onShow to match.
		stockRelatedBlockLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(downLayout.getVisibility() == View.VISIBLE){
					stockRelatedBlockIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_down));
					downLayout.setVisibility(View.GONE);
					notifyDownInfoVisibility(false);
				}else{
					stockRelatedBlockIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_up));
					downLayout.setVisibility(View.VISIBLE);
					notifyDownInfoVisibility(true);
				}
				
				
			}
		});
		// Tapping the whole header does the same toggle as the arrow button, but only takes effect
		// while topLayout is clickable, which depends on hasRelatedBlockLayout below.
		topLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(downLayout.getVisibility() == View.VISIBLE){
					stockRelatedBlockIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_down));
					downLayout.setVisibility(View.GONE);
					notifyDownInfoVisibility(false);
				}else{
					stockRelatedBlockIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_up));
					downLayout.setVisibility(View.VISIBLE);
					notifyDownInfoVisibility(true);
				}
			}
		});
		// The button starts hidden and is then shown only if the caller asked for the related
		// block.
		stockRelatedBlockLayout.setVisibility(View.GONE);
		// Without the related block, the separator line and the button are hidden and the header
		// stops responding to taps, so the collapsible block cannot be toggled from this widget.
		if(hasRelatedBlockLayout){
			lineLayout.setVisibility(View.VISIBLE);
			stockRelatedBlockLayout.setVisibility(View.VISIBLE);
			topLayout.setClickable(true);
		}else{
			topLayout.setClickable(false);
			lineLayout.setVisibility(View.GONE);
			stockRelatedBlockLayout.setVisibility(View.GONE);
		}
		// The grid is disabled, so it only displays cells and does not react to touches.
		gridView = (GridView) this.parentLayout.findViewById(R.id.hlsdb_myGridView); // 获取 GridView 组件
		gridView.setEnabled(false);
		// A column count of zero means "use the default"; for example columnCount 0 gives 3
		// columns, while 4 stays 4.
		int columns = 3;
		if(columnCount != 0)
			columns = columnCount;
		// The resolved value is written back so the field never keeps the zero default.
		columnCount = columns;
		gridView.setNumColumns(columns);// 设置每行列数   
		RelativeLayout.LayoutParams params = (LayoutParams) gridView.getLayoutParams();
		int height = context.getResources().getDimensionPixelSize(R.dimen.hlsdb_gridView_oneLine_Height);
		// line is a row count found by ceiling division of an item count by the column count, for
		// example 7 items over 3 columns gives 2 with a remainder, so 3 rows; starting from 0 it
		// stays 0.
		int line  = 0;
		
		if(line % columns == 0){
			line = line / columns;
		}else{
			
			line = line / columns + 1;
		}
		
		
		// Each row adds one line height plus a fixed 14-pixel margin; with line at 0 the grid is
		// 14 pixels tall.
		params.height  = height * line + 14;
		gridView.setLayoutParams(params);
	}

	/**
	 * Resets the header to "--" in the normal text color and builds the two view arrays, so it has
	 * to run before setRealtimeViewModel, which indexes into those arrays.
	 */
	public void initTextValueAndColor() {

		lastPriceView.setText("--");
		changeView.setText("--");
		changePercentView.setText("--");
		lastPriceView.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
		changeView.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
		changePercentView.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
		// The order here decides placement: upFields[0] goes to infoLabel1/infoValue1, upFields[1]
		// to pair 3, upFields[2] to pair 5, then pairs 2, 4 and 6; with four labels, pairs 1, 3, 5
		// and 2 are filled.
		this.upInfoViews = new TextView[] {
				this.infoLabel1,this.infoValue1,
				this.infoLabel3,this.infoValue3,
				this.infoLabel5,this.infoValue5,
				this.infoLabel2,this.infoValue2,
				this.infoLabel4,this.infoValue4,
				this.infoLabel6,this.infoValue6
		} ;
		// Pairs keep their natural order, so downFields[k] lands in nameViews[k] and
		// valueViews[k].
		this.downInfoViews = new TextView[] {
				this.nameViews[0],this.valueViews[0],
				this.nameViews[1],this.valueViews[1],
				this.nameViews[2],this.valueViews[2],
				this.nameViews[3],this.valueViews[3],
				this.nameViews[4],this.valueViews[4],
				this.nameViews[5],this.valueViews[5],
				this.nameViews[6],this.valueViews[6],
				this.nameViews[7],this.valueViews[7],
				this.nameViews[8],this.valueViews[8],
				this.nameViews[9],this.valueViews[9],
				this.nameViews[10],this.valueViews[10]
		} ;
		// The empty pass is the only place the custom label and value colors are applied, so
		// setStockFieldNameColor and setStockFieldValueColor must be called before this method to
		// take effect.
		this.disposeUpInfomation(null, upInfoViews, true);
		this.disposedownInfomation(null, downInfoViews, true);

	}

	/**
	 * Resolves a color resource id into an ARGB value via the widget's own context.
	 */
	private int resolveColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	/**
	 * Models that are null or not a RealtimeViewModel are ignored and leave the previous display
	 * in place.
	 */
	public void setRealtimeViewModel(ViewModel model) {
		if (model == null) {
			return;
		}
		if (model instanceof RealtimeViewModel) {
			RealtimeViewModel realtimeViewmodel = (RealtimeViewModel) model;
			Stock stock = realtimeViewmodel.getStock();
			// A price that formats as "0.00" is treated as no price and shown as "--".
			String lastCurrentPrice = QWFormatUtils	.formatPrice(stock,	realtimeViewmodel.getNewPrice());
			if (lastCurrentPrice.equals("0.00"))
				lastCurrentPrice = "--";
			//隐藏停牌状态
			this.suspendView.setVisibility(View.GONE);
			// 交易状态 7 与 21 显示为停牌
			if(7 == realtimeViewmodel.getTradeStatus() || 21 == realtimeViewmodel.getTradeStatus()){
				lastCurrentPrice = "停牌";
			}
			
			lastPriceView.setText(lastCurrentPrice);
			// newPrice and preClosePrice decide both the sign prefix and the color of the whole
			// header.
			double newPrice = realtimeViewmodel.getNewPrice();
			double preClosePrice = realtimeViewmodel
					.getPreClosePrice();
			
			//期货最新价对比需要与之昨结对比
			if(realtimeViewmodel.getFuturesPrevSettlement()!=0){
				// When the model carries a nonzero previous settlement, that replaces the previous
				// close as the baseline for comparisons.
				preClosePrice = realtimeViewmodel.getFuturesPrevSettlement();
			}
			// A "+" is added only when the price is above the baseline; for example new 10.50 over
			// a baseline of 10.00 with a change of "0.50" gives "+0.50", and an equal price gets
			// no prefix. getPriceChange must parse as a float or Float.parseFloat throws
			// NumberFormatException out of this method.
			String lastCurrentZd = null;
			if (newPrice > preClosePrice) {
				lastCurrentZd = "+"+ QWFormatUtils.formatPrice(stock.getCodeType(),Float.parseFloat(realtimeViewmodel.getPriceChange()));
			} else {
				lastCurrentZd = QWFormatUtils.formatPrice(stock.getCodeType(),Float.parseFloat(realtimeViewmodel.getPriceChange()));
			}
			changeView.setText(lastCurrentZd);
			String lastCurrentZdf = null;
			if (newPrice > preClosePrice) {
				lastCurrentZdf = "+"
						+ realtimeViewmodel.getPriceChangePercent();
			} else {
				lastCurrentZdf = realtimeViewmodel.getPriceChangePercent();
			}
			changePercentView.setText(lastCurrentZdf);
			// One color from QWColorUtils.getColor, comparing price with baseline, is shared by
			// the last price, change and change percent so they always agree.
			int color = QWColorUtils.getColor(newPrice,
					preClosePrice);
			changeView.setTextColor(color);
			changePercentView.setTextColor(color);
			lastPriceView.setTextColor(color);

			// The value pass rewrites only texts; the label and value colors set by the empty pass
			// stay, apart from the special cases in disposedownInfomation.
			this.disposeUpInfomation(realtimeViewmodel, upInfoViews, false);
			this.disposedownInfomation(realtimeViewmodel, downInfoViews, false);

		}
	}

	/**
	 * isEmpty true fills every value with "--" and applies the label and value colors; false
	 * writes real values from getContent and leaves colors alone.
	 */
	public void disposeUpInfomation(RealtimeViewModel realtimeViewModel,TextView[] upInfoViews,boolean isEmpty) {
		if(isEmpty){
			// i steps over odd indices (value slots) while j counts fields, so pair j uses slots
			// 2j and 2j+1; the loop stops at the last label or after six, whichever comes first,
			// for example five labels stop at j 4 and ten labels stop at j 5.
			for (int i = 1, j = 0; i <= upFields.length * 2 - 1&&j<6; i = i + 2, j++) {
				// A sentinel color means no custom color was set, so the label falls back to the
				// resource color.
				if (this.fieldNameColor == Integer.MIN_VALUE) {
					upInfoViews[i - 1]
							.setTextColor(resolveColor(R.color.hlsdb_QW_quote_label));
				} else {
					upInfoViews[i - 1].setTextColor(this.fieldNameColor);
				}
				if (this.fieldValueColor == Integer.MIN_VALUE) {
					upInfoViews[i]
							.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
				} else {
					upInfoViews[i].setTextColor(this.fieldValueColor);
				}

				upInfoViews[i - 1].setText(upFields[j]);
				upInfoViews[i].setText("--");
			}
		}else{
			// Same index walk as the empty pass; the label is rewritten each time so changed
			// upFields show up without reinitialising.
			for (int i = 1, j = 0; i <= upFields.length * 2 - 1&&j<6; i = i + 2, j++) {
				upInfoViews[i - 1].setText(upFields[j]);
				// Unlike the collapsible block, an empty result from getContent is shown as-is
				// here instead of being replaced by "--".
				upInfoViews[i].setText(getContent(upFields[j], realtimeViewModel));
			}
		}
	}

	/**
	 * isEmpty true fills values with "--", applies colors and hides unused cells; false writes
	 * real values and colors specific rows by their label.
	 */
	public void disposedownInfomation(RealtimeViewModel realtimeViewModel,TextView[] downInfoViews,boolean isEmpty) {
		if(isEmpty){
			if (downFields != null) {
				// Five or fewer labels use only the first five pairs (slots 0 to 9).
				if (downFields.length <= 5) {
					for (int i = 1, j = 0; i <= downFields.length * 2 - 1
							&& j < 5; i = i + 2, j++) {
						if (this.fieldNameColor == Integer.MIN_VALUE) {
							downInfoViews[i - 1]
									.setTextColor(resolveColor(R.color.hlsdb_QW_quote_label));
						} else {
							downInfoViews[i - 1]
									.setTextColor(this.fieldNameColor);
						}
						if (this.fieldValueColor == Integer.MIN_VALUE) {
							downInfoViews[i]
									.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
						} else {
							downInfoViews[i]
									.setTextColor(this.fieldValueColor);
						}

						downInfoViews[i - 1].setText(downFields[j]);
						downInfoViews[i].setText("--");
					}
					// Slots 10 to 21 are pairs 5 through 10, hidden when at most five labels are
					// configured; this pass only hides them.
					for(int i = 10 ; i <= 21 ; i++){
						downInfoViews[i].setVisibility(View.GONE);
					}
				} else {
					// Six or more labels use up to all eleven pairs; for example eight labels fill
					// pairs 0 to 7.
					for (int i = 1, j = 0; i <= downFields.length * 2 - 1
							&& j < 11; i = i + 2, j++) {
						if (this.fieldNameColor == Integer.MIN_VALUE) {
							downInfoViews[i - 1]
									.setTextColor(resolveColor(R.color.hlsdb_QW_quote_label));
						} else {
							downInfoViews[i - 1]
									.setTextColor(this.fieldNameColor);
						}
						if (this.fieldValueColor == Integer.MIN_VALUE) {
							downInfoViews[i]
									.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
						} else {
							downInfoViews[i]
									.setTextColor(this.fieldValueColor);
						}
						downInfoViews[i - 1].setText(downFields[j]);
						downInfoViews[i].setText("--");
						// With fewer than eleven labels the last pair (slots 20 and 21) is hidden,
						// so, for example, eight labels still leave pairs 8 and 9 visible with
						// "--" values.
						if(downFields.length < 11){
							downInfoViews[20].setVisibility(View.GONE);
							downInfoViews[21].setVisibility(View.GONE);
						}
					}
				}

			}
		}else{
			if (downFields != null) {
				// Walks at most eleven labels, matching the number of pairs.
				for (int i = 1, j = 0; i <= downFields.length * 2 - 1&& j < 11; i = i + 2, j++) {
					downInfoViews[i - 1].setText(downFields[j]);
					// Both an empty result and the literal text "null" are shown as "--".
					if("".equals(getContent(downFields[j], realtimeViewModel)) || "null".equals(getContent(downFields[j], realtimeViewModel))){
						downInfoViews[i].setText("--");
					}else{
						downInfoViews[i].setText(getContent(downFields[j], realtimeViewModel));
					}
					// Any exception while coloring, such as a missing stock or product type, is
					// swallowed, so that row keeps its previous color and the rest of the loop
					// still runs.
					try {
						// These literals must match HIGHPRICEKEY, LOWPRICEKEY, RISECOUNTKEY and
						// FALLCOUNTKEY; the high and low are colored against the previous
						// settlement for futures and against the previous close otherwise.
						if (downFields[j].equals("最高")) {
							if (realtimeViewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE)) {
								downInfoViews[i].setTextColor(QWColorUtils.getColor(
										realtimeViewModel.getHighPrice(), realtimeViewModel.getFuturesPrevSettlement()));
							} else {
								downInfoViews[i].setTextColor(QWColorUtils.getColor(
										realtimeViewModel.getHighPrice(), realtimeViewModel.getPreClosePrice()));
							}
						} else if (downFields[j].equals("最低")) {
							if (realtimeViewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE)) {
								downInfoViews[i].setTextColor(QWColorUtils.getColor(
										realtimeViewModel.getLowPrice(), realtimeViewModel.getFuturesPrevSettlement()));
							} else {
								downInfoViews[i].setTextColor(QWColorUtils.getColor(
										realtimeViewModel.getLowPrice(), realtimeViewModel.getPreClosePrice()));
							}
						} else if (downFields[j].equals("涨家数")) {
							// Rise and fall counts get fixed red and green regardless of their
							// values.
							downInfoViews[i].setTextColor(QWColorUtils.COLOR_RED);
						} else if (downFields[j].equals("跌家数")) {
							downInfoViews[i].setTextColor(QWColorUtils.COLOR_GREEN);
						}
					} catch (Exception e) {
					}
				}
			}

		}
	}
	 /**
	  * Display labels that double as lookup keys: getFieldValue returns them and getContent
	  * branches on them, so changing one changes both the shown text and the matching.
	  */
	 public static final String OPENPRICEKEY = "开盘";
	 public static final String PREVCLOSEPRICEKEY = "昨收";
	 public static final String VOLUMEKEY = "成交量";
	 public static final String TOTALVALUEKEY = "总市值";
	 public static final String HIGHPRICEKEY = "最高";
	 public static final String LOWPRICEKEY = "最低";
	 public static final String PEKEY = "市盈率";
	 public static final String EPSKEY = "每股收益";
	 public static final String WEEK52HIGHKEY = "52周最高";
	 public static final String WEEK52LOWKEY = "52周最低";
	 public static final String TURNOVERRATEKEY = "换手率";
	 public static final String CIRCULATIONVALUEKEY = "流通市值";
	 public static final String CIRCULATIONSTOCKSKEY = "流通股";
	 public static final String TOTALMONEYKEY = "成交额";
	 public static final String AMPLITUDEKEY = "振幅";
	 public static final String RISECOUNTKEY = "涨家数";
	 public static final String UNCHANGEDCOUNTKEY = "平家数";
	 public static final String FALLCOUNTKEY = "跌家数";
	 public static final String INSIDE = "内盘";
	 public static final String OUTSIDE = "外盘";
	 public static final String CURRENTAMOUNT = "现手";
	 public static final String AMOUNTDELTA = "日增";
	 public static final String PRESETTLEMENT = "昨结";
	 public static final String AMOUNT = "持仓";
	 public static final String PERHAND = "每手";
	 public static final String HOLDAMOUNT = "持仓量";
	 public static final String TOTALCOUNT = "总家数";
	 public static final String VOLUMERATIO = "量比";
	 public static final String UPLIMITPRICEKEY = "涨停";
	 public static final String DOWNLIMITPRICEKEY = "跌停";
	 public static final String PREMIUM= "溢价";
	 public static final String PREMIUMRATE = "溢价率";
	 public static final String DEBTFUNDVALUE = "国债净值";
	 public static final String IOPV = "净值";
	 public static final String DAYAMOUNTDELTA = "日增仓";
	 public static final String CITYNETRATEKEY = "市净率";
	 public static final String WEIGHTAVERAGEDPRICEKEY = "加权均价";
	 public static final String AVERAGEPRICEKEY = "均价";
	 public static final String TOTALSTOCKSKEY = "总股本";
	 public static final String ENTRUSTRATIOKEY = "委比";
	 public static final String ENTRUSTDIFFKEY = "委差";
	/**
	 * Maps a display label to a formatted string from the model; unknown labels and a null label
	 * give EMPTYSTRING. The model must be non-null because getStock is called before any check.
	 */
	public static String getContent(String downInfoFieldName,RealtimeViewModel realtimeViewModel) {
		Stock stock = realtimeViewModel.getStock();
		if(downInfoFieldName == null){
			return EMPTYSTRING;
		}
		if (downInfoFieldName.equals(OPENPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,realtimeViewModel.getOpenPrice());
		} else if (downInfoFieldName.equals(PERHAND)) {
			// 美股每手股数取 getPerHandAmount
			if (QWQuoteBase.isUsStock(stock)) {
				// Both branches format the per-hand count with the price formatter for this stock,
				// reading getPerHandAmount for US stocks and getStocksPerHand otherwise.
				return QWFormatUtils.formatPrice(stock,
						realtimeViewModel.getPerHandAmount());
			} else {
				return QWFormatUtils.formatPrice(stock,
						realtimeViewModel.getStocksPerHand());
			}
		} else if (downInfoFieldName.equals(PREVCLOSEPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,
					realtimeViewModel.getPreClosePrice());
		} else if (downInfoFieldName.equals(VOLUMEKEY)) {
			return realtimeViewModel.getTotalVolumeStr();
		} else if (downInfoFieldName.equals(TOTALVALUEKEY)) {
			return realtimeViewModel.getTotalMarketValue();
		} else if (downInfoFieldName.equals(HIGHPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,
					realtimeViewModel.getHighPrice());
		} else if (downInfoFieldName.equals(LOWPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,
					realtimeViewModel.getLowPrice());
		} else if (downInfoFieldName.equals(PEKEY)) {
			return realtimeViewModel.getPE();
		} else if (downInfoFieldName.equals(EPSKEY)) {
			return realtimeViewModel.getEPS();
		} else if (downInfoFieldName.equals(WEEK52HIGHKEY)) {
			return QWFormatUtils.formatPrice(stock, realtimeViewModel
					.get52WeekHighPrice());
		} else if (downInfoFieldName.equals(WEEK52LOWKEY)) {
			return QWFormatUtils.formatPrice(stock, realtimeViewModel
					.get52WeekLowPrice());
		} else if (downInfoFieldName.equals(TURNOVERRATEKEY)) {
			return realtimeViewModel.getChangedHandRatio();
		} else if (downInfoFieldName.equals(CIRCULATIONVALUEKEY)) {
			return realtimeViewModel.getCirculationMarketValue();
		} else if (downInfoFieldName.equals(TOTALMONEYKEY)) {
			return realtimeViewModel.getTotalMoneyStr();
		} else if (downInfoFieldName.equals(AMPLITUDEKEY)) {
			return realtimeViewModel.getAmplitude();
		} else if (downInfoFieldName.equals(RISECOUNTKEY)) {
			return realtimeViewModel.getRiseCount();
		} else if (downInfoFieldName.equals(UNCHANGEDCOUNTKEY)) {
			return realtimeViewModel.getFlatCount();
		} else if (downInfoFieldName.equals(FALLCOUNTKEY)) {
			return realtimeViewModel.getFallCount();
		} else if (downInfoFieldName.equals(INSIDE)) {
			return realtimeViewModel.getInside();
		} else if (downInfoFieldName.equals(OUTSIDE)) {
			return realtimeViewModel.getOutside();
		} else if (downInfoFieldName.equals(CURRENTAMOUNT)) {
			return realtimeViewModel.getCurrent();
		} else if (downInfoFieldName.equals(AMOUNTDELTA)
				|| downInfoFieldName.equals(DAYAMOUNTDELTA)) {
			return realtimeViewModel.getFuturesAmountDelta();
		} else if (downInfoFieldName.equals(PRESETTLEMENT)) {
			return QWFormatUtils.formatPrice(stock,
					realtimeViewModel.getFuturesPrevSettlement());
		} else if (downInfoFieldName.equals(AMOUNT)
				|| downInfoFieldName.equals(HOLDAMOUNT)) {
			return realtimeViewModel.getFuturesAmount();
		} else if(downInfoFieldName.equals(TOTALCOUNT)){
			return realtimeViewModel.getStockTotalCount();
		}else if (downInfoFieldName.equals(AMOUNT)
				|| downInfoFieldName.equals(HOLDAMOUNT)) {
			return realtimeViewModel.getFuturesAmount();
		} else if (downInfoFieldName.equals(VOLUMERATIO)) {
			// A volume ratio of "0.00" or an empty string is shown as "--"; other values pass
			// through unchanged.
			if(("0.00".equals(realtimeViewModel.getVolumeRatio()))
					|| TextUtils.isEmpty(realtimeViewModel.getVolumeRatio())){
				return "--";
			} else{
				return realtimeViewModel.getVolumeRatio();
			}
		} else if (downInfoFieldName.equals(UPLIMITPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, realtimeViewModel
					.getUpperLimitPrice());
		} else if (downInfoFieldName.equals(DOWNLIMITPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, realtimeViewModel
					.getLowerLimitPrice());
		}else if (downInfoFieldName.equals(AVERAGEPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,
					realtimeViewModel.getAveragePrice());
		}else if (downInfoFieldName.equals(WEIGHTAVERAGEDPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,
					realtimeViewModel.getWeightAveragedPrice());
		} else if (downInfoFieldName.equals(ENTRUSTRATIOKEY)) {
			return realtimeViewModel.getEntrustRatio();
		} else if (downInfoFieldName.equals(ENTRUSTDIFFKEY)) {
			return realtimeViewModel.getEntrustDifference();
		} else if (downInfoFieldName.equals(CIRCULATIONSTOCKSKEY)) {
			return realtimeViewModel.getCirculationShares();
		} else if (downInfoFieldName.equals(TOTALSTOCKSKEY)) {
			return realtimeViewModel.getTotalShares();
		} else if (downInfoFieldName.equals(CITYNETRATEKEY)) {
			return realtimeViewModel.getPBRate();
		}else if (downInfoFieldName.equals(DEBTFUNDVALUE)) {
			return realtimeViewModel.getFundValue();
		}else if (downInfoFieldName.equals(IOPV)) {
			return realtimeViewModel.getIOPV();
		}else if (downInfoFieldName.equals(PREMIUM)) {
			return realtimeViewModel.getPremium();
		}else if (downInfoFieldName.equals(PREMIUMRATE)) {
			return realtimeViewModel.getPremiumRate();
		}
		// Labels matching no branch fall through here, so a misspelled label shows an empty value,
		// which disposedownInfomation turns into "--".
		return EMPTYSTRING;
	}
	/**
	 * Translates a configuration key, case-insensitively, into a display label; most fields accept
	 * both a short name and a COL_ prefixed column name. The argument must be non-null, since
	 * equalsIgnoreCase is called on it, and unknown keys return EMPTYSTRING.
	 */
	public static String getFieldValue(String downInfoFieldName) {
		if (downInfoFieldName.equalsIgnoreCase("OpenPrice")
			||	downInfoFieldName.equalsIgnoreCase("COL_OPEN_PRICE")) {
			return OPENPRICEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("PrevClosePrice")
			||	downInfoFieldName.equalsIgnoreCase("COL_PRE_CLOSE_PRICE")) {
			return PREVCLOSEPRICEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("Volume")
			||	downInfoFieldName.equalsIgnoreCase("COL_TOTAL_VOLUME")) {
			return VOLUMEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("TotalValue")
			||	downInfoFieldName.equalsIgnoreCase("COL_MARKET_VALUE")) {
			return TOTALVALUEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("HighPrice")
			||	downInfoFieldName.equalsIgnoreCase("COL_HIGH_PRICE")) {
			return HIGHPRICEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("LowPrice")
			||	downInfoFieldName.equalsIgnoreCase("COL_LOW_PRICE")) {
			return LOWPRICEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("PE")
			||	downInfoFieldName.equalsIgnoreCase("COL_PE_RATIO")) {
			return PEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("EPS")) {
			return EPSKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("52WeekHigh")) {
			return WEEK52HIGHKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("52WeekLow")) {
			return WEEK52LOWKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("TurnoverRate")
			||	downInfoFieldName.equalsIgnoreCase("COL_CHANGE_HAND_RATIO")) {
			return TURNOVERRATEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("CirculationValue")
			||	downInfoFieldName.equalsIgnoreCase("COL_CIRCULATION_VALUE")) {
			return CIRCULATIONVALUEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("CirculationAmount")) {
			return CIRCULATIONSTOCKSKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("TotalMoney")
			||	downInfoFieldName.equalsIgnoreCase("COL_TOTAL_MONEY")) {
			return TOTALMONEYKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("Amplitude")
			||	downInfoFieldName.equalsIgnoreCase("COL_AMPLITUDE")) {
			return AMPLITUDEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("RiseCount")) {
			return RISECOUNTKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("StableCount")) {
			return UNCHANGEDCOUNTKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("FallCount")) {
			return FALLCOUNTKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("Inside") || downInfoFieldName.equalsIgnoreCase("COL_INSIDE") ) {
			return INSIDE;
		} else if (downInfoFieldName.equalsIgnoreCase("Outside") || downInfoFieldName.equalsIgnoreCase("COL_OUTSIDE") ) {
			return OUTSIDE;
		} else if (downInfoFieldName.equalsIgnoreCase("CurrentAmount")|| downInfoFieldName.equalsIgnoreCase("COL_CURRENT")) {
			return CURRENTAMOUNT;
		} else if (downInfoFieldName.equalsIgnoreCase("AmountDelta")|| downInfoFieldName.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA")) {
			return AMOUNTDELTA;
		} else if (downInfoFieldName.equalsIgnoreCase("Amount") || downInfoFieldName.equalsIgnoreCase("COL_FUTURESAMOUNT")) {
			return AMOUNT;
		} else if (downInfoFieldName.equalsIgnoreCase("PrevSettlement") || downInfoFieldName.equalsIgnoreCase("COL_PREV_SETTLEMENT")) {
			return PRESETTLEMENT;
		} else if (downInfoFieldName.equalsIgnoreCase("DebtFundValue")|| downInfoFieldName.equalsIgnoreCase("COL_NETVALUE")) {
			return DEBTFUNDVALUE;
		} else if (downInfoFieldName.equalsIgnoreCase("IOPV")|| downInfoFieldName.equalsIgnoreCase("COL_NETVALUE")) {
			return IOPV;
		} else if (downInfoFieldName.equalsIgnoreCase("Premium")){
			return PREMIUM;
		} else if (downInfoFieldName.equalsIgnoreCase("PremiumRate")|| downInfoFieldName.equalsIgnoreCase("COL_PREMIUMRATE")){
			return PREMIUMRATE;
		} else if (downInfoFieldName.equalsIgnoreCase("VolumeRatio") ||  downInfoFieldName.equalsIgnoreCase("COL_VOLUME_RATIO")) {
			return VOLUMERATIO;
		} else if (downInfoFieldName.equalsIgnoreCase("HighLimit")) {
			return UPLIMITPRICEKEY;
		} else if (downInfoFieldName.equalsIgnoreCase("LowLimit")) {
			return DOWNLIMITPRICEKEY;
		}   else if (downInfoFieldName.equalsIgnoreCase("PB") || downInfoFieldName.equalsIgnoreCase("COL_DYN_PB_RATE")) {
			return CITYNETRATEKEY;
		}else if (downInfoFieldName.equalsIgnoreCase("AVGPRICE") || downInfoFieldName.equalsIgnoreCase("COL_AVERAGE_PRICE")) {
			return AVERAGEPRICEKEY;
		}
		else if (downInfoFieldName.equalsIgnoreCase("TOTALCOUNT")) {
			return TOTALCOUNT;
		}
		// Some labels getContent handles, such as WEIGHTAVERAGEDPRICEKEY, ENTRUSTRATIOKEY,
		// ENTRUSTDIFFKEY, TOTALSTOCKSKEY, PERHAND, HOLDAMOUNT and DAYAMOUNTDELTA, are never
		// returned by this method.
		return EMPTYSTRING;
	}
	 /**
	  * Passing Integer.MIN_VALUE is ignored, so a custom color cannot be cleared back to the
	  * resource default through this setter.
	  */
	 public void setStockFieldNameColor(int color){
		 if(color != Integer.MIN_VALUE )
			 this.fieldNameColor = color;
	 }
	 /**
	  * Same sentinel rule as the label color; the value color is only applied during the empty
	  * dispose pass.
	  */
	 public void setStockFieldValueColor(int color){
		 if(color != Integer.MIN_VALUE )
			 this.fieldValueColor = color;
	 }
	 /**
	  * Flag stored and returned through its accessors; nothing in this class reads it.
	  */
	 private boolean openOnClick = false;
	 public boolean isOpenOnclick(){
		 return openOnClick;
	 }
	 
	 public void setIsOpenOnclick(boolean openOnClick){
		 this.openOnClick = openOnClick;
	 }
	 public StockRelatedBlockI getStockRelatedBlockI() {
		return stockRelatedBlockI;
	}

	public void setStockRelatedBlockI(StockRelatedBlockI stockRelatedBlockI) {
		this.stockRelatedBlockI = stockRelatedBlockI;
	}

	/**
	 * Callback stored and exposed through the accessors above.
	 */
	public StockRelatedBlockI stockRelatedBlockI;
	public interface StockRelatedBlockI{
		public void goToStockRelatedBlock();
	}
	 
	/**
	 * Optional listener told when the collapsible block is shown or hidden; may stay null.
	 */
	public IdownInfoBlockChange mIdownInfoBlockChange;
	public void setDownInfoOnChange(IdownInfoBlockChange mIdownInfoBlockChange){
		this.mIdownInfoBlockChange = mIdownInfoBlockChange;
	}
	/**
	 * onShow and onHide are called after downLayout's visibility has already changed.
	 */
	public interface IdownInfoBlockChange{
		public void onShow();
		public void onHide();
	}
	/**
	 * Does nothing when no listener is set, so the toggle handlers can call it unconditionally.
	 */
	private void notifyDownInfoVisibility(boolean isShowing){
		if(mIdownInfoBlockChange!=null){
			if(isShowing){
				mIdownInfoBlockChange.onShow();
			}else{
				mIdownInfoBlockChange.onHide();
			}
		}
	}
}
