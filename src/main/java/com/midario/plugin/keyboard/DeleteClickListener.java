/*
 * Removes the last character of whichever input field has focus when the delete key is clicked. It
 * checks the password, confirm and extra fields in that order, so only the first focused one
 * changes.
 */
package com.midario.plugin.keyboard;

import android.text.Editable;
import android.text.Selection;
import android.view.View;

/**
 * 退格按钮点击事件。
 *
 */
final class DeleteClickListener implements View.OnClickListener {

	final SecureKeyboard keyboard;
	
	DeleteClickListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public final void onClick(View view) {
		if (keyboard.passwordField != null && keyboard.passwordField.isFocused()) {
			String text = keyboard.passwordField.getText().toString();
			// An empty field is left unchanged, so repeated presses stop at "" instead of
			// throwing; "1234" becomes "123".
			if (text.length() > 0) {
				keyboard.passwordField.setText(text.substring(0, text.length() - 1));
			}
		} else if (keyboard.confirmField != null && keyboard.confirmField.isFocused()) {
			String text = keyboard.confirmField.getText().toString();
			if (text.length() > 0) {
				keyboard.confirmField.setText(text.substring(0, text.length() - 1));
			}
		}else if (keyboard.extraField != null && keyboard.extraField.isFocused()) {
			String text = keyboard.extraField.getText().toString();
			if (text.length() > 0) {
				keyboard.extraField.setText(text.substring(0, text.length() - 1));
			}
		}
		// After the text is replaced, the cursor is put after the last character so the next key
		// press keeps appending at the end.
		if (keyboard.passwordField != null && keyboard.passwordField.isFocused()) {
			Editable etext = keyboard.passwordField.getText();
			Selection.setSelection(etext, etext.toString().length());
		} else if (keyboard.confirmField != null && keyboard.confirmField.isFocused()) {
			Editable etext = keyboard.confirmField.getText();
			Selection.setSelection(etext, etext.toString().length());
		}else if (keyboard.extraField != null && keyboard.extraField.isFocused()) {
			Editable etext = keyboard.extraField.getText();
			Selection.setSelection(etext, etext.toString().length());
		}
	}
	
}
