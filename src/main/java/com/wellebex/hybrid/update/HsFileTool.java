/*
 * Performs the file work of updates: deleting, copying, moving and unzipping, each returning false
 * instead of throwing on an I/O error. delFolder and delAllFile recurse into each other, and copy
 * and unZipFiles both write through the private write, which leaves zip streams open between
 * entries.
 */
package com.wellebex.hybrid.update;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具，出错时记录日志并返回false
 */
public class HsFileTool {

	public boolean delFile(String path) {
		return new File(path).delete();
	}

	/** 删除目录及其内容 */
	public boolean delFolder(String path) {
		// Contents go first because File.delete fails on a non-empty directory.
		delAllFile(path);
		return new File(path).delete();
	}

	/** 删除目录中的所有内容，保留目录本身 */
	public boolean delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is missing or is not a directory.
		if (files == null) {
			return false;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delFolder(file.getPath());
			} else {
				// The results of single deletes are ignored, so true means only that the directory
				// could be listed.
				file.delete();
			}
		}
		return true;
	}

	/** 拷贝文件，或目录及其内容 */
	public boolean copy(String oldPath, String newPath) {
		File from = new File(oldPath);
		if (from.isDirectory()) {
			new File(newPath).mkdirs();
			boolean ok = true;
			for (String name : from.list()) {
				// The &= keeps copying after a failure, so as much as possible is copied, and any
				// failed entry makes the result false.
				ok &= copy(new File(from, name).getPath(), new File(newPath, name).getPath());
			}
			return ok;
		}
		try {
			return write(new FileInputStream(from), newPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean moveFile(String oldPath, String newPath) {
		return new File(oldPath).renameTo(new File(newPath));
	}

	public boolean createFileFolder(String path) {
		File folder = new File(path);
		// An existing directory counts as success.
		return folder.isDirectory() || folder.mkdirs();
	}

	public boolean writeToFile(byte[] data, String path) {
		return writeToFile(new ByteArrayInputStream(data), path);
	}

	/** 将流写入文件(建立上级目录)，写完关闭流 */
	public boolean writeToFile(InputStream in, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) > 0;) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 将zip中的文件按其路径解压到目录中，覆盖已有文件 */
	public boolean unZipFiles(String zipPath, String dir) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File target = new File(dir, entry.getName());
				// A separator is appended to both canonical paths, so an entry such as ../x stops
				// the whole unzip with false, and so does one landing in a sibling such as dir2
				// when the target is dir; entries written before it remain.
				if (!(target.getCanonicalPath() + File.separator).startsWith(new File(dir).getCanonicalPath() + File.separator)) {
					zip.close();
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else if (!write(zip, target.getPath())) {
					zip.close();
					return false;
				}
			}
			zip.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 将流写入文件，FileInputStream写完后关闭，ZipInputStream保持打开 */
	private boolean write(InputStream in, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			// Closing a ZipInputStream would end the archive while unZipFiles still needs
			// getNextEntry; its read returns -1 at the end of each entry, which is what ends this
			// loop.
			if (!(in instanceof ZipInputStream)) {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
