/*
 * Shows toasts, one shared alert-style dialog, and a delayed full-screen loading dialog, all kept
 * in static fields. The system notice, `alert` and `confirm` all store their dialog in
 * `sAlertDialog`. The first two do nothing while it is set. A button click or `sClearOnCancel`
 * sets it back to null. `showProgressDilalog` raises `sShowLoadingDialog` and posts a runnable
 * that builds the loading dialog only if the flag is still up when it runs.
 * `dismissProgressDialog` lowers the flag and drops the dialog, so a dismiss during the delay
 * means nothing appears.
 */
package com.wellebex.onlineupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.gmubase.R;

/**
 * 提示帮助类
 */
public final class OnlineUpdateNotificationHelper {
	/**
	 * Created on the first `showProgressDilalog` call with the no-argument constructor, so it
	 * binds to that thread's Looper; every later post runs on that same thread.
	 */
	private static Handler sHanderIdle;
	/**
	 * True from a `showProgressDilalog` call until `dismissProgressDialog`; the posted runnable
	 * reads it to decide whether showing is still wanted.
	 */
	private static boolean sShowLoadingDialog;
	/**
	 * Non-null while a notice, alert or confirm dialog is up; `showSystemNotificationDialog` and
	 * `alert` check it to allow only one at a time.
	 */
	private static AlertDialog sAlertDialog;
	/** 对话框被取消(返回键)时清除引用, 以便之后的提示还能显示 */
	private static final DialogInterface.OnCancelListener sClearOnCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Compares with the current reference so cancelling an older dialog cannot clear the
			// reference to a newer one.
			if (sAlertDialog == dialog) {
				sAlertDialog = null;
			}
		}
	};

	/**
	 * 显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示内容
	 */
	public static void showMessage(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 20);// 偏移高度
		toast.show();
	}

	/**
	 * 系统公告提示框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示内容
	 */
	public static void showSystemNotificationDialog(Context context, String msg) {
		// 弹出框已存在
		if (sAlertDialog != null) {
			return;
		}

		// An empty message, a null context or a finishing Activity shows nothing and leaves
		// `sAlertDialog` null.
		if (!TextUtils.isEmpty(msg) && !isActivityFinished(context)) {
			View view = View.inflate(context,
					R.layout.hlgb_qii_widget_system_notification, null);
			TextView htmlContent = (TextView) view
					.findViewById(R.id.system_notification_content);
			htmlContent.setText(msg);
			AlertDialog.Builder sStockDlg = new AlertDialog.Builder(context);
			sAlertDialog = sStockDlg.show();
			// Called after `show()`, so the custom layout replaces the builder's default dialog
			// content.
			sAlertDialog.setContentView(view);
			sAlertDialog.setCanceledOnTouchOutside(false);
			// The builder is left cancelable, so the back key closes this dialog; the listener
			// then clears the shared reference.
			sAlertDialog.setOnCancelListener(sClearOnCancel);
			sAlertDialog
					.getWindow()
					.setBackgroundDrawableResource(
							R.drawable.hlgb_x_style_rounded_rectangle_system_notification);

			view.findViewById(R.id.system_notification_button)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The reference may already be null if the dialog was cancelled with
							// the back key.
							if (sAlertDialog != null) {
								sAlertDialog.dismiss();
								sAlertDialog = null;
							}

						}
					});
		}

	}

	/**
	 * The dialog appears 1000 ms later when `isDeay` is true. Otherwise it is posted with 0 ms
	 * delay but still shows asynchronously, after the current message finishes.
	 */
	public static void showProgressDilalog(final Activity activity,
			final String sClew,boolean isDeay) {
		final Context app = activity == null ? null : activity.getApplicationContext();
		int delaySecond = 0;
		if (!isDeay) {
			delaySecond = 0;
		} else {
			delaySecond = 1000;
		}

		// `app` is null exactly when `activity` is null; an existing loading dialog blocks a
		// second one.
		if (app == null || sLoadingDialog != null) {
			return;
		}

		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (sHanderIdle == null) {
			sHanderIdle = new Handler();
		}
		// Set before posting so a `dismissProgressDialog` during the delay can cancel the display.
		sShowLoadingDialog = true;
		sHanderIdle.postDelayed(new Runnable() {
			public void run() {
				// 超过指定时间后进度条还没有关闭，表明需要显示进度条
				if (sShowLoadingDialog && !activity.isFinishing()) {
					// Two calls inside the delay post two runnables; this check lets only the
					// first build a dialog.
					if (sLoadingDialog == null) {
						Display display = activity.getWindowManager()
								.getDefaultDisplay();

						Dialog dialog = new Dialog(activity,
								R.style.hlgb_qii_progress_dialog) {
							// 拦截Dialog的按键事件
							@Override
							public boolean dispatchKeyEvent(KeyEvent event) {
								if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
										&& event.getAction() == KeyEvent.ACTION_UP) {
									// A back-key release goes through `dismissProgressDialog` so
									// the static flag and reference are cleared, then the event is
									// passed on to the dialog as usual.
									dismissProgressDialog();
								}
								return super.dispatchKeyEvent(event);
							}
						};

						Window window = dialog.getWindow();
						window.setBackgroundDrawableResource(android.R.color.transparent);
						WindowManager.LayoutParams params = window.getAttributes();
						// The window is stretched to the full display size; the background was
						// made transparent just above.
						params.height = display.getHeight();
						params.width = display.getWidth();
						window.setAttributes(params);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);

						View box = LinearLayout.inflate(activity,
								R.layout.hlgb_qii_progress_dialog, null);

						// 提示内容
						TextView clew = (TextView) box
								.findViewById(R.id.qii_msg_loadding_clew);
						// An empty clew keeps whatever text the layout defines.
						if (!TextUtils.isEmpty(sClew)) {
							clew.setText(sClew);
						}

						View img = box.findViewById(R.id.loading_img);
						// 加载动画
						Animation hyperspaceJumpAnimation = AnimationUtils
								.loadAnimation(app,
										R.anim.hlgb_loading_animation);
						img.startAnimation(hyperspaceJumpAnimation);

						// 加载rootView，两边约20像素空隙
						dialog.addContentView(
								box,
								new LinearLayout.LayoutParams(display.getWidth() - 20,
										LinearLayout.LayoutParams.FILL_PARENT));
						// Stored before `show()` so a concurrent runnable or
						// `dismissProgressDialog` sees it at once.
						sLoadingDialog = dialog;
						dialog.show();
					}
				}
			}
		}, delaySecond);
	}

	/**
	 * Null whenever no loading dialog has been built or after any dismiss.
	 */
	private static Dialog sLoadingDialog;

	/**
	 * 关闭进度条对话框
	 */
	public static void dismissProgressDialog() {
		// Lowered first so a runnable still waiting on the handler will not show a dialog.
		sShowLoadingDialog = false;
		if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
			sLoadingDialog.dismiss();
		}
		// Cleared even if the dialog was not showing, which allows the next `showProgressDilalog`
		// call.
		sLoadingDialog = null;
	}

	/**
	 * 弹出一个AlertDialog
	 * 
	 * @param msg
	 *            显示信息
	 * @param clickListener
	 *            点击确定后回调
	 */
	public static void alert(Context context, String msg,
			final DialogInterface.OnClickListener clickListener, String title,
			String btnText) {

		// 弹出框已存在
		if (sAlertDialog != null) {
			return;
		}

		if (isActivityFinished(context)) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title).setMessage(msg);
		DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared before the user callback runs, so the callback can open another dialog.
				sAlertDialog = null;
				dialog.dismiss();
				if (clickListener != null) {
					clickListener.onClick(dialog, which);
				}
			}
		};

		// Not cancelable, so only the single button can close it and no cancel listener is needed.
		builder.setCancelable(false);
		builder.setNegativeButton(btnText, mOnClickListener);
		sAlertDialog = builder.show();
		sAlertDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * 弹出一个AlertDialog
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            提示内容
	 * @param positiveBtnText
	 *            确认按钮描述
	 * @param positiveClick
	 *            确认按钮回调
	 * @param negativeBtnText
	 *            取消按钮描述
	 * @param negativeClick
	 *            取消按钮回调
	 */
	public static void confirm(Context ctx, String title, String msg,
			String positiveBtnText, final DialogInterface.OnClickListener positiveClick,
			String negativeBtnText, final DialogInterface.OnClickListener negativeClick) {

		// Unlike `alert`, there is no check of `sAlertDialog`; a new confirm replaces the stored
		// reference even while another dialog is up.
		if (isActivityFinished(ctx)) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
				.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title).setMessage(msg);

		DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sAlertDialog = null;
				// One listener serves both buttons and routes by `which` to the matching user
				// callback.
				if (DialogInterface.BUTTON_POSITIVE == which && positiveClick != null) {
					positiveClick.onClick(dialog, which);
				} else if (DialogInterface.BUTTON_NEGATIVE == which
						&& negativeClick != null) {
					negativeClick.onClick(dialog, which);
				}
			}
		};

		// An empty label leaves that button out; with both empty, only the back key can close the
		// dialog.
		if (!TextUtils.isEmpty(positiveBtnText)) {
			builder.setPositiveButton(positiveBtnText, mOnClickListener);
		}

		if (!TextUtils.isEmpty(negativeBtnText)) {
			builder.setNegativeButton(negativeBtnText, mOnClickListener);
		}

		builder.setOnCancelListener(sClearOnCancel);

		sAlertDialog = builder.show();
		sAlertDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Returns true for a null context or a finishing Activity; any non-Activity context, such as
	 * the application context, counts as not finished.
	 */
	private static boolean isActivityFinished(Context ctx) {
		boolean result = true;
		if (ctx == null) {
			return result;
		}

		if (ctx instanceof Activity) {
			Activity act = (Activity) ctx;
			if (act == null || act.isFinishing()) {
				return result;
			}
		}

		return false;
	}

}
