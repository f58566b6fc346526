/*
 * Builds a collapsible quote section: an optional header bar with a title, flag image, divider
 * lines and a "more" control, above one content view chosen from the configured display type. The
 * content can be a tile grid, a list, an index grid with buttons, a cross-border quota panel, or a
 * view supplied through ICustomViewConfig. setConfig drives setup. It maps the display type,
 * measures one sample item to learn the row height, builds the header and content in initViews,
 * then sizes the content in setLayoutHeight. Data setters later push quotes into QiiQuoteAdapter
 * or QiiQuoteIndexAdapter and re-run the sizing. Clicks reach the host through proxy listeners,
 * and dispatchDraw overlays grid lines on index tiles.
 */
package com.wellebex.quotationbase.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteAdapter;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteIndexAdapter;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QiiQuoteItemWidget;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners, ICustomViewConfig, EXPANENABLE and EXPANTITLETYPE are read while views are built, so
 * they need to be set before setConfig. setConfig adds views each time it runs, so it is meant to
 * be called once per instance.
 */
public class QiiAccordionWidget extends LinearLayout {
	private static final int GRID_VIEW_VERTICALSPACING = 2;
	private Context mContext;
	private TabItem.WidgetItem mConfig;
	protected QiiQuoteAdapter mAdapter;
	protected QiiQuoteIndexAdapter indexAdapter;
	protected TextView mTitleTV;
	protected TextView mMoreTV;
	protected View mContentView;
	/**
	 * True while the content is hidden. The header click handler reads it to decide whether the
	 * next tap expands or collapses.
	 */
	protected boolean mCollapsed;
	/**
	 * Fallback row height in pixels. setDisplayType and setIndexDisplayType overwrite it with a
	 * measured item height, and setLayoutHeight multiplies it by the row count.
	 */
	protected int mItemHeight = 98; // 股票的实际高度，根据它来设置 gridview 的高度
	private ImageView img;
	/**
	 * In futuretiles mode, initViews replaces this with 8dp in pixels before it is used as
	 * padding. For example, at density 2 it becomes 16. setLayoutHeight then adds it twice to the
	 * content height.
	 */
	private int futuremargin = 16;// 期指的上接边的padding值
	/**
	 * rows, cols, width, height, colwidth, colheight and paint are filled on the first qualifying
	 * dispatchDraw and reused on every later draw.
	 */
	private int rows;
	private int cols;
	private float width;
	private float height;
	private float colwidth;
	private float colheight;
	private Paint paint;
	private String mDisplayType = "indexTiles";
	private LinearLayout hl;
	private LinearLayout hr;
	private IOnOpenMoreClickListener mOnOpenMoreClickListener;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Read once in createHeader. With 0 the "more" control shows a shrunk icon; with any other
	 * value it shows a text label.
	 */
	public int EXPANTITLETYPE = 0;// 正常状态
	/**
	 * When false, createHeader attaches no click handler, so the section cannot be collapsed.
	 */
	public boolean EXPANENABLE = true;// 是否生效折叠功能 默认生效
	private GmuConfig mGmuConfig;
	/**
	 * Guards the one-time geometry and paint setup in dispatchDraw.
	 */
	private boolean hasdrawdashedline = false;
	private RelativeLayout mHeader;
	/**
	 * Remembers a focus request made before the header exists, so createHeader can replay it after
	 * the title view is created.
	 */
	private boolean mRequestTitleFocus;
	/**
	 * True only for display type "custom" with class "HLIndexCollapse". In that case the index
	 * adapter supplies the row count and dispatchDraw draws grid lines.
	 */
	private boolean mIsIndex = false;
	/**
	 * Column count for createGridView and default count for the adapter. It stays 0, meaning three
	 * columns, until setConfig stores the configured displayCount.
	 */
	private int mDefaultDisplayCount = 0;
	private GmuManager mGmuManager;
	private ICustomViewConfig mCustomViewConfig;
	private String mDisplayClass;

