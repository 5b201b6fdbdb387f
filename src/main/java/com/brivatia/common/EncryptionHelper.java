/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving the AES key from
 * a passphrase by MD5. Each call builds a new Cipher, so an instance holds no state between calls.
 */
package com.brivatia.common;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {

	private Cipher getCipher(String cryptkey, int encryptionMode)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher cipher;
		String transformation = "AES/CBC/PKCS5Padding";

		byte[] raw;
		try {
			raw = hashTheKey(cryptkey);
		} catch (UnsupportedEncodingException e) {
			throw rethrow(new GeneralSecurityException(e));
		}

		// Encryption and decryption use the same sixteen zero bytes as IV, so the ciphertext
		// carries no IV.
		byte[] iv = new byte[16];
		cipher = Cipher.getInstance(transformation);
		cipher.init(encryptionMode, new SecretKeySpec(raw, "AES"),
				new IvParameterSpec(iv));

		return cipher;
	}

	/**
	 * MD5 yields 16 bytes, the key length for AES-128.
	 */
	private static byte[] hashTheKey(String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(key.getBytes("UTF-8"));
		return md.digest();
	}

	/**
	 * Decrypted bytes are decoded with the platform default charset, matching getBytes in
	 * encryptToAES; a wrong key usually ends in BadPaddingException.
	 */
	public String decryptFromAES(byte[] text, String cryptkey)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] binData = getCipher(cryptkey, Cipher.DECRYPT_MODE).doFinal(text);
		return new String(binData);
	}

	/**
	 * Any exception, checked or not, escapes unchanged through rethrow although the method
	 * declares none.
	 */
	public byte[] encryptToAES(String text, String cryptkey) {
		try {
			return getCipher(cryptkey,Cipher.ENCRYPT_MODE).doFinal(text.getBytes());
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable unchanged without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
