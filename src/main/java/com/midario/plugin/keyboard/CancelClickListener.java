/*
 * Closes the keyboard without a result: a click removes the key preview and reports code 0 with an
 * empty string to the plugin.
 */
package com.midario.plugin.keyboard;

import android.view.View;

/**
 * 安全键盘事件触发时。
 * 处理取消按钮点击事件。
 *
 */
final class CancelClickListener implements View.OnClickListener {

	final SecureKeyboard keyboard;
	
	CancelClickListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	/**
	 * 取消界面。
	 */
	@Override
	public final void onClick(View view) {
		keyboard.hidePopup();
		keyboard.plugin.onKeyboardResult(keyboard.keyboardType, 0, "");
	}
}
