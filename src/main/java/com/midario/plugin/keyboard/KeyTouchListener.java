/*
 * Shows a preview of a key's label while it is pressed and hides it on release, posting each
 * change to the UI thread as a PopupUpdater.
 */
package com.midario.plugin.keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class KeyTouchListener implements View.OnTouchListener {
	
	final SecureKeyboard keyboard;
	
	KeyTouchListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	/**
	 * 按下时显示弹出层，抬起或触摸到外部时隐藏。
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		String key = ((Button) view).getText().toString();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			keyboard.plugin.runOnUiThread(new PopupUpdater(keyboard, key, true));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			keyboard.plugin.runOnUiThread(new PopupUpdater(keyboard, key, false));
			break;
		}
		// Returning false leaves the event unconsumed, so the button's click listener still runs.
		return false;
	}
	
}
