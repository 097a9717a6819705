/*
 * Checks the typed password when the confirm button is clicked, optionally transforms it, then
 * closes the preview and hands the password to the plugin. Fields that the layout lacks are read
 * as empty strings. Any failed check shows a message and returns before hidePopup, so the keyboard
 * stays open for correction.
 */
package com.midario.plugin.keyboard;

import android.view.View;

import com.midario.plugin.crypto.PinEncryptor;
import com.midario.plugin.crypto.SessionCipher;

import javax.crypto.Cipher;

/**
 * 安全键盘事件触发时。
 * 处理确认按钮点击事件。
 *
 */
final class ConfirmClickListener implements View.OnClickListener {

	final SecureKeyboard keyboard;
	
	ConfirmClickListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public final void onClick(View view) {
		String password = "";
		String confirm = "";
		String extra = "";
		if (keyboard.passwordField != null) {
			password = keyboard.passwordField.getText().toString();
		}
		if (keyboard.confirmField != null) {
			confirm = keyboard.confirmField.getText().toString();
		}
		if (keyboard.extraField != null) {
			extra = keyboard.extraField.getText().toString();
		}
		// With minLength 8, "1234567" (7 characters) stops here.
		if (password.length() < keyboard.minLength) {
			keyboard.plugin.showMessage("错误原因：密码至少" + keyboard.minLength +  "位。");
			return;
		} else {
			// Policy 1 rejects passwords made only of letters or only of digits; matches needs the
			// whole string to fit, so "abcd1234" passes both tests.
			if(keyboard.passwordPolicy == 1) {
				if(password.matches("[A-Za-z]+$")) {
					keyboard.plugin.showMessage("错误原因：密码必须包含数字。");
					return;
				}
				if(password.matches("[0-9]+$")) {
					keyboard.plugin.showMessage("错误原因：密码必须包含字母。");
					return;
				}	
			}
		}
		// The match check runs only when the layout has both fields.
		if (keyboard.confirmField != null && keyboard.passwordField != null) {
			if (confirm.compareTo(password) != 0) {
				keyboard.plugin.showMessage("错误原因：输入密码不一致。");
				return;
			}
		}
		SessionCipher cryptoEngine = new SessionCipher();
		// A null or unrecognised encryptType, or pinpan with no key, leaves the password as typed.
		if (keyboard.encryptType != null) {
			if (keyboard.encryptType.compareTo("des") == 0) {
				password = cryptoEngine.cryptString(password, Cipher.ENCRYPT_MODE);
				cryptoEngine.cryptString(extra, Cipher.ENCRYPT_MODE);
			} else if (keyboard.encryptType.compareTo("md5") == 0) {
				password = SessionCipher.md5(password);
				SessionCipher.md5(extra);
			} else if (keyboard.encryptType.compareTo("desmd5") == 0) {
				password = cryptoEngine.cryptString(SessionCipher.md5(password), Cipher.ENCRYPT_MODE);
				cryptoEngine.cryptString(SessionCipher.md5(extra), Cipher.ENCRYPT_MODE);
			} else if (keyboard.encryptType.compareTo("pinpan") == 0) {
				if (keyboard.pinpanKey != null) {
					String result = null;
					try {
						result = PinEncryptor.encryptPin(keyboard.context, password, keyboard.pinpanKey);
						password = SecureKeyboard.urlEncode(result);
					} catch (Exception ex) {
						keyboard.plugin.showMessage("错误原因：" + ex.toString());
						return;
					}
				}
			}
		}

		keyboard.hidePopup();
		// The type is put before the payload, so type 0 with "12345678" gives "012345678"; -1
		// marks success, where cancel sends 0.
		keyboard.plugin.onKeyboardResult(keyboard.keyboardType, -1, keyboard.keyboardType + password);
	}
	
}
