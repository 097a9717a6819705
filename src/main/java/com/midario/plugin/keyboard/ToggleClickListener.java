/*
 * Switches the keyboard from the letter table to the number table; it is attached only when the
 * toggle button and both tables exist.
 */
package com.midario.plugin.keyboard;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	final SecureKeyboard keyboard;
	
	ToggleClickListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	@Override
	public final void onClick(View view) {
		keyboard.letterTable.setVisibility(View.GONE);
		keyboard.numberTable.setVisibility(View.VISIBLE);
	}

}
