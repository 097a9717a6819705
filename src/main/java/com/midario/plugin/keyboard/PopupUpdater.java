/*
 * Carries one preview change, a label and a visibility flag, to run on the UI thread.
 */
package com.midario.plugin.keyboard;

import android.view.View;

/**
 * 安全键盘事件触发时。
 * 处理弹出层显示按键信息。
 *
 */
final class PopupUpdater implements Runnable {

	/**
	 * 键盘。
	 */
	final SecureKeyboard keyboard;
	
	/**
	 * 弹出层显示的按键文字。
	 */
	private final String text;
	
	/**
	 * 标识是否显示弹出层。
	 */
	private final boolean visible;
	
	PopupUpdater(SecureKeyboard keyboard, String text, boolean visible) {
		this.keyboard = keyboard;
		this.text = text;
		this.visible = visible;
	}
	
	/**
	 * 更新弹出层。
	 */
	@Override
	public final void run() {
		// The text is set even when hiding, so the label simply stays behind an invisible view.
		keyboard.popupText.setText(text);
		keyboard.popupText.setVisibility(visible ?
				View.VISIBLE :
					View.INVISIBLE);
	}
	
}
