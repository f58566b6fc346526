/*
 * Renders a Level2 market-depth panel whose content follows a login and authorization state
 * machine. changeLevel2WidgetShow fills a progress area with status text and a button for each
 * state, and the button and link clicks are forwarded to the host through ILevel2Widget. Once data
 * may be shown, the progress stub is hidden and a portrait or landscape data stub is inflated on
 * demand. A Handler posts a 3-second timeout while authorization is pending. The host must call
 * setInterface before any click, status change or data display, because most paths call the
 * interface without a null check.
 */
package com.wellebex.quotewidget.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 深度行情
 */
public class QiiLevel2Widget extends LinearLayout {
	/**
	 * Status codes passed to changeLevel2WidgetShow; the switch there only handles codes 1 to 4,
	 * and any other value, including 5, only recolors the text.
	 */
	public static final int LEVEL2_STATUS_NO_LOGIN = 1;
	public static final int LEVEL2_STATUS_LOGIN_NO_CHECK_AUTH = 2;
	public static final int LEVEL2_STATUS_CHECK_AUTH_NO_BUY = 3;
	public static final int LEVEL2_STATUS_CHECK_AUTH_NO_RENEW = 4;
	public static final int LEVEL2_STATUS_CHECK_AUTH_RENEW = 5; //续费
	// 横竖屏模式
	public static final int SCREEN_VERTICAL_MODE = 6;
	public static final int SCREEN_LANDSPACE_MODE = 7;
	/**
	 * Found only after the matching data stub has been inflated, so both stay null until
	 * showLevel2PortitcalData or showLevel2LandspaceData runs.
	 */
	private QiiLevel2PortraitWidget mPortraitWidget;
	private QiiLevel2LandscapeWidget mLandscapeWidget;

	private Context mContext;
	/**
	 * Read by the timeout handler to tell whether authorization is still pending when the delayed
	 * message arrives.
	 */
	private int mStatus = LEVEL2_STATUS_NO_LOGIN;
	private int mScreenMode = SCREEN_VERTICAL_MODE;

	private TextView mProcessInfoTv1;
	private TextView mProcessInfoTv2;
	private TextView mProcessInfoTv3;
	private TextView mAlreadyTxt, mTelTxt;
	private View mDivider;
	private Button mActionButton;
	/**
	 * Each stub is made visible at most once per path; after inflation findViewById returns the
	 * inflated widget instead of the stub.
	 */
	private ViewStub mProcessViewStub = null;
	private ViewStub mDataViewStub = null; // 竖屏状态显示五档行情
	private ViewStub mLandscapeViewStub = null;
	/**
	 * Both dialogs are built on first use and then reused with show(), so their text and listeners
	 * are fixed by the first call.
	 */
	protected AlertDialog mLevel2PopupWindow,mTelDialog;

	/**
	 * Callbacks the host supplies for login, ordering, renewal, theming, landscape handoff and
	 * dialing; the widget holds no business logic of its own.
	 */
	public static interface ILevel2Widget {
		// 登陆
		void login();

		// 下单
		void order();

		// 续订
		void renew();

		// 更新行情界面的颜色配置
		void updateWidgetColor(QiiLevel2Widget widget);

		// 更新提示信息的字体颜色
		void updateInfoColor(TextView view, TextView view1, TextView view2);

		// 提示点击我已购买业务逻辑处理
		void haveToBuy();

		// 提示点击我已续费业务逻辑处理
		void haveToRenew();

		// 转横屏状态回调
		void landspaceCallback(QiiLevel2LandscapeWidget landscapeWidget);

		// 当前是否为横屏个股详情页面
		boolean isStockDetailLandscapeActivity();

		/**
		 * Called with true once the user chooses to keep using Level2 from the expiry dialog.
		 */
		void continueUse(boolean continueUseFlag);

		// 打开拨打电话页面
		void enterBuyLevel2Page(Context context, String prefix);
	}

	private ILevel2Widget mLevel2Interface;
	private Stock mStock;
	/**
	 * Set once the user picks continue in the expiry dialog; afterwards remainingDaysNotification
	 * skips the dialog and goes straight to the data view.
	 */
	private boolean mContinued = false;
	/**
	 * Set when authorization begins so a late timeout message can tell that the wait is still
	 * pending.
	 */
	private boolean mWaitingAuth = false;
	private String mUserNickName = "";

