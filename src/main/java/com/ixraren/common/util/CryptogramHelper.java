package com.ixraren.common.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (CBC, PKCS5 padding) of short texts such as the saved password; the cipher text is
 * Base64. The key text gives the 24 key bytes and the vector the 8 IV bytes, cut or zero-padded.
 */
public class CryptogramHelper {

	public static String encrypt(String plain, String key, byte[] iv) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String secret, String key, byte[] iv) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(secret, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), "DESede"),
				new IvParameterSpec(Arrays.copyOf(iv, 8)));
		return cipher;
	}
}
