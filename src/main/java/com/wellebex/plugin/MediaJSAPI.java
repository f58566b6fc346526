/*
 * Records microphone audio to a fixed AAC file and returns it to JavaScript as Base64.
 * `startRecord` checks the permission, configures and starts a static `MediaRecorder`, and saves
 * the caller's callback in a static field. Later, either `stopRecord` or the recorder's
 * max-duration event calls `sendData`. That method stops the recorder, reads the file and reports
 * through the saved callback. The state is static because the bridge creates a new instance for
 * every action, so stop runs on a different object than start.
 */
package com.wellebex.plugin;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Base64;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.permission.PermissionsChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MediaJSAPI {
	private int mDefDuration = 60 * 60;
	/**
	 * Static so a `stopRecord` call on another instance can reach the recorder started here.
	 */
	private static MediaRecorder mRecorder;
	private IPluginCallback mPluginCallback = null;
	private String mOutputFilePath;
	/**
	 * Callback of the call that successfully started recording; `sendData` reports to it, not to
	 * the stop caller's callback.
	 */
	private static IPluginCallback mNotfyFinished = null;
	
	
	private String buildFilePath()	{
		// Always the same path, so each recording overwrites the previous file.
		return HybridApplication.getInstance().getContext().getFilesDir().getAbsolutePath() + "/data/mediaAudioRecordFile.aac";
	}
	
	public void setPluginCallback(IPluginCallback callback) {
		mPluginCallback = callback;
	}
	
	private String [] perssions = {Manifest.permission.RECORD_AUDIO};
	
	
	
	public void startRecord(JSONObject params) {
		try {

			PermissionsChecker permissionsChecker = new PermissionsChecker(HybridApplication.getInstance().getContext());
			if(permissionsChecker.lacksPermissions(perssions)){		
				
			
				JSONObject result = new JSONObject();
				result.put("result", "lack audio record permission");
				
				mPluginCallback.sendFailInfoJavascript(result, "10000", "lack audio record permission");

				return;
			}
			
			// Defaults to 60 seconds; the value is read as a string, so `"30"` gives a 30000 ms
			// limit, and non-numeric text throws and is reported by the catch.
			int duration = 60;
			if (params != null && params.has("duration")) {
				duration = Integer.parseInt(params.getString("duration"));
			}
			
			
			// A recorder left from an earlier start is reset and dropped before a new one is made.
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder = null;
			}
			
			mRecorder = new MediaRecorder();
			// Source, then format, then encoder is the order `MediaRecorder` requires before
			// `prepare()`.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioChannels(1);
			// Mono at 8000 Hz and 9600 bit/s.
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioEncodingBitRate(9600);
			mRecorder.setMaxDuration(duration*1000);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					switch (what) {
					// Reaching the duration limit ends the recording and sends the data, just like
					// `stopRecord`.
					case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
						sendData();
						break;
					default:
						break;
					}
				}
			});

			mOutputFilePath = buildFilePath();
			File file = new File(mOutputFilePath);

			// An old file is removed and the `data` folder created so the recorder can write a new
			// file.
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();

			mRecorder.setOutputFile(mOutputFilePath);
			
			
			
			long time1 = SystemClock.elapsedRealtime();  //开机时间
			long time2 = new Date().getTime();           //就是系统日期           
			long time3 = System.currentTimeMillis();     //就是上面哪个
			long time4 = Calendar.getInstance().getTimeInMillis(); //就是上面哪个
			mRecorder.prepare();
			mRecorder.start();
			long time5 = SystemClock.elapsedRealtime();  //开机时间
			long time6 = new Date().getTime();           //就是系统日期           
			long time7 = System.currentTimeMillis();     //就是上面哪个
			long time8 = Calendar.getInstance().getTimeInMillis(); //就是上面哪个
			//比如到权限选择框不得不去被迫地按OK 或者NO的时候这个时间间隔就几乎接近用户操作的
			
			if(((time6 - time2) > 800) || ((time5 - time1) > 800)){
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				
				
				JSONObject result = new JSONObject();
				result.put("result", "need check permission");
				mPluginCallback.sendFailInfoJavascript(result, "10000", "need check permission");
				return ;
			}

			// Set only once recording has really started.
			mNotfyFinished = mPluginCallback;

		} catch (Exception exc) {
			exc.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", exc.getMessage());
		}
	}
	
	public void stopRecord(JSONObject params) {
		try {
			if (mRecorder != null) {
				sendData();
			} else {
				mPluginCallback.sendFailInfoJavascript(null, "10000", "已经停止或者没启动录制");
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10000", exc.getMessage());
		}
	}
	
	/**
	 * 停止录制并将录音文件以Base64回传
	 */
	private void sendData() {
		// The recorder is stopped before reading so the file is complete.
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;

		try {
			FileInputStream in = new FileInputStream(buildFilePath());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The file is copied in 100-byte chunks into memory.
			byte[] buffer = new byte[100];
			while (true) {
				int ret = in.read(buffer);
				if (ret == -1) {
					break;
				}
				out.write(buffer, 0, ret);
			}
			in.close();

			// `Base64.DEFAULT` adds line breaks to the encoded text.
			String base64Text = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
			JSONObject result = new JSONObject();
			result.put("result", base64Text);
			mNotfyFinished.sendSuccessInfoJavascript(result);
			
			
		} catch (Exception exc) {
			exc.printStackTrace();
			mNotfyFinished.sendFailInfoJavascript(null, "10000", exc.getMessage());
		}
	}
}
