/*
 * Encrypts and decrypts strings with AES in ECB and CBC modes, carrying ciphertext as Base64 text.
 * All methods share the static secretKey: setKey replaces it, and encryptCbc and decryptCbc call
 * setKey with their derived key on every run, so a later ECB call uses whichever key was set last.
 * Failures are caught and yield an empty string instead of an exception, except where noted below.
 */
package com.ralbetec.ads.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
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

public final class AesCipher {

	private static SecretKeySpec secretKey;

	/**
	 * The key bytes come from getBytes() in the platform default charset, and AES accepts only 16,
	 * 24 or 32 bytes, so a wrong length is detected only later, when a Cipher is initialized; a
	 * null myKey throws NullPointerException.
	 */
	public static void setKey(String myKey) {
		// generate secret key from string
		byte[] key = myKey.getBytes();
		secretKey = new SecretKeySpec(key, "AES");
	}

	/***
	 * This mode encrypt all in data in which the same key
	 * is used for encrypting and decrypting
	 * 
	 * @param dataToEncrypt
	 * @return Encrypted string 
	 */
	@SuppressLint("TrulyRandom")
	private static String encryptEcb(String dataToEncrypt) {
		String encryptedText = "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// If setKey was never called, secretKey is null and init throws; the catch below turns
			// that into an empty result.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encryptedText = Base64.encodeToString(
					cipher.doFinal(dataToEncrypt.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			System.out.println("Error while encrypting: " + e.toString());
		}

		return encryptedText;
	}

	/***
	 * This mode decrypt all in data in which the same key is
	 * used for encrypting and decrypting
	 * 
	 * @param dataToDecrypt
	 * @return Decrypted string 
	 */
	public static String decryptEcb(String dataToDecrypt) {
		String decryptedText = "";
		try {

			// With NoPadding the decoded input must be a whole number of 16-byte blocks; otherwise
			// doFinal throws and the method returns "".
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			decryptedText = new String(cipher.doFinal(Base64.decode(
					dataToDecrypt, Base64.NO_WRAP)));
		} catch (Exception e) {
			System.out.println("Error while decrypting: " + e.toString());
		}
		return decryptedText;
	}

	/***
	 * Encrypts all input data by means of Cipher Block Chaining.
	 * Key and initialization vector are derived from a SHA-256 hash
	 * of a fixed passphrase.
	 * 
	 * @param dataToEncrypt
	 * @return Encrypted string
	 */
	public static String encryptCbc(String dataToEncrypt) {
		String encryptedText = "";
		try {

			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					"YOUR_KEY_PASSPHRASE".getBytes("UTF-8"));
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to
				// leave a zero-padded pair: byte 0x0A gives 266, then "10a", then "0a". The 32
				// digest bytes become 64 hex characters.
				buffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			// 64 / 2 = 32 hex characters, whose ASCII bytes form a 32-byte AES-256 key.
			String key = buffer.substring(0, 64 / 2);
			// 32 / 2 = 16 characters, giving the 16-byte IV that CBC needs. These are the same
			// leading characters as the key string.
			String initVector = buffer.substring(0, 32 / 2);

			setKey(key);

			byte[] ivCode = initVector.getBytes();
			IvParameterSpec ivspec = new IvParameterSpec(ivCode);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivspec);
			encryptedText = Base64.encodeToString(
					cipher.doFinal(dataToEncrypt.getBytes()), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return encryptedText;
	}

	/***
	 * 
	 * @param dataToDecrypt
	 * @return Decrypted string 
	 */
	private static String decryptCbc(String dataToDecrypt) {
		String decryptedText = "";
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					"YOUR_KEY_PASSPHRASE".getBytes("UTF-8"));
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				buffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			String key = buffer.substring(0, 64 / 2);
			String initVector = buffer.substring(0, 32 / 2);
			setKey(key);

			byte[] ivCode = initVector.getBytes();
			IvParameterSpec ivspec = new IvParameterSpec(ivCode);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);
			// Base64.decode throws IllegalArgumentException on malformed input. None of the
			// catches below handle it, so it reaches the caller.
			decryptedText = new String(cipher.doFinal(Base64.decode(
					dataToDecrypt, Base64.NO_WRAP)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return decryptedText;
	}
	
	
}
