/*
 * Lists the device's images newest first in a grid, lets taps toggle a selection up to a limit,
 * and hands the chosen paths out through Bimp.tempSelectBitmap. onCreate reads the limit, loads
 * every path into mImagePaths, then wires the grid, the OK button and cancel. Grid positions index
 * into mImagePaths, and mSelected holds those positions. Both the adapter and the OK handler read
 * mSelected, and each tap redraws the grid and relabels the button. The listener is static, so it
 * has to be set before the OK tap to be told, and it stays set across activity instances.
 */
package com.wellebex.imageacquisition.mutilimagechoose.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageBean;

import java.util.ArrayList;

/**
 * 多选相册：以网格列出设备上的图片，最多选maxCount张，完成后放入Bimp.tempSelectBitmap并通知监听者
 */
public class AlbumActivity extends Activity {

	/**
	 * Called on the OK tap after the shared list has been refilled, so the receiver reads the
	 * selection from Bimp.tempSelectBitmap.
	 */
	public interface AlbumInterface {
		void onReceivedSelectedPhotos();
	}

	/**
	 * Target longest edge in pixels for grid thumbnails; getView divides each image's longest edge
	 * by this to choose a sample size.
	 */
	private static final int THUMBNAIL_SIZE = 200;

	/**
	 * Static, so one listener serves every instance until it is replaced; with null, OK only fills
	 * the list and closes.
	 */
	private static AlbumInterface mListener;

	private int maxCount;
	/**
	 * File paths from the media store, newest first; grid positions and mSelected entries are
	 * indexes into this list.
	 */
	private final ArrayList<String> mImagePaths = new ArrayList<String>();
	// 按选取的先后顺序
	private final ArrayList<Integer> mSelected = new ArrayList<Integer>();
	private Button mOkButton;
	private AlbumAdapter mAdapter;

	public static void setListener(AlbumInterface listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		// A missing extra gives 9. With 0 or less, mSelected.size() >= maxCount holds from the
		// start, so every tap on an unselected image only shows the limit toast.
		maxCount = getIntent().getIntExtra("maxCount", 9);
		// Paths are loaded before the adapter is attached, because getCount reads mImagePaths
		// directly.
		loadImages();

		GridView gridView = (GridView) findViewById(R.id.myGrid);
		mAdapter = new AlbumAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setEmptyView(findViewById(R.id.myText));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a selected image removes it; otherwise the image is added unless the
				// limit is reached. Example with maxCount 3 and mSelected [4, 0, 7]: tapping 2
				// toasts and returns without a redraw, and tapping 0 leaves [4, 7].
				if (mSelected.contains(position)) {
					// Boxing makes remove(Object) match the value; remove(int) would drop the
					// entry at that index instead.
					mSelected.remove(Integer.valueOf(position));
				} else if (mSelected.size() >= maxCount) {
					Toast.makeText(AlbumActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelected.add(position);
				}
				mAdapter.notifyDataSetChanged();
				updateOkButton();
			}
		});

		mOkButton = (Button) findViewById(R.id.ok_button);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first makes the shared list hold only this pick, in tap order, because
				// mSelected keeps that order.
				Bimp.tempSelectBitmap.clear();
				for (int position : mSelected) {
					Bimp.tempSelectBitmap.add(new ImageBean(mImagePaths.get(position)));
				}
				if (mListener != null) {
					mListener.onReceivedSelectedPhotos();
				}
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must come after mOkButton is found, since updateOkButton dereferences it; it starts the
		// label at 0/max with the button disabled.
		updateOkButton();
	}

	private void loadImages() {
		// Asks only for the file path column. A null cursor leaves the list empty, so the grid
		// shows its empty view.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImagePaths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	private void updateOkButton() {
		mOkButton.setText("完成(" + mSelected.size() + "/" + maxCount + ")");
		mOkButton.setEnabled(!mSelected.isEmpty());
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mImagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its old image and check mark, so both are set again on every
			// call.
			View view = convertView;
			if (view == null) {
				view = View.inflate(AlbumActivity.this, R.layout.plugin_camera_select_imageview, null);
			}
			// 缩略图按比例缩小读取
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mImagePaths.get(position), options);
			// The sample size is the longest edge divided by 200, and at least 1. Example: a
			// 4000x3000 photo gives 20, which decodes to about 200x150. A 150-pixel image gives 0,
			// which is raised to 1, and so does an unreadable file, whose bounds are -1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
			options.inJustDecodeBounds = false;
			((ImageView) view.findViewById(R.id.image_view)).setImageBitmap(BitmapFactory.decodeFile(mImagePaths.get(position), options));
			view.findViewById(R.id.choosedbt).setVisibility(mSelected.contains(position) ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