	public QiiAccordionWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QiiAccordionWidget(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The style config must be stored before init, because init passes it to both adapters it
	 * creates.
	 */
	public QiiAccordionWidget(Context context, GmuConfig gmuConfig) {
		super(context);
		mGmuConfig = gmuConfig;
		init(context);
	}

	public void setCustomViewConfig(ICustomViewConfig config) {
		mCustomViewConfig = config;
	}

	/**
	 * Safe to call before setConfig. The flag is kept and createHeader calls this again once
	 * mTitleTV exists.
	 */
	public void requestTitleFocus() {
		mRequestTitleFocus = true;
		if (mTitleTV != null) {
			mTitleTV.setFocusable(true);
			mTitleTV.setFocusableInTouchMode(true);
			mTitleTV.requestFocus();
		}
	}

	/**
	 * Both adapters are created here, so mAdapter and indexAdapter are non-null unless a setter
	 * replaces them.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mContext = context;

		mAdapter = new QiiQuoteAdapter(mGmuConfig, mContext);
		indexAdapter = new QiiQuoteIndexAdapter(mGmuConfig);
		mGmuManager = GmuManager.getInstance();
	}

	/**
	 * 初始界面
	 * 
	 * @param context
	 */
	private void initViews(Context context, TabItem.WidgetItem config) {
		// The header is added first and later inserted at index 0, so the content view always sits
		// below it. Exactly one content view is chosen from mDisplayType, which setConfig has
		// already normalised.
		Context ctx = getContext();
		// Add a header defaultly
		createHeader(ctx);
		setContentBgColor(ctx);

		// indexTiles and blockTiles share the plain grid. blockTiles differs only in the adapter
		// flag that createGridView sets.
		if ("indexTiles"
				.equalsIgnoreCase(mDisplayType)
				|| "blockTiles"
						.equalsIgnoreCase(mDisplayType)) {
			mContentView = createGridView();
		} else if ("futuretiles"
				.equalsIgnoreCase(mDisplayType)) {
			// Future tiles reuse the grid but pad all four sides by 8dp. setLayoutHeight adds the
			// same margin back into the height.
			mContentView = createGridView();

			float density = getResources().getDisplayMetrics().density;
			futuremargin = (int) (density * 8);
			mContentView.setPadding(futuremargin, futuremargin,
					futuremargin, futuremargin);
		} else if ("custom"
				.equalsIgnoreCase(mDisplayType)) {
			// For "custom" the class name picks the builder: the index grid, the quota panel for
			// either class name, or the host's ICustomViewConfig.
			if (config.display.className.equalsIgnoreCase("HLIndexCollapse")) {
				mContentView = createComplexGridView(config);
			} else if (config.display.className
					.equalsIgnoreCase("HLHGTBalanceView")
					|| config.display.className
							.equalsIgnoreCase("HLSGTBalanceView")
					) {
				mContentView = createShOrSz2HkView(config.display.className);
			}
			else {
				// For any other class, including HLSelfStocksView, the view comes from the host,
				// so ICustomViewConfig must be set before setConfig.
				if (mCustomViewConfig != null) {
					mContentView = mCustomViewConfig.createCustomView(config);
				}
			}
		} else {
			mContentView = createListView();
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(mContentView, layoutParams);
		// Lets the host adjust whatever content view was built, not only the custom ones.
		if (mCustomViewConfig != null) {
			mCustomViewConfig.setCustomeView(mContentView, config);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void createHeader(Context ctx) {
		// When showTitle is false, no header, title, image or more control is created. Callers of
		// setTextColor then meet a null mTitleTV.
		if (mConfig.showTitle) {
			int navigateHeight = getResources().getDimensionPixelSize(
					R.dimen.hlqb_navigate_bar_height);
			mHeader = new RelativeLayout(ctx);
			int color = getHeaderColor(ctx);
			mHeader.setBackgroundColor(color);
			mTitleTV = new TextView(ctx);
			img = new ImageView(ctx);
			color = getHeaderTextColor(ctx);
			mTitleTV.setTextColor(color);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = GmuUtils.dip2px(getContext(), 14);
			mTitleTV.setLayoutParams(params);
			mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mHeader.addView(mTitleTV);
			// Replays a focus request made before this header existed.
			if (mRequestTitleFocus) {
				requestTitleFocus();
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, navigateHeight);
			addView(mHeader, 0, layoutParams);
			if (mConfig != null) {
				// The leading spaces push the title text to the right. The flag image uses a left
				// margin of 15dp against the title's 14dp, so it would otherwise overlap the start
				// of the text.
				mTitleTV.setText("    " + mConfig.title);
			}
			android.widget.RelativeLayout.LayoutParams imgparams = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imgparams.addRule(RelativeLayout.CENTER_VERTICAL);
			imgparams.leftMargin = GmuUtils.dip2px(getContext(), 15);
			float density = getResources().getDisplayMetrics().density;
			// The flag image is a 10dp square. At density 3 it is 30×30 pixels.
			imgparams.height = (int) (density * 10);
			imgparams.width = (int) (density * 10);
			img.setLayoutParams(imgparams);
			hl = new LinearLayout(ctx);
			hr = new LinearLayout(ctx);
			// hl is a one-pixel line at the header's bottom edge and hr one at the top. The click
			// handler hides hl while the section is collapsed.
			android.widget.RelativeLayout.LayoutParams hlparams = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			hlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			hl.setLayoutParams(hlparams);
			android.widget.RelativeLayout.LayoutParams hrparams = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			hrparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hr.setLayoutParams(hrparams);
			hr.setBackgroundColor(Color.parseColor("#dddddd"));
			hl.setBackgroundColor(Color.parseColor("#dddddd"));
			mHeader.addView(hr);
			mHeader.addView(hl);
			mHeader.addView(img);
			img.setImageResource(R.drawable.hlqb_qii_accordion_type1logo);

			if (mGmuConfig != null) {
				int titleFlagColor = mGmuConfig
						.getStyleColor("titleFlagColor");
				// Integer.MIN_VALUE from getStyleColor is treated as "no style given", here and in
				// every other style lookup. When a colour is given, it replaces the image's
				// background.
				if (titleFlagColor != Integer.MIN_VALUE) {
					img.setBackgroundResource(0);
					img.setBackgroundColor(titleFlagColor);
				}
			}

			if (EXPANENABLE) {
				mHeader.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap flips the state. The image's selected state mirrors the
						// collapsed flag so a state-list drawable can show the direction.
						if (mCollapsed) {
							img.setSelected(false);
							hl.setVisibility(View.VISIBLE);
							showContent();

						} else {
							img.setSelected(true);
							hl.setVisibility(View.GONE);
							hideContent();
						}
					}
				});
			}
			if (mConfig.hasMore) {
				mMoreTV = new TextView(ctx);
				mMoreTV.setTextColor(Color.parseColor("#494949"));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params1.addRule(RelativeLayout.CENTER_VERTICAL);
				mMoreTV.setGravity(Gravity.CENTER);
				params1.rightMargin = 20;
				mMoreTV.setLayoutParams(params1);
				mHeader.addView(mMoreTV);
				if (EXPANTITLETYPE == 0) {
					Drawable leftd = getResources().getDrawable(
							R.drawable.hlqb_qii_accordion_more);
					if (leftd != null) {
						// The icon is drawn at two fifths of its minimum size. A 50×50 drawable
						// becomes 20×20.
						leftd.setBounds(0, 0, leftd.getMinimumWidth() * 2 / 5,
								leftd.getMinimumHeight() * 2 / 5);
						mMoreTV.setCompoundDrawables(leftd, null, null, null);
					}
					// A single space keeps the TextView from being empty, so the compound icon
					// still has text to sit beside.
					mMoreTV.setText(" ");
				} else {
					// Text mode clears any icon and shows the action name, or the default label
					// when the config gives none.
					mMoreTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mMoreTV.setTextColor(Color.rgb(0xFF, 0xA5, 0));
					if (TextUtils.isEmpty(mConfig.actionPage.actionName)) {
						mMoreTV.setText("更多");
					} else {
						mMoreTV.setText(mConfig.actionPage.actionName);
					}
				}
				// A headerTextColor style overrides both text colours set above.
				if (mGmuConfig != null) {
					int contentHeaderTextColor = mGmuConfig
							.getStyleColor("headerTextColor");
					if (contentHeaderTextColor != Integer.MIN_VALUE) {
						mMoreTV.setTextColor(contentHeaderTextColor);
					}
				}
				mMoreTV.setOnClickListener(mOnOpenMoreClickProxy);
			}
		}
	}

	/**
	 * Falls back to the resource colour unless the style config provides headerBackgroundColor.
	 */
	private int getHeaderColor(Context ctx) {
		int color1 = getResources().getColor(
				R.color.hlqb_qii_app_accordion_background);
		if (mGmuConfig != null) {
			int clr = mGmuConfig.getStyleColor("headerBackgroundColor");
			if (clr != Integer.MIN_VALUE) {
				color1 = clr;
			}
		}
		return color1;
	}

	/**
	 * Same fallback pattern as getHeaderColor, using the tabViewTextColor style.
	 */
	private int getHeaderTextColor(Context ctx) {
		int color1 = getResources().getColor(
				R.color.hlqb_qii_app_accordion_title_color);
		if (mGmuConfig != null) {
			int clr = mGmuConfig.getStyleColor("tabViewTextColor");
			if (clr != Integer.MIN_VALUE) {
				color1 = clr;
			}
		}
		return color1;
	}

	/**
	 * Without a backgroundColor style the whole widget is transparent.
	 */
	private void setContentBgColor(Context ctx) {
		int color = ctx.getResources().getColor(android.R.color.transparent);
		if (mGmuConfig != null) {
			int clr = mGmuConfig.getStyleColor("backgroundColor");
			if (clr != Integer.MIN_VALUE) {
				color = clr;
			}
		}
		setBackgroundColor(color);
	}

	private View createGridView() {
		Context context = getContext();
		GridView gridview = new GridView(context);
		// A configured displayCount doubles as the column count. Otherwise the grid has three
		// columns, which matches the three-per-row arithmetic in setLayoutHeight.
		if (mDefaultDisplayCount != 0) {
			gridview.setNumColumns(mDefaultDisplayCount);
		}else{
			gridview.setNumColumns(3);
		}
		gridview.setVerticalSpacing(GRID_VIEW_VERTICALSPACING);
		if ("blockTiles"
				.equalsIgnoreCase(mDisplayType)) {
			if (mAdapter != null) {
				mAdapter.setExpandDataEnable(true);
			}
		}
		// The grid shares mAdapter with the list path. setAdapter later swaps the adapter on this
		// same view.
		gridview.setAdapter(mAdapter);
		gridview.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		gridview.setSelector(new ColorDrawable(0));
		gridview.setOnItemClickListener(mOnItemClickProxy);
		return gridview;
	}

	/**
	 * Wraps a three-column grid backed by indexAdapter in a horizontal LinearLayout. dispatchDraw
	 * depends on the grid being child 0 of this wrapper.
	 */
	private View createComplexGridView(TabItem.WidgetItem config) {
		Context context = getContext();
		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(lp);
		linearLayout.setGravity(Gravity.CENTER);

		GridView gridview = new GridView(context);
		gridview.setNumColumns(3);
		if (config.display.param != null
				&& config.display.param.actionButtonParams != null
				&& config.display.param.actionButtonParams.length > 0) {
			// Button titles are copied into an array sized to the config's button list. Entries
			// with an empty title stay null. The array is handed to the adapter each time a
			// non-empty title is copied.
			for (int i = 0; i < config.display.param.actionButtonParams.length; i++) {
				String[] StringactionButtonParams = new String[config.display.param.actionButtonParams.length];
				for (int j = 0; j < config.display.param.actionButtonParams.length; j++) {
					if (config.display.param != null
							&& !TextUtils
									.isEmpty(config.display.param.actionButtonParams[j].buttonTitle)) {
						StringactionButtonParams[j] = config.display.param.actionButtonParams[j].buttonTitle;
						indexAdapter
								.setIndexBtnDisplayTxt(StringactionButtonParams);
					}
				}
			}

		}
		// Every index button routes through the proxy, which forwards to mIOnBtnClickListener with
		// the config's display item.
		indexAdapter.setButtonOnClicklistener(buttonOnClickListenerProxy);

		gridview.setVerticalSpacing(GRID_VIEW_VERTICALSPACING);
		gridview.setHorizontalSpacing(GRID_VIEW_VERTICALSPACING);
		gridview.setAdapter(indexAdapter);

		gridview.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		gridview.setSelector(new ColorDrawable(0));
		gridview.setOnItemClickListener(mOnItemClickProxy);
		linearLayout.addView(gridview);
		return linearLayout;
	}

	private View createMyStockView(TabItem.WidgetItem config) {
		Context context = getContext();
		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(lp);
		linearLayout.setGravity(Gravity.CENTER);

		GridView gridview = new GridView(context);
		gridview.setNumColumns(3);

		indexAdapter.setButtonDisplayFlag(true);
		indexAdapter.setButtonOnClicklistener(buttonOnClickListenerProxy);

		gridview.setVerticalSpacing(GRID_VIEW_VERTICALSPACING);
		gridview.setHorizontalSpacing(GRID_VIEW_VERTICALSPACING);
		gridview.setAdapter(indexAdapter);

		gridview.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		gridview.setSelector(android.R.color.transparent);
		gridview.setOnItemClickListener(mOnItemClickProxy);
		linearLayout.addView(gridview);
		return linearLayout;
	}

	/**
	 * A new adapter replaces the one from init, so references to the old mAdapter taken before
	 * this point no longer drive the list.
	 */
	private ListView createListView() {
		Context context = getContext();
		ListView lv = new ListView(context);
		lv.setVerticalScrollBarEnabled(false);

		mAdapter = new QiiQuoteAdapter(mGmuConfig, mContext);
		mAdapter.correspondingName = mConfig.title;
		// Titles containing "换手" switch the adapter into its change-chart mode.
		if (mConfig != null && (mConfig.title != null && mConfig.title.contains("换手"))){
			mAdapter.setIsChangeCharts(true);
		}
		
		lv.setAdapter(mAdapter);
		lv.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		lv.setSelector(android.R.color.transparent);
		lv.setOnItemClickListener(mOnItemClickProxy);
		// The divider uses the accordion background colour unless a seperatorLineColor style is
		// given. setLayoutHeight counts its 2-pixel height between rows.
		ColorDrawable drawable = new ColorDrawable(getResources().getColor(
				R.color.hlqb_qii_app_accordion_background));
		if (mGmuConfig != null) {
			int clr = mGmuConfig.getStyleColor("seperatorLineColor");
			if (clr != Integer.MIN_VALUE) {
				drawable = new ColorDrawable(clr);
			}
		}
		lv.setDivider(drawable);
		lv.setDividerHeight(2);
		lv.setSelector(android.R.color.transparent);
		return lv;
	}

	/**
	 * Inflates the quota layout and adapts it to the class name. For HLHGTBalanceView the two hint
	 * texts are hidden. For HLSGTBalanceView they are shown and the first tab is relabelled.
	 * Values are filled later by setShOrSz2HkRealtimeViewModels.
	 */
	private View createShOrSz2HkView(String displayClassName) {
		View view = View
				.inflate(getContext(), R.layout.hlqb_qii_hgt_remainder_layout,
						null);
		LinearLayout hgtRemainderContainer = (LinearLayout) view
				.findViewById(R.id.hgtRemainderContainer);
		TextView hgtRemainderTab = (TextView) hgtRemainderContainer
				.findViewById(R.id.hgtRemainderTab);
		TextView hgtRemainderVal = (TextView) hgtRemainderContainer
				.findViewById(R.id.hgtRemainderVal);
		TextView ggtRemainderTab = (TextView) hgtRemainderContainer
				.findViewById(R.id.ggtRemainderTab);
		TextView ggtRemainderVal = (TextView) hgtRemainderContainer
				.findViewById(R.id.ggtRemainderVal);
		TextView quotaHint = (TextView) hgtRemainderContainer.findViewById(R.id.text_hint_xiane);
		TextView quotaHint2 = (TextView) hgtRemainderContainer.findViewById(R.id.text_hint_xiane_2);

		if (displayClassName.equalsIgnoreCase("HLHGTBalanceView")) {
			quotaHint.setVisibility(View.GONE);
			quotaHint2.setVisibility(View.GONE);
		} else if (displayClassName.equalsIgnoreCase("HLSGTBalanceView")) {
			quotaHint.setVisibility(View.VISIBLE);
			quotaHint2.setVisibility(View.VISIBLE);
			hgtRemainderTab.setText("深股通当日剩余额度");
		}

		if (mGmuConfig != null) {
			int backgroundColor = mGmuConfig.getStyleColor("backgroundColor");
			if (backgroundColor != Integer.MIN_VALUE) {
				hgtRemainderContainer.setBackgroundColor(backgroundColor);
			}

			// The same name colour is applied to both tab labels and both hints, so the two halves
			// of the panel match.
			int hgtNameColor = mGmuConfig.getStyleColor("HGTNameColor");
			if (hgtNameColor != Integer.MIN_VALUE) {
				hgtRemainderTab.setTextColor(hgtNameColor);
				ggtRemainderTab.setTextColor(hgtNameColor);
				quotaHint.setTextColor(hgtNameColor);
				quotaHint2.setTextColor(hgtNameColor);
			}

			int hgtValueColor = mGmuConfig.getStyleColor("HGTValumeColor");
			if (hgtValueColor != Integer.MIN_VALUE) {
				hgtRemainderVal.setTextColor(hgtValueColor);
				ggtRemainderVal.setTextColor(hgtValueColor);
			}
		}
		// The panel takes focus as soon as it is built.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		return view;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnOpenMoreClickListener(
			IOnOpenMoreClickListener onClickListener) {
		mOnOpenMoreClickListener = onClickListener;
	}

	public IOnBtnClickListener getIOnBtnClickListener() {
		return mIOnBtnClickListener;
	}

	public void setIOnBtnClickListener(IOnBtnClickListener mIOnBtnClickListener) {
		this.mIOnBtnClickListener = mIOnBtnClickListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Requires the header to exist, meaning showTitle was true during setConfig.
	 */
	public void setTextColor(int headerTextColor) {
		mTitleTV.setTextColor(headerTextColor);
	}

	/**
	 * Each data push re-runs setLayoutHeight, because the content height is derived from the
	 * adapter's item count.
	 */
	public void setRealtimeViewModels(ArrayList<RealtimeViewModel> viewModels,
			String sorts) {
		mAdapter.setRealtimes(viewModels, sorts);
		setLayoutHeight();
	}

	public void setIndexRealtimeViewModels(
			ArrayList<RealtimeViewModel> viewModels) {
		indexAdapter.setRealtimes(viewModels);
		setLayoutHeight();
	}

	/**
	 * Expects the content view to be the quota panel and the list to hold at least two entries.
	 * The first entry's futures amount fills the upper value and the second fills the lower one,
	 * both through formatBigNumber.
	 */
	public void setShOrSz2HkRealtimeViewModels(
			ArrayList<RealtimeViewModel> viewModels) {
		if (mContentView != null && viewModels != null) {
			LinearLayout hgtRemainderContainer = (LinearLayout) mContentView
					.findViewById(R.id.hgtRemainderContainer);

			TextView hgtRemainderVal = (TextView) hgtRemainderContainer
					.findViewById(R.id.hgtRemainderVal);
			TextView ggtRemainderVal = (TextView) hgtRemainderContainer
					.findViewById(R.id.ggtRemainderVal);

			hgtRemainderVal.setText(QWFormatUtils.formatBigNumber((viewModels
					.get(0).getRealtime().getFuturesAmount())));
			ggtRemainderVal.setText(QWFormatUtils.formatBigNumber((viewModels
					.get(1).getRealtime().getFuturesAmount())));

		}
	}

	public void setFutureData(boolean isFuture,
			ArrayList<HashMap<String, Object>> futureList) {
		mAdapter.setFutureData(isFuture, futureList);
		mAdapter.notifyDataSetChanged();
		setLayoutHeight();
	}

	/**
	 * Computes a fixed pixel height for the content view from the item count, so the grid or list
	 * never scrolls on its own. A result of 0, used for HLSelfStocksView, means MATCH_PARENT
	 * instead.
	 */
	public void setLayoutHeight() {
		String displayType = "";
		String displayClass = "";
		int count = mAdapter.getCount();
		if (mConfig != null) {
			displayType = mConfig.display.displayType;
			displayClass = mConfig.display.className;
			mDisplayClass = displayClass;
		}
		// Recomputed from mConfig on every call, so it follows the config's raw display type
		// rather than the normalised mDisplayType.
		mIsIndex = "custom".equals(displayType)
				&& "HLIndexCollapse".equals(displayClass);
		if (mIsIndex) {
			count = indexAdapter.getCount();
		}
		int height;
		if ("custom".equalsIgnoreCase(mDisplayType)
				&& "HLSelfStocksView".equals(displayClass)) {
			height = 0;
		} else if ("indexTiles"
				.equalsIgnoreCase(mDisplayType)
				|| "custom"
						.equalsIgnoreCase(mDisplayType)
				|| "blockTiles"
						.equalsIgnoreCase(mDisplayType)) {
			// Tiles are counted three per row, with 2 pixels of spacing per row. For example, 7
			// items give ceil(7/3)=3 rows, and 98 pixel items give 98*3+2*3=300.
			int rows =(int)Math.ceil(count / 3.0);

			height = mItemHeight * rows + 2 * (rows);

		} else if ("futuretiles"
				.equalsIgnoreCase(mDisplayType)) {
			
			// Future tiles use a fixed 33dp per row plus padding and spacing. At density 2, 4
			// items give 2 rows: 2*33*2=132, plus 16*2 for padding, plus 4, so 168.
			int rows =(int)Math.ceil(count / 3.0);

			float density = getResources().getDisplayMetrics().density;
			int futuretitlesheight = (int) (density * 33 * rows);
			height = futuretitlesheight + futuremargin * 2 + 2 * (rows);
		} else {
			// In list mode the content view is the ListView from createListView. For example, 5
			// rows of 98 pixels with 2 pixel dividers give 4*2+5*98=498.
			height = (count - 1) * ((ListView) mContentView).getDividerHeight()
					+ mItemHeight * count;
		}
		LayoutParams layoutParams;

		if (height == 0) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		} else {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		mContentView.setLayoutParams(layoutParams);
	}

	/**
	 * Squashes the content vertically to zero over 250ms. Fill-after holds the squashed frame
	 * until the end callback sets GONE, which frees the layout space.
	 */
	private void hideContent() {
		mTitleTV.setSelected(true);
		mCollapsed = true;
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
				0f);
		scaleAnimation.setDuration(250);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		animationSet.setFillEnabled(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mContentView.setVisibility(View.GONE);
			}
		});
		mContentView.startAnimation(animationSet);
	}

	private void showContent() {
		mTitleTV.setSelected(false);
		mCollapsed = false;
		// The view must be VISIBLE before the animation starts, or the grow animation would not be
		// seen.
		mContentView.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f);
		scaleAnimation.setDuration(250);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		mContentView.startAnimation(animationSet);
	}

	/**
	 * Swaps the adapter on an existing grid or list. The index grid's wrapper is neither type, so
	 * only the field changes in that case.
	 */
	public void setAdapter(QiiQuoteAdapter adapter) {
		mAdapter = adapter;
		if (mContentView instanceof GridView) {
			((GridView) mContentView).setAdapter(adapter);
		} else if (mContentView instanceof ListView) {
			((ListView) mContentView).setAdapter(adapter);
		}
	}

	/**
	 * Set view type
	 * 
	 * @param displayType
	 */
	public void setDisplayType(String displayType) {
		// Stores the type and pushes it to the adapter. It then measures a throwaway item with
		// measure(0, 0), which is an unspecified spec, to get its natural height. That height
		// becomes mItemHeight for setLayoutHeight.
		mDisplayType = displayType;
		if (mAdapter != null) {
			mAdapter.setDisplayType(displayType);
		}
		QiiQuoteItemWidget item = new QiiQuoteItemWidget(getContext());
		if (mGmuConfig != null) {
			item.setColor(mGmuConfig.getStyleColor("stockNameColor"),
					mGmuConfig.getStyleColor("stockCodeColor"),
					mGmuConfig.getStyleColor("textColor4"));
		}
		item.setDisplayType(mDisplayType);
		item.measure(0, 0);
		mItemHeight = item.getMeasuredHeight();
	}

	/**
	 * Same swap as setAdapter. When the content is the wrapped index grid, only the field is
	 * replaced.
	 */
	public void setIndexAdapter(QiiQuoteIndexAdapter sIndexAdapter) {
		indexAdapter = sIndexAdapter;
		if (mContentView instanceof GridView) {
			((GridView) mContentView).setAdapter(sIndexAdapter);
		} else if (mContentView instanceof ListView) {
			((ListView) mContentView).setAdapter(sIndexAdapter);
		}
	}

	/**
	 * Set view type
	 * 
	 * @param displayType
	 */
	public void setIndexDisplayType(String displayType) {
		// Mirror of setDisplayType for the index adapter. The sample item is styled and measured
		// the same way, so both paths yield comparable row heights.
		mDisplayType = displayType;
		if (indexAdapter != null) {
			indexAdapter.setDisplayType(displayType);
		}
		QiiQuoteItemWidget item = new QiiQuoteItemWidget(getContext());
		if (mGmuConfig != null) {
			item.setColor(mGmuConfig.getStyleColor("stockNameColor"),
					mGmuConfig.getStyleColor("stockCodeColor"),
					mGmuConfig.getStyleColor("textColor4"));
		}
		item.setDisplayType(mDisplayType);
		item.measure(0, 0);
		mItemHeight = item.getMeasuredHeight();
	}

	/**
	 * Maps the config's display type to an internal mode. "custom" with HLIndexCollapse uses the
	 * index path. "custom" with HLSelfStocksView or either balance view stays "custom". Any other
	 * "custom" class becomes futuretiles, and unknown types become lists.
	 */
	public void setConfig(TabItem.WidgetItem itemConfig) {
		mConfig = itemConfig;
		String displayType = mConfig.display.displayType;
		String displayClass = mConfig.display.className;
		mDisplayClass = displayClass;
		mIsIndex = "custom".equals(displayType)
				&& "HLIndexCollapse".equals(displayClass);
		if ("indexTiles"
				.equalsIgnoreCase(displayType)) {
			setDisplayType("indexTiles");
		} else if ("custom".equals(displayType)) {
			if (mIsIndex) {
				setIndexDisplayType("custom");
			} else if (displayClass.equalsIgnoreCase("HLSelfStocksView")
					|| displayClass.equalsIgnoreCase("HLHGTBalanceView")
					|| displayClass.equalsIgnoreCase("HLSGTBalanceView")) {

				setDisplayType("custom");
			} else {
				setDisplayType("futuretiles");
			}
		} else if ("blockTiles"
				.equalsIgnoreCase(displayType)) {
			setDisplayType("blockTiles");
		} else if ("futuretiles"
				.equalsIgnoreCase(displayType)) {
			setDisplayType("futuretiles");
		} else {
			setDisplayType("lists");
		}
		
		// Views are built before displayCount is read below. On a first call, the grid created
		// here still sees mDefaultDisplayCount as 0 and gets three columns.
		initViews(getContext(), mConfig);
		if (mConfig != null) {
			try{
				// mAdapter exists from init, so the index adapter receives the count only when
				// mAdapter has been set to null.
				if (mAdapter != null) {
					mDefaultDisplayCount = mConfig.display.displayCount;
					mAdapter.setDefaultDisplayCount(mDefaultDisplayCount);
				} else if (indexAdapter != null) {
					indexAdapter.setDefaultDisplayCount(mConfig.display.displayCount);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		setLayoutHeight();
	}

	/**
	 * Opens the cross-border topic module with a fixed title. A failed JSON put only logs, and the
	 * module still opens with whatever the param holds.
	 */
	protected void openHkShanghaiTong() {
		JSONObject param = new JSONObject();
		try {
			param.put("title", "沪港通专题");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GmuManager.getInstance().openGmu(mContext,
				"gmu://hugangtong",
				param, null);
	}

	public void setIndexBtnDisplayTxt(String[] indexHSDisplayTxt) {
		if (indexAdapter != null) {
			indexAdapter.setIndexBtnDisplayTxt(indexHSDisplayTxt);
		}
	}

	/**
	 * Receives the config's actionPage and this widget when the "more" control is tapped.
	 */
	public interface IOnOpenMoreClickListener {
		void onClick(TabItem.ActionPage actionPage,
				QiiAccordionWidget accordionWidget);
	}

	/**
	 * Index_HGT_GGT button on click listener
	 * 
	 */
	public interface IOnBtnClickListener {
		void onClick(TabItem.Display display, QiiAccordionWidget qiiAccordionWidget);
	}

	/**
	 * Attached to every grid and list built here. It reads mOnItemClickListener at click time, so
	 * the listener can be set or changed after the views exist.
	 */
	private AdapterView.OnItemClickListener mOnItemClickProxy = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	};

	/**
	 * Reads mOnOpenMoreClickListener at click time. With no listener set, taps are ignored.
	 */
	private View.OnClickListener mOnOpenMoreClickProxy = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mOnOpenMoreClickListener != null) {
				mOnOpenMoreClickListener.onClick(mConfig.actionPage,
						QiiAccordionWidget.this);
			}
		}
	};
	private IOnBtnClickListener mIOnBtnClickListener;

	/**
	 * Used by the index adapter's buttons and forwards the config's display item with this widget.
	 */
	private View.OnClickListener buttonOnClickListenerProxy = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mIOnBtnClickListener.onClick(mConfig.display,
					QiiAccordionWidget.this);
		}
	};

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mConfig == null
				|| (mIsIndex == false && !"indexTiles"
						.equals(mDisplayType))
				|| mContentView == null
				|| indexAdapter == null
				|| indexAdapter.getCount() == 0) {
			return;
		}
		// The geometry comes from the content view's size at the first qualifying draw. In the
		// wrapped case the column count is read from the grid inside the LinearLayout.
		if (hasdrawdashedline == false) {
			width = mContentView.getWidth();
			height = mContentView.getHeight();
			if (mContentView instanceof GridView) {
				GridView gridview = ((GridView) mContentView);
				cols = gridview.getNumColumns();
			} else {
				GridView gridview = ((GridView) ((LinearLayout) mContentView)
						.getChildAt(0));
				cols = gridview.getNumColumns();
			}
			colwidth = width / cols * 1.0f;
			rows = 1;
			if (indexAdapter != null) {
				// Integer ceiling of count over cols. With 7 items and 3 columns, 7/3=2 and
				// 2*3=6<7, so rows becomes 3.
				rows = indexAdapter.getCount() / cols;
				if (rows * cols < indexAdapter.getCount()) {
					rows = rows + 1;
				}
			}

			colheight = height * 1.0f / rows;

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(0.5f);
			PathEffect effects = new DashPathEffect(new float[] { 6, 0, 6, 0 },
					0);
			paint.setPathEffect(effects);
			hasdrawdashedline = true;
		}
		canvas.save();
		// With a single item there is nothing to separate, so no lines are drawn.
		if (indexAdapter != null && indexAdapter.getCount() > 1) {

			// horizontal lines between rows
			for (int i = 1; i < rows; i++) {
				Path path = new Path();
				path.moveTo(0, colheight * i);
				path.lineTo(width, colheight * i);
				canvas.drawPath(path, paint);
			}

			// vertical lines between columns
			for (int i = 1; i < cols; i++) {
				Path path = new Path();
				path.moveTo(colwidth * i, 0);
				path.lineTo(colwidth * i, height);
				canvas.drawPath(path, paint);
			}
		}
		canvas.restore();
	}
	
	/**
	 * Host hook for "custom" classes this widget does not build. createCustomView supplies the
	 * content, and setCustomeView is then called with whatever content was built, custom or not.
	 */
	public interface ICustomViewConfig {
		View createCustomView(TabItem.WidgetItem config);

		void setCustomeView(View contentView, TabItem.WidgetItem config);
	}
}
