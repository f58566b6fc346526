/*
 * Recursively copies a directory or file out of the APK assets onto storage, keeping the tree
 * shape under the target path.
 */
package com.wellebex.hybrid.manager;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * assets资源管理
 */
public class AssetsManager {

	/**
	 * 将assets中的目录(或文件)拷贝到指定位置，目录中的内容直接放在dest下；已存在且非空的文件不覆盖
	 *
	 * @param assets AssetManager
	 * @param oldPath assets中的目录或文件
	 * @param newPath 目标目录或文件
	 */
	public static void copyAssetFiles(AssetManager assets, String oldPath, String newPath) throws Exception {
		String[] fileNames = assets.list(oldPath);
		// A path with entries is treated as a directory, and list gives none for a file; for
		// oldPath www and newPath /x, www/index.html is copied to /x/index.html.
		if (fileNames.length > 0) {

			File file = new File(newPath);
			file.mkdirs();

			for (String fileName : fileNames) {
				copyAssetFiles(assets, oldPath + "/" + fileName, newPath + "/" + fileName);
			}

		} else { // 当前是个文件

			File file = new File(newPath);
			// Because non-empty files are skipped, a repeated copy leaves files already present,
			// such as updated ones, untouched.
			if (file.exists() && file.length() > 0) {
				return;
			}

			InputStream is = assets.open(oldPath);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteCount = 0;

			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}

			fos.flush();
			is.close();
			fos.close();
		}
	}
}
