/*
 * Encrypts with RSA/ECB/PKCS1Padding under a public key or with AES/CBC/PKCS5Padding under the IV
 * from XInfo.Utils.getIV(). It also converts between bytes and Base64 text: encodeText is plain
 * Base64 of the bytes, and decodeText reads such text back as a UTF-8 string.
 */
package com.autonavi.tbt.proguard;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA and AES encryption and the Base64 text forms used by XInfo.
 */
public class Codec {
	/** One RSA block (128 bytes for the 1024-bit key) for at most 117 bytes of data. */
	public static byte[] rsaEncrypt(byte[] data, PublicKey key) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public static byte[] aesEncrypt(byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		try {
			// The AES key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException. A
			// rejected IV is rethrown as the same exception type, so callers catch a single key
			// error.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(XInfo.Utils.getIV()));
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e);
		}
		return cipher.doFinal(data);
	}

	public static byte[] decodeBase64(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	public static String encodeBase64(byte[] b) {
		// NO_WRAP leaves out line breaks, so the text stays on one line; decoding with DEFAULT
		// reads such input as well.
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public static String encodeText(byte[] b) {
		return encodeBase64(b);
	}

	public static String decodeText(String s) {
		try {
			return new String(decodeBase64(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this line cannot be reached in practice.
			throw new AssertionError(e);
		}
	}
}
