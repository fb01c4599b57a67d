package com.privelix.entertainmentassistant.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the account service's data parameter. AES-256/CBC/PKCS5Padding with the
 * SHA-256 of the key string as key and a random IV in front of the cipher text; the result is
 * URL-safe Base64 without padding (only A-Z a-z 0-9 - _), because NetAccess puts it into the
 * query string without encoding. Plain JDK classes, so the server side can use this class too.
 */
public class CryptionUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String getEncryptString(String text, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverse of getEncryptString with the same key. A wrong key or damaged text throws
	 * IllegalArgumentException.
	 */
	public static String getDecryptString(String text, String key) {
		byte[] in = Base64.getUrlDecoder().decode(text);
		if (in.length <= IV_LENGTH) {
			throw new IllegalArgumentException("cipher text too short");
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
					new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}
}
