package com.midario.plugin.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 会话加密：服务的 DES 密钥与 MD5 摘要。
 */
public final class SessionCipher {

	/**
	 * 服务的 DES 密钥（8 字节）。
	 */
	static final byte[] KEY = {
		(byte) 0x3A, (byte) 0x7C, (byte) 0x19, (byte) 0xE5,
		(byte) 0xB2, (byte) 0xD4, (byte) 0x0F, (byte) 0x86
	};

	/**
	 * DES/ECB/PKCS5Padding。
	 * Cipher.ENCRYPT_MODE：UTF-8 文本加密为大写十六进制；
	 * Cipher.DECRYPT_MODE：十六进制解密为文本，无法解密时返回 null。
	 */
	public String cryptString(String text, int mode) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "DES"));
			if (mode == Cipher.ENCRYPT_MODE) {
				return toHex(cipher.doFinal(text.getBytes("UTF-8"))).toUpperCase();
			}
			return new String(cipher.doFinal(fromHex(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * UTF-8 文本的 MD5，小写十六进制。
	 */
	public static String md5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i ++) {
			sb.append(String.format("%02x", data[i] & 0xff));
		}
		return sb.toString();
	}

	static byte[] fromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i ++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
