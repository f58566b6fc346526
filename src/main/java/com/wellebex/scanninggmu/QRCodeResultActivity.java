package com.wellebex.scanninggmu;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseActivity;

/**
 * 扫码结果：显示识别出的文本和标签，链接可直接打开，可给结果加标签（存入扫描历史）
 */
public class QRCodeResultActivity extends GMUBaseActivity {

    /** 扫码存入历史时使用的类型 */
    private static final int QR_TYPE = 1;

    private String mResult;
    private TextView mLabelView;

    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.qr_code_result_activity, mLayout.getContent());
    }

    @Override
    protected void onInitPage() {
        setTitle("扫描结果");
        mResult = getIntent().getStringExtra("scan_bar_code_result");
        String label = getIntent().getStringExtra("scan_bar_code_label");
        if (TextUtils.isEmpty(label)) {
            label = ScanningGMUActivity.DBHelper.getInstance(this).getRowId(mResult, QR_TYPE);
        }
        ((TextView) findViewById(R.id.ScanBarCodeShowTV02)).setText(mResult);
        mLabelView = (TextView) findViewById(R.id.qii_qr_code_label);
        mLabelView.setText(label);

        View openLink = findViewById(R.id.qii_qr_code_open_link);
        openLink.setVisibility(URLUtil.isNetworkUrl(mResult) ? View.VISIBLE : View.GONE);
        openLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GmuManager.getInstance().openGmu(QRCodeResultActivity.this, mResult, null, null);
            }
        });
        findViewById(R.id.qii_qr_code_add_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLabelDialog();
            }
        });
    }

    private void showLabelDialog() {
        View content = View.inflate(this, R.layout.scanninggmu_qr_code_confirm_dlg, null);
        final EditText input = (EditText) content.findViewById(R.id.qii_qr_code_input);
        input.setText(mLabelView.getText());
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(content).show();
        content.findViewById(R.id.qii_qr_code_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = input.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put(ScanningGMUActivity.DBHelper.KEY_LABEL, label);
                // 与存入历史时一样处理结果文本
                String value = mResult.replace('\u0000', ' ').trim();
                ScanningGMUActivity.DBHelper.getInstance(QRCodeResultActivity.this).getDataBase().update(
                        ScanningGMUActivity.DBHelper.DBTABLE, values,
                        ScanningGMUActivity.DBHelper.KEY_VALUE + "=? AND " + ScanningGMUActivity.DBHelper.KEY_TYPE + "=" + QR_TYPE,
                        new String[]{value});
                mLabelView.setText(label);
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.qii_qr_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
