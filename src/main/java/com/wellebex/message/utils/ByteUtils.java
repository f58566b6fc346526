/*
 * Packs and unpacks 32-bit and 16-bit integers high byte first. Each byte is masked with 0xFF so a
 * negative byte does not spread sign bits upward. Example: bytes 00 00 01 02 read as 258. Reads
 * need off plus the width to fit inside buf.
 */
package com.wellebex.message.utils;

/**
 * 协议头的整数与字节数组转换(网络字节序, 高位在前)
 */
public class ByteUtils {

	public static int bytesToInt(byte[] buf, int off) {
		return ((buf[off] & 0xFF) << 24) | ((buf[off + 1] & 0xFF) << 16)
				| ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
	}

	public static short bytesToShort(byte[] buf, int off) {
		// The cast to short makes FF FF read as -1.
		return (short) (((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF));
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static byte[] shortToBytes(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