	// 消息 1：等待权限验证超时
	Handler mTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			// Message 1 only overwrites the loading text if authorization is still pending and no
			// later status has replaced it, so a reply that arrives in time leaves the screen
			// alone.
			switch (msg.what) {
				case 1:
					if (mWaitingAuth && mStatus == LEVEL2_STATUS_LOGIN_NO_CHECK_AUTH)
						mProcessInfoTv1.setText("抱歉，连接服务器超时...\n请稍后再试！");
					break;
			}
		}
	};

	public void setUserNickName(String nickName) {
		mUserNickName = nickName;
	}

	public QiiLevel2Widget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QiiLevel2Widget(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		// Inflates into this layout, so the findViewById calls below search this widget's own
		// children.
		inflate(context, R.layout.hlsdb_widget_level2, this);

		mProcessViewStub = (ViewStub) findViewById(R.id.hlsdb_Level2ProcessViewStub);
		// Making the stub visible inflates the progress layout, which must exist before the
		// TextViews and button below can be found.
		mProcessViewStub.setVisibility(View.VISIBLE);

		if (mDataViewStub != null)
			mDataViewStub.setVisibility(View.GONE);
		if (mLandscapeViewStub != null)
			mLandscapeViewStub.setVisibility(View.GONE);

		mProcessInfoTv1 = (TextView) findViewById(R.id.hlsdb_Level2processInfoTv01);
		mProcessInfoTv2 = (TextView) findViewById(R.id.hlsdb_Level2processInfoTv02);
		mProcessInfoTv3 = (TextView) findViewById(R.id.hlsdb_Level2processInfoTv03);
		mAlreadyTxt = (TextView) findViewById(R.id.hlsdb_level2_already_txt); // 我已购买、我已续费文案
		mTelTxt = (TextView) findViewById(R.id.hlsdb_level2_tel_txt);
		// Tapping the phone text opens a confirmation dialog instead of dialing at once.
		mTelTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTelDialog("tel://0000-00000000,7");
			}
		});
		mDivider = findViewById(R.id.hlsdb_level2_divider);
		mActionButton = (Button) findViewById(R.id.hlsdb_Level2processBtn);
	}

	// 设置主题
	public void setTheme(int titleBackgroundColor, int titleFontColor,
			int listBackgroundColor, int listFontColor, int listBar1,
			int listBar2) {
		if (mPortraitWidget != null)
			mPortraitWidget.setTheme(listBackgroundColor, listBackgroundColor,
					listBar1, listBar2, titleBackgroundColor, titleFontColor);
	}

	/********************************************************************************************************/
	// 根据level2状态更新相应ui

	public void changeLevel2WidgetShow(int level2Status, String endtime) {
		// Stored before the switch so the timeout handler sees the latest state.
		mStatus = level2Status;
		switch (mStatus) {
		case LEVEL2_STATUS_NO_LOGIN:
			mProcessInfoTv1.setVisibility(View.VISIBLE);
			mProcessInfoTv1.setText("您还没有登录\n登录后，可查看更多level2行情");
			mProcessInfoTv2.setVisibility(View.GONE);
			mProcessInfoTv3.setVisibility(View.GONE);
			mAlreadyTxt.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
			mActionButton.setVisibility(View.VISIBLE);
			mActionButton.setText("登录");
			mActionButton.setTextColor(Color.RED);
			mActionButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mLevel2Interface.login();
				}
			});
			break;
		case LEVEL2_STATUS_LOGIN_NO_CHECK_AUTH:
			mProcessInfoTv1.setVisibility(View.VISIBLE);
			mProcessInfoTv1.setText("加载中... \n level2权限验证中");
			mProcessInfoTv2.setVisibility(View.GONE);
			mAlreadyTxt.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
			mProcessInfoTv3.setVisibility(View.GONE);
			mActionButton.setVisibility(View.GONE);
			mWaitingAuth = true;
			// Starts a 3000 ms timeout; the NO_BUY and NO_RENEW states and showLevel2PortitcalData
			// remove it.
			mTimeoutHandler.sendEmptyMessageDelayed(1, 3000);
			break;
		case LEVEL2_STATUS_CHECK_AUTH_NO_BUY:
			// Cancels the pending timeout so the purchase prompt is not overwritten with the
			// timeout message.
			mTimeoutHandler.removeMessages(1);
			String buyText = "亲爱的 "+ mUserNickName + "\n您还没有开通Level2权限";
			mProcessInfoTv1.setVisibility(View.GONE);
			mProcessInfoTv2.setText(buyText);
			mProcessInfoTv2.setVisibility(View.VISIBLE);
			mProcessInfoTv3.setText("Level2把握牛股更准更及时，限量体验活动正在火热进行中");
			mProcessInfoTv3.setVisibility(View.VISIBLE);

			mDivider.setVisibility(View.VISIBLE);
			mAlreadyTxt.setVisibility(View.VISIBLE);
			mAlreadyTxt.setText("已有权限");
			mAlreadyTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mAlreadyTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLevel2Interface.haveToBuy();
				}
			});

			mActionButton.setVisibility(View.VISIBLE);
			mActionButton.setText("立即抢Level2");
			mActionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLevel2Interface.order();
				}
			});
			break;
		case LEVEL2_STATUS_CHECK_AUTH_NO_RENEW:
			mTimeoutHandler.removeMessages(1);
			// Reformats an eight-digit yyyyMMdd end date as yyyy-MM-dd by adding hyphens after the
			// year and the month; if parsing fails, endtime keeps its raw text.
			SimpleDateFormat format = null, mFormat = null;
			try {
				format = new SimpleDateFormat("yyyyMMdd");
				Date date = null;
				date = format.parse(endtime);
				mFormat = new SimpleDateFormat("yyyy-MM-dd");
				endtime = mFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Unlike the no-buy text, no space follows the greeting before the nickname.
			String text = "亲爱的" + mUserNickName + "\n" + "您的Level2权限已于" + endtime + "到期";
			mProcessInfoTv1.setVisibility(View.GONE);
			mProcessInfoTv2.setText(text);
			mProcessInfoTv2.setVisibility(View.VISIBLE);
			mProcessInfoTv3.setText("开通Level2尊享更多功能，把握牛股节奏更准更及时");
			mProcessInfoTv3.setVisibility(View.VISIBLE);

			mDivider.setVisibility(View.VISIBLE);
			mAlreadyTxt.setVisibility(View.VISIBLE);
			mAlreadyTxt.setText("我已续费");
			mAlreadyTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mAlreadyTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLevel2Interface.haveToRenew();
				}
			});

			mActionButton.setVisibility(View.VISIBLE);
			mActionButton.setText("立即续费");
			mActionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLevel2Interface.renew();
				}
			});
			break;
		default:
			break;
		}
		// Runs after every branch, the default one included, so the host can restyle whichever
		// info views are now visible.
		if (mLevel2Interface != null) {
			mLevel2Interface.updateInfoColor(mProcessInfoTv1, mProcessInfoTv2,
					mProcessInfoTv3);
		}
	}

	/**
	 * 竖屏模式
	 */
	protected void showLevel2PortitcalData(Stock stock) {
		// Data is arriving, so any pending authorization timeout must not overwrite the screen
		// later.
		mTimeoutHandler.removeMessages(1);
		this.mStock = stock;
		if (mProcessViewStub != null)
			mProcessViewStub.setVisibility(View.GONE);
		// The stub is looked up only once; after inflation its id no longer resolves to a
		// ViewStub, so a second lookup would find nothing.
		if (mDataViewStub == null)
			mDataViewStub = (ViewStub) findViewById(R.id.hlsdb_Level2DataViewStub);
		mDataViewStub.setVisibility(View.VISIBLE);

		// Must follow the stub inflation above, since the portrait widget exists only inside the
		// inflated layout.
		if (mPortraitWidget == null)
			mPortraitWidget = (QiiLevel2PortraitWidget) findViewById(R.id.hlsdb_Level2DataPortraitWidget);
		if (mLevel2Interface != null) {
			mLevel2Interface.updateWidgetColor(this);
		}

		// Tells local listeners in the app that the Level2 check passed and data is now shown.
		Intent intent = new Intent("level2_check_sucess");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/** 横屏模式 */
	protected void showLevel2LandspaceData(Stock stock) {
		// Hides both the progress and portrait views before inflating the landscape layout, so
		// only one of the three is visible.
		this.mStock = stock;
		if (mProcessViewStub != null) {
			mProcessViewStub.setVisibility(View.GONE);
		}
		if (mDataViewStub != null) {
			mDataViewStub.setVisibility(View.GONE);
		}
		if (mLandscapeViewStub == null)
			mLandscapeViewStub = (ViewStub) findViewById(R.id.hlsdb_Level2LandspaceDataViewStub);
		mLandscapeViewStub.setVisibility(View.VISIBLE);

		if (mLandscapeWidget == null)
			mLandscapeWidget = (QiiLevel2LandscapeWidget) findViewById(R.id.hlsdb_Level2DataLandspaceWidget);
		// Hands the landscape widget to the host, which is then responsible for feeding it data.
		mLevel2Interface.landspaceCallback(mLandscapeWidget);
	}

	/********************************************************************************************/
	/**
	 * 后台通知level2到期提醒，app界面进行弹窗提醒
	 */
	public void remainingDaysNotification(Activity activity, final Stock stock,
			String endtime) {

		// endtime is shown exactly as given, with no date reformatting.
		final String text = "您的Level2权限将于 " + endtime + " 到期,请及时续费";

		// Once the user has chosen to continue, later expiry notices skip the dialog.
		if (!mContinued) {
			if (mLevel2PopupWindow == null) {

				View view = View.inflate(mContext, R.layout.hlsdb_level2_infotip, null);
				TextView info = (TextView) view.findViewById(R.id.hlsdb_level2_infotip);
				TextView toBuyBtn = (TextView) view.findViewById(R.id.hlsdb_buyButton);
				TextView continueBtn = (TextView) view.findViewById(R.id.hlsdb_continueButton);
				info.setText(text);

				// 创建窗口
				mLevel2PopupWindow = new AlertDialog.Builder(mContext).show();
				mLevel2PopupWindow.setContentView(view);

				toBuyBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mLevel2Interface.renew();
						mLevel2PopupWindow.dismiss();
					}
				});

				continueBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recorded before the callback so later calls go straight to
						// showLevel2Data.
						mContinued = true;
						mLevel2Interface.continueUse(mContinued);
						showLevel2Data(stock);
						mLevel2PopupWindow.dismiss();
					}
				});

				mLevel2PopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
			} else {
				// Reuses the existing dialog, which still holds the text and stock from the first
				// call.
				mLevel2PopupWindow.show();
			}
		} else {
			showLevel2Data(stock);
		}
	}

	/**
	 * Shows portrait data only when the host is not in landscape stock detail; in landscape this
	 * just hides the progress view and leaves the landscape view to be shown elsewhere.
	 */
	public void showLevel2Data(Stock stock) {
		if (mProcessViewStub != null) {
			mProcessViewStub.setVisibility(View.GONE);
		}
		if (!mLevel2Interface.isStockDetailLandscapeActivity()) {
			showLevel2PortitcalData(stock);
		}
	}

	/********************************************************************************************************/

	/**
	 * 设置盘口数据
	 */
	public void setRealtime(Realtime realtime) {
		// Quotes received before the portrait widget exists are dropped.
		if (mPortraitWidget != null)
			mPortraitWidget.setRealtime(realtime);
	}

	/** 设置逐笔成交数据 */
	public void setZhubiData(DealDetails dealDetails) {
		// Exceptions from the portrait widget are caught and printed, so bad tick-by-tick data
		// does not reach the caller.
		try {
			if (mPortraitWidget != null)
				mPortraitWidget.setZhubiData(dealDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置交易回调监听 */
	public void setTranscation(
			QiiLevel2PortraitWidget.ITranscation transcation) {
		try {
			if (mPortraitWidget != null)
				mPortraitWidget.setTranscation(transcation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the expiry tip layout, relabels its two buttons as confirm and cancel, and shows the
	 * number part of the given url.
	 */
	private void showTelDialog(final String url) {
		if (mTelDialog == null) {
			View view = View.inflate(mContext, R.layout.hlsdb_level2_infotip, null);
			TextView info = (TextView) view.findViewById(R.id.hlsdb_level2_infotip);
			TextView confirmButton = (TextView) view.findViewById(R.id.hlsdb_buyButton);
			TextView continueBtn = (TextView) view.findViewById(R.id.hlsdb_continueButton);
			// Shows the text after the first "//"; if there is none, indexOf gives -1 and the text
			// starts at index 1, dropping the first character.
			info.setText(url.substring(url.indexOf("//") + 2));
			mTelDialog = new AlertDialog.Builder(mContext).show();
			mTelDialog.setContentView(view);
			confirmButton.setText("确定");
			continueBtn.setText("取消");
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the full url, prefix included, to the host, which opens the page for
					// buying Level2 by phone.
					mLevel2Interface.enterBuyLevel2Page(getContext(), url);
					mTelDialog.dismiss();
				}
			});
			continueBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTelDialog.dismiss();
				}
			});
		} else {
			mTelDialog.show();
		}
	}

	public ILevel2Widget getInterface() {
		return mLevel2Interface;
	}

	/**
	 * Must be set before a status change or click, since listeners and showLevel2Data call it
	 * without checking for null.
	 */
	public void setInterface(ILevel2Widget level2Interface) {
		this.mLevel2Interface = level2Interface;
	}
}
