package com.midario.plugin.crypto;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * PIN 加密：ISO 9564 格式 0 的 PIN 块与 PAN 块异或，再以服务的 DES 密钥加密。
 */
public final class PinEncryptor {

	/**
	 * 返回加密后 PIN 块的 Base64（NO_WRAP）。
	 * PIN 超过 12 位或 PAN 不足 13 位时抛出异常。
	 */
	public static String encryptPin(Context context, String pin, String pan) throws Exception {
		if (pin.length() > 12) {
			throw new IllegalArgumentException("PIN 超过 12 位");
		}
		if (pan.length() < 13) {
			throw new IllegalArgumentException("PAN 不足 13 位");
		}
		// "0"、PIN 长度（一位十六进制）、PIN，以 F 补足 16 位
		String pinBlock = "0" + Integer.toHexString(pin.length()) + pin;
		while (pinBlock.length() < 16) {
			pinBlock += "F";
		}
		// "0000" 与不含校验位的最右 12 位 PAN
		String panBlock = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] block = SessionCipher.fromHex(pinBlock);
		byte[] panBytes = SessionCipher.fromHex(panBlock);
		for (int i = 0; i < block.length; i ++) {
			block[i] ^= panBytes[i];
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SessionCipher.KEY, "DES"));
		return Base64.encodeToString(cipher.doFinal(block), Base64.NO_WRAP);
	}
}
