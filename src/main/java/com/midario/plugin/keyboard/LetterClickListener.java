/*
 * Appends the label of a clicked letter button to the focused input field, looking for focus in
 * the order password, confirm, extra. The current text is read first so the length limit can be
 * checked, then replaced by the text plus the key, and the cursor is moved to the end.
 */
package com.midario.plugin.keyboard;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;

/**
 * 安全键盘事件触发时。
 * 处理字母键盘短时间点击事件。
 *
 */
final class LetterClickListener implements View.OnClickListener {

	final SecureKeyboard keyboard;
	
	LetterClickListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public final void onClick(View view) {
		// Labels come from the shuffled alphabet given out at construction, so the button's own
		// text is the only reliable value.
		String key = ((Button) view).getText().toString();
		String text = "";
		if (keyboard.passwordField != null && keyboard.passwordField.isFocused()) {
			text = keyboard.passwordField.getText().toString();
		} else if (keyboard.confirmField != null && keyboard.confirmField.isFocused()) {
			text = keyboard.confirmField.getText().toString();
		}else if (keyboard.extraField != null && keyboard.extraField.isFocused()) {
			text = keyboard.extraField.getText().toString();
		}
		// Presses beyond maxLength are dropped; when no field has focus, text is "" and no branch
		// writes anything.
		if (text.length() < keyboard.maxLength) {
			if (keyboard.passwordField != null && keyboard.passwordField.isFocused()) {
				keyboard.passwordField.setText(text + key);
				Editable etext = keyboard.passwordField.getText();
				Selection.setSelection(etext, etext.toString().length());
			} else if (keyboard.confirmField != null && keyboard.confirmField.isFocused()) {
				keyboard.confirmField.setText(text + key);
				Editable etext = keyboard.confirmField.getText();
				Selection.setSelection(etext, etext.toString().length());
			}else if (keyboard.extraField != null && keyboard.extraField.isFocused()) {
				keyboard.extraField.setText(text + key);
				Editable etext = keyboard.extraField.getText();
				Selection.setSelection(etext, etext.toString().length());
			}
		}
	}
	
}
