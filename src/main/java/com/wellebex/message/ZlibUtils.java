/*
 * Converts between raw bytes and zlib-wrapped deflate data with default settings. decompress reads
 * the whole stream into memory. compress closes the deflater before reading the buffer so that the
 * trailing data gets written.
 */
package com.wellebex.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * zlib(RFC 1950) 压缩与解压, 用于协议模板文件
 */
public class ZlibUtils {

	public static byte[] decompress(InputStream in) throws IOException {
		return new InflaterInputStream(in).readAllBytes();
	}

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bos);
		out.write(data);
		out.close();
		return bos.toByteArray();
	}
}
