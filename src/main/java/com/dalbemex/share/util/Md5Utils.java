/*
 * Computes MD5 digests of byte arrays or streams and renders them as hex strings. md5Hex runs the
 * data through a fresh MessageDigest, then encodeHex maps each byte to two characters, lowercase
 * by default.
 */
package com.dalbemex.share.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private static final char[] LOWER_HEX_DIGITS = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final char[] UPPER_HEX_DIGITS = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String md5Hex(InputStream data) throws IOException {
		return bytesToHexString(md5Digest(data));
	}

	public static String md5Hex(byte[] data) {
		MessageDigest digest = newMd5Digest();
		return bytesToHexString(digestBytes(digest, data));
	}

	private static MessageDigest newMd5Digest() {
		return getDigest("MD5");
	}

	/**
	 * Wraps the checked NoSuchAlgorithmException in a RuntimeException, so callers need no throws
	 * clause.
	 */
	static MessageDigest getDigest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] digestStream(MessageDigest digest, InputStream data)
			throws IOException {
		// Reads 1024-byte chunks until read returns -1 and digests only the bytes actually read;
		// the stream is not closed here.
		byte[] buffer = new byte[1024];
		int read = data.read(buffer, 0, 1024);

		while (read > -1) {
			digest.update(buffer, 0, read);
			read = data.read(buffer, 0, 1024);
		}

		return digest.digest();
	}

	private static byte[] digestBytes(MessageDigest digest, byte[] data) {
		return digest.digest(data);
	}

	public static char[] encodeHex(byte[] data, boolean toLowerCase) {
		return encodeHex(data, toLowerCase ? LOWER_HEX_DIGITS
				: UPPER_HEX_DIGITS);
	}

	protected static char[] encodeHex(byte[] data, char[] toDigits) {
		int appearanceLength = data.length;
		// The output is twice the input length: a 16-byte MD5 becomes 32 characters.
		char[] out = new char[appearanceLength << 1];
		int i = 0;
		for (int outIndex = 0; i < appearanceLength; i++) {
			// High nibble first: byte 0xA5 masks to 0xA0 and shifts to 10, giving 'a', and its low
			// nibble 5 gives '5', so the pair is "a5"; masking with 240 before the unsigned shift
			// keeps negative bytes in range.
			out[outIndex++] = toDigits[(240 & data[i]) >>> 4];
			out[outIndex++] = toDigits[15 & data[i]];
		}

		return out;
	}

	public static byte[] md5Digest(InputStream data) throws IOException {
		MessageDigest digest = newMd5Digest();
		return digestStream(digest, data);
	}

	public static char[] encodeHex(byte[] data) {
		return encodeHex(data, true);
	}

	private static String bytesToHexString(byte[] data) {
		return new String(encodeHex(data));
	}

}
