/*
 * Computes file fingerprints of the form "<size>_<sha1 hex>", with the byte length in decimal
 * before the underscore. The sampled and head-tail variants hash a few fixed-size windows, so
 * their cost stays flat as files grow. The chunked variant reads the whole file and hashes the
 * SHA-1 digests of its chunks.
 */
package com.ixraren.cloudplay.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FeathureUtil {
	
	public  static String computeSampledHash(String path) throws IOException, NoSuchAlgorithmException {
        try (RandomAccessFile file = new RandomAccessFile(path,"r")) {
        long size = file.length();
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        if (size < 60 * 1024) {
        	digest.update(file.readByte());
        } else {
            //head
        	byte[] buf = new byte[20*1024];
            // Sample windows: the first 20 KiB, 20 KiB from size/3, and the last 20 KiB; for a 90
            // KiB file they start at 0, 30 KiB and 70 KiB.
            file.read(buf);
            digest.update(buf);
            //middle
            file.seek(size / 3);
            file.read(buf);
            digest.update(buf);
            //tail
            file.seek(size - 20 * 1024);
            file.read(buf);
            digest.update(buf);
        }
        String sha1 = toHex(digest.digest());
        String calculatedHash = String.format("%d_%s", size, sha1);
        return calculatedHash;
        }
	}
	
    private static final char g_hex_char[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    
    static private String toHex(byte[] bytes){
        int len = bytes.length;
        StringBuilder buffer = new StringBuilder(len * 2);
        for(int i = 0; i < len; i++){
            // Masking with 0x0f undoes sign extension, so byte -1 (0xFF) gives index 15 twice and
            // prints "ff".
            buffer.append(g_hex_char[(bytes[i] >> 4) & 0x0f]);
            buffer.append(g_hex_char[bytes[i]&0x0f]);
        }
        return buffer.toString();
    }
    
    public static String computeChunkedHash(String path) throws IOException, NoSuchAlgorithmException, DigestException {
    	try (RandomAccessFile file = new RandomAccessFile(path,"r")) {
    	long size = file.length();
    	int chunk_size = 256 * 1024;
    	MessageDigest bigdigest = MessageDigest.getInstance("SHA1");
    	while(size / chunk_size > 512) chunk_size <<= 1;
    	MessageDigest digest = MessageDigest.getInstance("SHA1");
    	byte[] buf = new byte[chunk_size];
	    int num = file.read(buf);
	    while(num > 0) {
	        digest.reset();
	        digest.update(buf, 0, num);
	        // Only each chunk's 20-byte digest reaches the outer hash; num limits the last,
	        // partial chunk, and an empty file skips the loop entirely.
	        bigdigest.update(digest.digest());
	        num = file.read(buf);
	    }
	    String sha1 = toHex(bigdigest.digest()).toLowerCase();
	    String calculatedHash = String.format("%d_%s", size, sha1);
	    return calculatedHash;
    	}
	}
    
	
	public  static String computeHeadTailHash(String path) throws IOException, NoSuchAlgorithmException {
		try (RandomAccessFile file = new RandomAccessFile(path,"r")) {
		long size = file.length();
		MessageDigest digest = MessageDigest.getInstance("SHA1");
		if (size < 64 * 1024 - 1) {
			digest.update(file.readByte());
		} else {
			//head
			byte[] buf = new byte[12 * 1024];
			// Five 12 KiB windows: the start, offsets at one, two and three fifths of the size,
			// and the final 12 KiB.
			file.read(buf);
			digest.update(buf);
			//middle
			file.seek(size / 5);
			file.read(buf);
			digest.update(buf);
			file.seek(size* 2 / 5);
			file.read(buf);
			digest.update(buf);
			file.seek(size* 3 / 5);
			file.read(buf);
			digest.update(buf);
			//tail
			file.seek(size - 12 * 1024);
			file.read(buf);
			digest.update(buf);
		}
		String sha1 = toHex(digest.digest());
		String calculatedHash = String.format("%d_%s", size, sha1);
		return calculatedHash;
		}
	}
    
}
