/*
 * Wraps one image file path. getBitmap decodes the whole file at full size on each call, with no
 * sampling, and returns null when the file cannot be decoded.
 */
package com.wellebex.imageacquisition.mutilimagechoose.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 相册中的一张图片（文件路径）
 */
public class ImageBean {

	private final String imagePath;

	public ImageBean(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 读取图片，每次返回新的Bitmap，用完由调用方回收
	 */
	public Bitmap getBitmap() {
		return BitmapFactory.decodeFile(imagePath);
	}
}
