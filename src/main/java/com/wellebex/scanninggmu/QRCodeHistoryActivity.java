/*
 * Shows the saved scan history in a list backed by a database cursor from
 * ScanningGMUActivity.DBHelper. The cursor is fetched again on resume, after a row is deleted and
 * after everything is cleared, and it is handed to the adapter with changeCursor, which closes the
 * cursor it replaces. Tapping a row opens QRCodeResultActivity with that row's value and label,
 * this page's name, and any extras this page was started with.
 */
package com.wellebex.scanninggmu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.widget.GMUBaseActivity;

/**
 * 扫描历史：列出扫码记录，点击打开结果页，垃圾桶删除一条，右上角清空
 */
public class QRCodeHistoryActivity extends GMUBaseActivity {

    /**
     * The fully qualified class name, sent as goto_page to the result page.
     */
    private static final String TAG = QRCodeHistoryActivity.class.getName();

    private ScanningGMUActivity.DBHelper mDBHelper;
    private HistoryAdapter mAdapter;

    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.scanninggmu_qr_code_index_activity, mLayout.getContent());
    }

    @Override
    protected void onInitPage() {
        setTitle("扫描历史");
        getHeader().getRightBtn1().setVisibility(View.VISIBLE);
        getHeader().getRightBtn1().setText("清空");
        mDBHelper = ScanningGMUActivity.DBHelper.getInstance(this);
        mAdapter = new HistoryAdapter(this);
        ListView listView = (ListView) findViewById(R.id.refresh_list);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) mAdapter.getItem(position);
                Intent intent = new Intent(QRCodeHistoryActivity.this, QRCodeResultActivity.class);
                // Forwards the extras this page received so the result page sees the same ones;
                // getExtras is null when there were none.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                intent.putExtra("goto_page", TAG);
                intent.putExtra("scan_bar_code_result", cursor.getString(cursor.getColumnIndex(ScanningGMUActivity.DBHelper.KEY_VALUE)));
                intent.putExtra("scan_bar_code_label", cursor.getString(cursor.getColumnIndex(ScanningGMUActivity.DBHelper.KEY_LABEL)));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 结果页可能修改了标签
        mAdapter.changeCursor(mDBHelper.fetchAllData());
    }

    @Override
    protected void onDestroy() {
        // Passing null closes the current cursor before the activity goes away.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public void onRight1ButtonClicked(View view) {
        // Deletes every row, then reloads so that the empty view shows.
        mDBHelper.deleteAllData();
        mAdapter.changeCursor(mDBHelper.fetchAllData());
    }

    private class HistoryAdapter extends CursorAdapter {

        HistoryAdapter(Context context) {
            // Starts with no cursor and flags 0, so there is no automatic requery; onResume
            // supplies the cursor.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the ListView adds the row itself.
            return LayoutInflater.from(context).inflate(R.layout.scanninggum_qrcode_lv_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Captured for each row so the trash click deletes the record shown there; a reused
            // view gets a new listener on its next bind.
            final int key = cursor.getInt(cursor.getColumnIndex(ScanningGMUActivity.DBHelper.KEY_KEY));
            ((TextView) view.findViewById(R.id.OrCodeTv)).setText(cursor.getString(cursor.getColumnIndex(ScanningGMUActivity.DBHelper.KEY_VALUE)));
            ((TextView) view.findViewById(R.id.qii_qr_code_label)).setText(cursor.getString(cursor.getColumnIndex(ScanningGMUActivity.DBHelper.KEY_LABEL)));
            view.findViewById(R.id.CanDeleteRefreshLvSwipeItemTrashIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDBHelper.deleteData(key);
                    // Reloads and swaps in the new cursor so the deleted row disappears.
                    changeCursor(mDBHelper.fetchAllData());
                }
            });
        }
    }
}
