/*
 * Computes file fingerprints of the form "<size>_<lowercase hex SHA-1>" in three ways. The first
 * hashes three 20 KiB samples, the second takes a SHA-1 over per-chunk SHA-1 digests of the whole
 * file, and the third hashes five 12 KiB samples. Each opens the file read-only, closes it in
 * finally, and prefixes the decimal byte length, so equal digests of different-sized files still
 * differ.
 */
package com.ixraren.cloudplay.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FeathureUtil {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f' };

	public static String computeQuickFingerprint(String path) throws IOException, NoSuchAlgorithmException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		long fileSize;
		MessageDigest md;
		try {
		fileSize = file.length();
		md = MessageDigest.getInstance("SHA1");
		if (fileSize < 61440) {
			md.update(file.readByte());
		} else {
			byte[] buff = new byte[20 * 1024];
			file.read(buff);
			md.update(buff);

			file.seek(fileSize / 3);
			file.read(buff);
			md.update(buff);

			file.seek(fileSize - 20 * 1024);
			file.read(buff);
			md.update(buff);
		}
		} finally {
			file.close();
		}

		byte[] bytes = md.digest();

		String hexSha1 = toHexString(bytes);
		String result = String.format("%d_%s", fileSize, hexSha1);

		return result;
	}

	private static String toHexString(byte[] bytes) {
		int length = bytes.length;
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++) {
			// Masking with 0x0f drops the sign extension of the shift, so byte -1 (0xff) gives
			// "ff", and a 20-byte SHA-1 yields 40 characters.
			sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * This caps the number of chunks at 512, not the chunk size.
	 */
	private static final int CHUNK_SIZE_LIMIT = 1 << 9;
	private static final int MIN_CHUNK_SIZE = 1 << 18;

	public static String computeChunkedFingerprint(String path) throws IOException, NoSuchAlgorithmException,
			DigestException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		long fileSize;
		MessageDigest mtd;
		try {
		fileSize = file.length();

		int chunkSize = MIN_CHUNK_SIZE;
		mtd = MessageDigest.getInstance("SHA1");

		// The chunk size doubles from 256 KiB until at most 512 chunks remain. For a 1 GiB file
		// the count goes 4096, 2048, 1024, 512, ending at a 2 MiB chunk.
		while (fileSize / chunkSize > CHUNK_SIZE_LIMIT) {
			chunkSize <<= 1;
		}

		MessageDigest chunkMtd = MessageDigest.getInstance("SHA1");

		byte[] buff = new byte[chunkSize];

		int readLen = file.read(buff);
		// Only readLen bytes of the last, shorter chunk are hashed, and an empty file feeds
		// nothing, so the outer digest is that of empty input.
		while (readLen > 0) {
			chunkMtd.reset();
			chunkMtd.update(buff, 0, readLen);
			mtd.update(chunkMtd.digest());
			readLen = file.read(buff);
		}
		} finally {
			file.close();
		}

		String result = toHexString(mtd.digest()).toLowerCase();

		result = String.format("%d_%s", fileSize, result);

		return result;
	}

	public static String computeSampledFingerprint(String path) throws IOException, NoSuchAlgorithmException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		long fileSize;
		MessageDigest md;
		try {
		fileSize = file.length();
		md = MessageDigest.getInstance("SHA1");
		if (fileSize < 65535) {
			md.update(file.readByte());
		} else {
			byte[] buff = new byte[12 * 1024];
			file.read(buff);
			md.update(buff);

			file.seek(fileSize / 5);
			file.read(buff);
			md.update(buff);

			file.seek(fileSize * 2 / 5);
			file.read(buff);
			md.update(buff);

			file.seek(fileSize * 3 / 5);
			file.read(buff);
			md.update(buff);

			file.seek(fileSize - 12 * 1024);
			file.read(buff);
			md.update(buff);

		}
		} finally {
			file.close();
		}

		byte[] bytes = md.digest();
		String hexSha1 = toHexString(bytes);
		String result = String.format("%d_%s", fileSize, hexSha1);

		return result;
	}

}
