/*
 * Computes MD5 hashes of a whole file or of a byte range of it, sharing one static MessageDigest.
 * Both hash methods are synchronized on the class, so only one uses the digest at a time. Each
 * feeds the file through a 1 MB buffer, and on read errors resets the digest so that partial input
 * does not leak into the next hash. getFileMd5 returns lowercase hex, while getRangeMd5 returns
 * raw bytes that toHexString can format.
 */
package com.ixraren.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMD5 {

    private static final String             TAG         = FileMD5.class.getName();
    protected static char[]                 HEX_DIGITS  = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'                           };
    protected static MessageDigest          digest      = null;
    static {
        try {
            // If MD5 is unavailable, digest stays null and the hash methods throw
            // NullPointerException when they use it.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    synchronized public static String getFileMd5(File file) {
        if (file.exists()) {
            FileInputStream in = null;
            int size = 1024 * 1024;
            try {
                in = new FileInputStream(file);
                byte[] buffer = new byte[size];
                int len;
                // read returns -1 at end of file, so a zero-length file hashes empty input.
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
                digest.reset();
                return null;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                digest.reset();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            // digest() also resets the digest, leaving it ready for the next call.
            return toHexString(digest.digest());
        }
        return null;
    }

    /**
     * Turns array of bytes into string representing each byte as unsigned hex number.
     *
     * @param hash
     *            Array of bytes to convert to hex-string
     * @return Generated hex string
     */
    public static String toHexString(byte[] hash) {
        return toHex(hash, 0, hash.length);
    }

    private static String toHex(byte buffer[], int start, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        int end = start + len;

        for (int i = start; i < end; i++) {
            appendHexByte(buffer[i], sb);
        }
        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking first discards sign extension: byte 0xA7 (-89) gives msb 0xA and lsb 0x7,
        // appended as "a7".
        int msb = (b & 0xf0) >> 4;
        int lsb = (b & 0xf);
        sb.append(HEX_DIGITS[msb]);
        sb.append(HEX_DIGITS[lsb]);
    }

    // calculate md5 bytes for specified portion of file content, from start up to end (inclusive)
    synchronized public static byte[] getRangeMd5(File file, long start, final long end) {
        if (file.exists()) {
            FileInputStream in = null;
            int size = 1024 * 1024;
            try {
                in = new FileInputStream(file);
                // Positions the stream at start, so the reads below cover start through end.
                in.skip(start);
                // end is inclusive, so start 0 and end 99 give limit 100 and hash exactly 100
                // bytes.
                long limit = end + 1;
                byte[] buffer = new byte[size];
                while (start < limit) {
                    int toRead = size;
                    // For the last partial chunk the buffer shrinks to the bytes still wanted, so
                    // one read cannot go past end; for example, 100 remaining bytes get a 100-byte
                    // buffer.
                    if (Long.valueOf(limit - start).compareTo(Long.valueOf(size)) < 0) {
                        toRead = Long.valueOf(limit - start).intValue();
                        buffer = new byte[toRead];
                    }
                    int len = in.read(buffer);
                    if (len > 0) {
                        digest.update(buffer, 0, len);
                        start += len;
                    } else {
                        // Reaching end of file before end stops early, hashing only the bytes that
                        // exist.
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
                digest.reset();
                return null;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                digest.reset();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Returns the raw digest bytes; toHexString turns them into a string.
            return digest.digest();
        }
        return null;
    }
}
