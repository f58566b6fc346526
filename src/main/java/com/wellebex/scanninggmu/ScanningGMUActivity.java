package com.wellebex.scanninggmu;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.hybrid.app.PermissionsHelper;
import com.wellebex.hybrid.utils.PermissionCallBack;
import com.wellebex.scanninggmu.JSAPI.LightJSAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public class ScanningGMUActivity extends GMUBaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = ScanningGMUActivity.class.getName();
    private static IScanningGMUCallback mScanningGMUCallback = null;

    public static void setScanningResultCallback(IScanningGMUCallback scanningGMUCallback){
        mScanningGMUCallback = scanningGMUCallback;
    }
    private boolean checkCameraPermission() {
        PackageManager pm = getApplication().getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                Manifest.permission.CAMERA, getApplication().getPackageName()));
        return permission;
    }

    @Override
    public void onCreate(Bundle saveStateBundle) {
        super.onCreate(saveStateBundle);
    }


    public static String getGMUName() {
        return "scanning";
    }
    private boolean ispaused = false;
    @Override
    public void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.scanning_gmu_activity, mLayout.getContent());
    }

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;

    private static final long VIBRATE_DURATION = 200L;



    private LinearLayout mBottomMenu;

    private GmuConfig mGmuConfig;


    @Override
    public void onInitPage()
    {
        if (mInputParam != null && mInputParam.has(LightJSAPI.JSON_KEY_START_FROM_JS)) {
            getHeader().setVisibility(View.GONE);
        } else {
            getHeader().getRightBtn1().setVisibility(View.VISIBLE);
            getHeader().getRightBtn1().setText("历史");
        }
        if(mInputParam != null){
            Object inter = GmuManager.getInstance().getGMUCallback(getGMUName());
            if(inter instanceof IScanningGMUCallback){
                mScanningGMUCallback = (IScanningGMUCallback) inter;
            }
        }
        if(!checkCameraPermission()){
            startPermissionsActivity();
        }
        CameraManager.init(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.scanninggmu_viewfinder_view);
        mBottomMenu = (LinearLayout) findViewById(R.id.ScaningMainLL);
        mBottomMenu.findViewById(R.id.QiiCommonInteractItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0);
            }
        });
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    public void onRight1ButtonClicked(View view) {
        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        intent.setClass(this, QRCodeHistoryActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        ispaused = false;
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanninggmu_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface && !ispaused) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }
    @Override
    protected void onPause() {
        ispaused = true;
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        mScanningGMUCallback = null;
        super.onDestroy();
    }
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Toast.makeText(this,"无法获取摄像头数据，请检查是否已经打开摄像头权限",Toast.LENGTH_LONG).show();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this,"无法获取摄像头数据，请检查是否已经打开摄像头权限",Toast.LENGTH_LONG).show();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface && !ispaused) {
            hasSurface = true;
            initCamera(holder);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    public Handler getHandler() {
        return handler;
    }
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    String getScanText(Result result) {
        String textResult = null;
        if (result != null) {
            @SuppressWarnings("unchecked")
            ArrayList<byte[]> byteSegments = (ArrayList<byte[]>) result
                    .getResultMetadata().get(
                            ResultMetadataType.BYTE_SEGMENTS);
            if (byteSegments == null || byteSegments.size() == 0) {
                return textResult;
            }
            // Text up to the first NUL byte
            byte[] mByte = result.getText().getBytes();
            int size = 0;
            for (int i = 0; i < mByte.length; i++) {
                if (mByte[i] != 0) {
                    size++;
                } else
                    break;
            }
            textResult = new String(mByte, 0, size);
            LogUtils.d("", textResult);
        }
        return textResult;
    }

    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (bitmap != null) {
            bitmap.recycle();
        }
        Message msg = new Message();
        msg.what = 256;
        String resultStr = getScanText(obj);
        if(TextUtils.isEmpty(resultStr)){
            msg.obj = obj.getText();
        }
        else {
            msg.obj = resultStr;
        }
        mHandler.sendMessage(msg);

        DBHelper dbHelper = DBHelper.getInstance(this);
        dbHelper.insertData(obj.getText(),1,"");
    }
    public void decodeLocalFail() {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (bitmap != null) {
            bitmap.recycle();
        }
        finish();
    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent brocastIntent = new Intent("com.wellebex.lanuchzxing");
            if (bitmap != null) {
                bitmap.recycle();
            }
            brocastIntent.putExtra("launchresult", "");
            LocalBroadcastManager.getInstance(this).sendBroadcast(brocastIntent);
            finish();
        }
        return false;
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256: {
                    if(mScanningGMUCallback != null){
                        mScanningGMUCallback.scanResultCallback((String)msg.obj);
                        finish();
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(ScanningGMUActivity.this, QRCodeResultActivity.class);
                        Bundle bundle = getIntent().getExtras();
                        intent.putExtras(bundle);
                        intent.putExtra("goto_page", TAG);
                        intent.putExtra("scan_bar_code_result", (String) msg.obj);
                        intent.putExtra("scan_bar_code_label", "");
                        startActivity(intent);
                    }
                    break;
                }
            }
        };
    };
    private Bitmap bitmap;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            try {
                InputStream inputStream = cr.openInputStream(uri);
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                byte[] byteArray = bos.toByteArray();
                bos.close();
                inputStream.close();

                if (byteArray != null && byteArray.length > 0) {
                    BitmapFactory.Options op;
                    op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, op);
                    op.inSampleSize = computeSampleSize(op, 800, 800 * 800);
                    op.inJustDecodeBounds = false;
                    op.inInputShareable = true;
                    op.inPurgeable = true;
                    try {
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, op);
                    } catch (Exception e) {

                    }
                    if (handler == null) {
                        handler = new CaptureActivityHandler(this, decodeFormats, "GB2312");
                    }
                    if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() <= 640000) {
                        Handler decodeHandle = handler.decodeThread.getHandler();
                        Message msg = decodeHandle.obtainMessage();
                        msg.what = R.id.decode_withoutrec;
                        msg.obj = bitmap;
                        msg.sendToTarget();
                    } else {
                        Toast.makeText(this, "您选取的图片过大，无法正常解码", Toast.LENGTH_LONG).show();
                        decodeLocalFail();
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    public int computeSampleSize(BitmapFactory.Options p_opts, int p_minSideLength, int p_maxNumOfPixels) {
        int t_initialSize = computeInitialSampleSize(p_opts, p_minSideLength,
                p_maxNumOfPixels);

        int t_roundedSize;
        if (t_initialSize <= 8) {
            t_roundedSize = 1;
            while (t_roundedSize < t_initialSize) {
                t_roundedSize <<= 1;
            }
        } else {
            t_roundedSize = (t_initialSize + 7) / 8 * 8;
        }

        return t_roundedSize;
    }

    private int computeInitialSampleSize(BitmapFactory.Options p_opts, int p_minSideLength,
                                         int p_maxNumOfPixels) {
        final double I_WIDTH = p_opts.outWidth;
        final double I_HEIGHT = p_opts.outHeight;

        int t_lowerBound = (p_maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(I_WIDTH * I_HEIGHT / p_maxNumOfPixels));
        int t_upperBound = (p_minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(I_WIDTH / p_minSideLength),
                Math.floor(I_HEIGHT / p_minSideLength));

        if (t_upperBound < t_lowerBound) {
            return t_lowerBound;
        }

        if ((p_maxNumOfPixels == -1) && (p_minSideLength == -1)) {
            return 1;
        } else if (p_minSideLength == -1) {
            return t_lowerBound;
        } else {
            return t_upperBound;
        }
    }


    private void startPermissionsActivity() {
        PermissionsHelper.checkPermission(this, new PermissionCallBack() {
            @Override
            public void onSucessed(Bundle bundle) {}

            @Override
            public void onFailed(Bundle bundle) {
                Toast.makeText(ScanningGMUActivity.this,"获取相机权限失败,退出扫码组件!",Toast.LENGTH_LONG).show();
                ScanningGMUActivity.this.finish();
            }
        });
    }

    public static class DBHelper {

        static final String KEY_VALUE = "value";

        static final String KEY_TYPE = "qr_type";

        static final String KEY_LABEL = "qr_label";

        static final String KEY_KEY = "_id";

        static final String DBTABLE = "qii_db";

        static final int DB_VERSION = 100;

        static final String DATABASE_NAME = "qr_code";

        static final String CREATETABLESTR = "CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s  TEXT, %s TEXT , %s TEXT DEFAULT '' ,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP )";

        private Context mContext = null;

        private SQLiteDatabase mSQLiteDatabase = null;

        private SQLiteOpenHelper mSqlOpenHelper;

        private DBHelper(Context context) {
            mContext = context;
        }

        private static DBHelper instance = null;

        public static DBHelper getInstance(Context context) {
            if (null == instance) {
                if (null != context) {
                    instance = new DBHelper(context);
                    instance.open();
                }
            }
            return instance;
        }

        public void open() throws SQLException {
            mSqlOpenHelper = new QiiSQLHelper(mContext);
            mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
            mSQLiteDatabase.setLocale(Locale.CHINESE);
            checkDb();
        }

        public void checkDb(){
            if(mSQLiteDatabase.getVersion() < DB_VERSION){
                mSqlOpenHelper.onUpgrade(mSQLiteDatabase, mSQLiteDatabase.getVersion(), DB_VERSION);
            }
        }

        public void close() {
            mSqlOpenHelper.close();
        }

        public String getRowId(String p_value, int p_type) {

            if (TextUtils.isEmpty(p_value)) {
                return "";
            }
            Cursor mCursor = null;

            try {
                p_value = p_value.replace('\u0000', ' ');
                p_value = p_value.trim();
                mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] { KEY_LABEL},
                        "value=?" + " AND " + KEY_TYPE + "=" + p_type,
                        new String[] { p_value }, null, null, null, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    p_value = mCursor.getString(0);
                }else {
                    return "";
                }
                mCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return p_value;
        }

        /**
         * 根据type 插入塞一天数据
         */
        public long insertData(String p_value, int p_type, String p_label) {

            if (TextUtils.isEmpty(p_value)) {
                return 0;
            }
            Cursor mCursor = null;
            try {
                p_value = p_value.replace('\u0000', ' ');
                p_value = p_value.trim();
                mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] { KEY_KEY, KEY_VALUE,
                                KEY_TYPE }, "value=?" + " AND " + KEY_TYPE + "=" + p_type,
                        new String[] { p_value }, null, null, null, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                } else {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(KEY_VALUE, p_value);
                    initialValues.put(KEY_TYPE, p_type);
                    initialValues.put(KEY_LABEL, p_label);
                    return mSQLiteDatabase.insert(DBTABLE, KEY_KEY, initialValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return 0;
        }

        public boolean deleteData(int p_key) {
            return mSQLiteDatabase.delete(DBTABLE, KEY_KEY + "=" + p_key, null) > 0;
        }

        public boolean deleteAllData() {
            return mSQLiteDatabase.delete(DBTABLE, null, null)>0;
        }

        public Cursor fetchAllData() {
            return mSQLiteDatabase.query(DBTABLE, new String[] { KEY_KEY, KEY_VALUE,
                            KEY_TYPE,KEY_LABEL }, null, null, null, null,
                    KEY_KEY + " DESC ");
        }

        public Cursor fetchData(int p_type) throws SQLException {
            Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] { KEY_KEY,
                            KEY_VALUE, KEY_TYPE,KEY_LABEL }, KEY_TYPE + "=" + p_type
                    , null, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        }

        public boolean updateData(String p_key, String p_value, String p_type) {
            ContentValues args = new ContentValues();
            args.put(KEY_KEY, p_key);
            args.put(KEY_VALUE, p_value);
            args.put(KEY_TYPE, p_type);
            return mSQLiteDatabase.update(DBTABLE, args, KEY_KEY + "=?", new String[] { p_key }) > 0;
        }

        public String getContent(int p_id) {
            Cursor mCursor = mSQLiteDatabase.query(DBTABLE, new String[] { KEY_KEY,
                            KEY_VALUE, KEY_TYPE, KEY_LABEL }, KEY_KEY + "=" + p_id,
                    null, null, null, null);
            String p_value = null;
            if (mCursor.moveToFirst()) {
                p_value = mCursor.getString(mCursor.getColumnIndex(KEY_VALUE));
            }
            mCursor.close();
            return p_value;
        }

        public SQLiteDatabase getDataBase() {
            return mSQLiteDatabase;
        }

        public static final class QiiSQLHelper extends SQLiteOpenHelper {

            public QiiSQLHelper(Context context) {
                super(context, DATABASE_NAME, null, DB_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                String sql = String.format(CREATETABLESTR, DBTABLE ,KEY_KEY,KEY_VALUE,KEY_TYPE,KEY_LABEL);
                db.execSQL(sql);
                db.setVersion(DB_VERSION);
            }

            @Override
            public void onUpgrade(SQLiteDatabase p_db, int p_oldVer, int p_newVer) {
                ArrayList<String[]> datas = new ArrayList<String[]>() ;
                Cursor cureor = p_db.query(DBTABLE, null , null, null, null, null, null);
                if(cureor != null){
                    if(cureor.getCount() > 0){
                        cureor.moveToFirst() ;
                        while(!cureor.isAfterLast()){
                            String[] vl = new String[3];
                            int index = cureor.getColumnIndex(KEY_VALUE);
                            vl[0] = cureor.getString(index);
                            index = cureor.getColumnIndex(KEY_TYPE);
                            vl[1] = cureor.getString(index);
                            index = cureor.getColumnIndex(KEY_LABEL);
                            if(-1 != index){
                                vl[2] = cureor.getString(index);
                            }else{
                                vl[2] = vl[0] ;
                            }
                            datas.add(vl);
                            cureor.moveToNext();
                        }
                    }
                    cureor.close();
                }
                p_db.execSQL("DROP TABLE IF EXISTS " + DBTABLE);
                onCreate(p_db);
                if(!datas.isEmpty()){
                    p_db.beginTransaction(); // 手动设置开始事务
                    for(String[] sts: datas){
                        ContentValues initialValues = new ContentValues();
                        initialValues.put(KEY_VALUE, sts[0]);
                        initialValues.put(KEY_TYPE, sts[1]);
                        initialValues.put(KEY_LABEL, sts[2]);
                        p_db.insert(DBTABLE, KEY_KEY, initialValues) ;
                    }
                    p_db.setTransactionSuccessful();
                    p_db.endTransaction();
                }
            }
        }
    }

}
