/*
 * Static helpers for toasts, a delayed full-screen loading dialog, and alert, confirm and system
 * notice dialogs. One alert-type dialog at a time is tracked in sAlertDialog: alert and
 * showSystemNotificationDialog show nothing while it is set, confirm replaces it, and button
 * clicks or sClearOnCancel set it back to null. The loading dialog uses its own pair of fields,
 * sLoadingDialog and sShowLoadingDialog, so a dismiss that arrives during the delay stops the
 * pending show. isActivityFinished keeps the alert-type dialogs from opening on a null or
 * finishing context.
 */
package com.wellebex.quotationbase.utils;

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

import com.wellebex.quotationbase.R;

public final class QIINotificationHelper {

    /**
     * Created lazily on the first progress call, so it binds to that thread's looper and every
     * later delayed show runs there.
     */
    private  static Handler sHanderIdle;
    static Dialog           sLoadingDialog;
    static boolean          sShowLoadingDialog;

    private static AlertDialog sAlertDialog;
    /** 对话框被取消(返回键)时清除引用, 以便之后的提示还能显示 */
    private static final DialogInterface.OnCancelListener sClearOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (sAlertDialog == dialog) {
                sAlertDialog = null;
            }
        }
    };

    static Object           sLoadingLock = new Object();


    /**
     * Centred, with a 20 pixel downward offset.
     */
    public static void showMessage(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 20);
        toast.show();
    }

    public static void showSystemNotificationDialog(Context context, String notificationString) {
        // Shown only when no tracked dialog is open, the text is non-empty and the context is
        // live; otherwise the text is dropped, not queued.
        if (null == sAlertDialog && !TextUtils.isEmpty(notificationString) && !isActivityFinished(context)) {
            View view = View.inflate(context, R.layout.hlqb_qii_widget_system_notification, null);
            TextView textView = (TextView) view.findViewById(R.id.system_notification_content);
            textView.setText(notificationString);
            AlertDialog.Builder sStockDlg = new AlertDialog.Builder(context);
            sStockDlg.setOnCancelListener(sClearOnCancel);
            // show() runs before setContentView, which then replaces the builder's content with
            // the custom layout. Touches outside are ignored, so the button or the back key closes
            // the dialog, and both clear sAlertDialog.
            sAlertDialog = sStockDlg.show();
            sAlertDialog.setContentView(view);
            sAlertDialog.setCanceledOnTouchOutside(false);
            sAlertDialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.hlqb_x_style_rounded_rectangle_system_notification);

            view.findViewById(R.id.system_notification_button).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != sAlertDialog) {
                                sAlertDialog.dismiss();
                                sAlertDialog = null;
                            }
                        }
                    });
        }
    }

    public static void showProgressDilalog(final Activity activity, final String sClew,
            boolean isDeay) {
        // The flag selects a 1000 ms delay before showing; otherwise the runnable is posted with
        // no delay.
        int delaySecond = 0;
        if (isDeay) {
            delaySecond = 1000;
        }
        final Context app = null != activity ? activity.getApplicationContext() : null;
        if (null != app && sLoadingDialog == null && null != activity && !activity.isFinishing()) {

            if (sHanderIdle == null) {
                sHanderIdle = new Handler();
            }
            // Set before posting, so a dismissProgressDialog call during the delay can clear it
            // and the runnable then skips showing.
            sShowLoadingDialog = true;
            sHanderIdle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sShowLoadingDialog) {
                        // Checked again because the activity may finish during the delay, and two
                        // calls posted before the first runs would otherwise both build a dialog.
                        if (!activity.isFinishing() && sLoadingDialog == null) {

                            Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                            final Dialog dialog = new Dialog(activity,
                                    R.style.hlqb_qii_progress_dialog) {
                                @Override
                                public boolean dispatchKeyEvent(android.view.KeyEvent event) {
                                    // Back on key-up goes through dismissProgressDialog, so the
                                    // shared fields are reset as well as the window closed.
                                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                                            && event.getAction() == KeyEvent.ACTION_UP) {
                                        dismissProgressDialog();
                                    }
                                    return super.dispatchKeyEvent(event);
                                }
                            };
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            WindowManager.LayoutParams params = window.getAttributes();

                            params.height = display.getHeight();
                            params.width = display.getWidth();
                            window.setAttributes(params);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);

                            View view = LinearLayout.inflate(activity,
                                    R.layout.hlqb_qii_progress_dialog, null);
                            
                            TextView clew = (TextView) view.findViewById(R.id.qii_msg_loadding_clew);
                            if (!TextUtils.isEmpty(sClew)) {
                                clew.setText(sClew);
                            }
                            View img = view.findViewById(R.id.loading_img);
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(app,
                                    R.anim.hlqb_loading_animation);
                            img.startAnimation(hyperspaceJumpAnimation);
                            
                            // The content is 20 pixels narrower than the display, for example 1060
                            // on a 1080-wide screen, and fills the height.
                            dialog.addContentView(view, new LinearLayout.LayoutParams(
                                    display.getWidth() - 20, LinearLayout.LayoutParams.MATCH_PARENT));

                            sLoadingDialog = dialog;
                            dialog.show();
                        }
                    }
                }
            }, delaySecond);
        }
    }

    /**
     * Works whether or not a dialog exists: it always clears the flag and the reference, which
     * also cancels a pending delayed show.
     */
    public static void dismissProgressDialog() {
        sShowLoadingDialog = false;
        if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
            sLoadingDialog.dismiss();
        }
        sLoadingDialog = null;
    }

    public static void alert(final Context ctx, final String msg, final DialogInterface.OnClickListener clickListener, final String dialogTitle, final String btnText ) {
        // Ignored while another tracked dialog is open or while the context is null or finishing.
        if (null == sAlertDialog && !isActivityFinished(ctx)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(dialogTitle).setMessage(msg);
            DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cleared before the caller's listener runs, so that listener may open a new
                    // alert.
                    sAlertDialog = null;
                    dialog.dismiss();

                    if (clickListener != null) {
                        clickListener.onClick(dialog, which);
                    }
                }
            };
            // Not cancelable, so sClearOnCancel is not attached; the single button is the only way
            // to close this dialog and clear sAlertDialog.
            builder.setCancelable(false);
            builder.setNegativeButton(btnText, mOnClickListener);
            sAlertDialog = builder.show();
            sAlertDialog.setCanceledOnTouchOutside(false);
        }
        
    
    }

    public static void confirm(final Context ctx, String title, String msg,
            String positiveBtnText, final DialogInterface.OnClickListener positiveClick,
            String negativeBtnText, final DialogInterface.OnClickListener negativeClick) {

        // Unlike alert, this does not wait for sAlertDialog to be empty; the new dialog takes over
        // the reference.
        if (!isActivityFinished(ctx)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                    .setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(title).setMessage(msg);
            DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sAlertDialog = null;
                    // Routes by the clicked button: BUTTON_POSITIVE goes to positiveClick and
                    // BUTTON_NEGATIVE to negativeClick, each only if it was given.
                    if (DialogInterface.BUTTON_POSITIVE == which && positiveClick != null) {
                        positiveClick.onClick(dialog, which);
                    }
                    else if (DialogInterface.BUTTON_NEGATIVE == which && negativeClick != null) {
                        negativeClick.onClick(dialog, which);
                    }
                }
            };

            // A button appears only for non-empty text; with both texts empty, only the back key
            // closes the dialog, and sClearOnCancel then clears the reference.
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
    }

    /**
     * A null context counts as finished, a non-Activity context such as the application context
     * counts as live, and an Activity reports isFinishing.
     */
    private static boolean isActivityFinished(Context ctx) {
        boolean isFinished = true;
        if (ctx != null) {
            isFinished = false;
            if (ctx instanceof Activity) {
                Activity act = (Activity) ctx;
                if (act != null) {
                    isFinished = act.isFinishing();
                    
                }
            }
        }
        return isFinished;
    }

}
