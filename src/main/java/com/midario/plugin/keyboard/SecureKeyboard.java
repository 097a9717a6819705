/*
 * Builds a keypad with shuffled keys, wires its buttons to listener objects that share this
 * instance's fields, and adds a floating key preview to the window. The constructor stores the
 * settings, inflates the layout for the requested type, scrambles the key labels, and attaches
 * listeners only to views that were found. Listeners read the input fields and limits directly
 * from this object. Cancel, confirm or dismiss end a session by removing the preview and reporting
 * to the plugin.
 */
package com.midario.plugin.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Vector;

/**
 * 安全键盘。
 */
public final class SecureKeyboard {

	/**
	 * 键盘布局。
	 */
	LinearLayout keyboardLayout;
	
	/**
	 * 弹出层。
	 */
	TextView popupText;
	
	/**
	 * 上下文
	 */
	Context context;
	
	/**
	 * 宿主。
	 */
	final MidarioPlugin1 plugin;
	
	/**
	 * Cleared by hidePopup, so the preview can be removed only once for each instance.
	 */
	private WindowManager windowManager;
	
	/**
	 * 数字键盘。
	 */
	private Button[] digitButtons;
	
	/**
	 * 字母键盘。
	 */
	private Button[] letterButtons;

	/**
	 * 退格按钮。
	 */
	private ImageButton deleteButton;
	
	/**
	 * 退格按钮。
	 */
	private ImageButton altDeleteButton;
	
	/**
	 * 取消按钮。
	 */
	private Button cancelButton;
	
	/**
	 * 确定按钮。
	 */
	private Button okButton;
	
	/**
	 * 字母数字切换按钮。
	 */
	private ImageButton toggleButton;
	
	/**
	 * 输入密码。
	 */
	EditText passwordField;
	
	/**
	 * 确认密码输入框。
	 */
	EditText confirmField;
	
	/**
	 * 附加输入框。
	 */
	EditText extraField;
	
	/**
	 * 字母键盘容器。
	 */
	TableLayout letterTable;
	
	/**
	 * 数字键盘容器。
	 */
	TableLayout numberTable;
	
	/**
	 * 密码最大长度。
	 */
	int maxLength = 10;
	
	/**
	 * 密码最小长度。
	 */
	int minLength = 8;
	
	private boolean enabled = true;
	
	
	/**
	 * 确认按钮显示文字
	 */
	private String confirmLabel;
	
	/**
	 * 安全键盘类型。
	 * 0：密码数字键盘。
	 */
	int keyboardType = 0;
	
	
	private int keyboardSubtype = 0;


	/**
	 * 加密类型
	 * des、md5、desmd5、pinpan；其他值不加密
	 */
	String encryptType = null;
	
	/**
	 * pinpan 加密密钥
	 */
	String pinpanKey;
	
	
	
	/**
	 * 密码强度设置
	 * 为0时无强度设置；
	 * 1强密码，密码中必须包含数字与字母
	 */
	int passwordPolicy = 0;
	
	
	
	
	/**
	 * Sets MidarioPlugin1.busy before any view work; the given min and max lengths replace the
	 * field defaults of 8 and 10 and are read by the confirm and key listeners.
	 */
	public SecureKeyboard(MidarioPlugin1 plugin, Context context, int keyboardType,
			int passwordPolicy, int minPasswordLength, int maxPasswordLength,
			String encryptType, String pinpanKey, String confirmLabel, int keyboardSubtype) {
		this.plugin = plugin;
		MidarioPlugin1.busy = true;
		this.context = context;
		LayoutInflater inflater =(LayoutInflater) plugin.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
	
		this.keyboardType = keyboardType;
		this.keyboardSubtype = keyboardSubtype;
		this.passwordPolicy = passwordPolicy;
		this.minLength = minPasswordLength;
		this.maxLength = maxPasswordLength;
		this.encryptType = encryptType;
		this.pinpanKey = pinpanKey;
		this.confirmLabel = confirmLabel;
		// A null or empty label falls back to the platform's standard OK string.
		if(this.confirmLabel == null || this.confirmLabel.length() <= 0) {
			this.confirmLabel = plugin.getString(android.R.string.ok);
		}
	
		
		//处理不同场景，加载不同键盘
		switch(this.keyboardType){
		// Type 0 is the only case handled; for any other type the view fields stay null and the
		// null checks below skip their wiring.
		case 0:
			keyboardLayout = (LinearLayout) inflater.inflate(R.layout.securitykeyboard0, null);
			passwordField = (EditText) keyboardLayout.findViewById(R.id.etPassword);
			digitButtons = new Button[digitIds.length];
			for (int i = 0; i < digitIds.length; i++) {
				digitButtons[i] = (Button) keyboardLayout.findViewById(digitIds[i]);
			}
			deleteButton = (ImageButton) keyboardLayout.findViewById(R.id.ibNumDelete);
			okButton = (Button) keyboardLayout.findViewById(R.id.btnNumOK);
			break;
		}
		//加载键盘事件监听
		KeyTouchListener keyTouchListener = new KeyTouchListener(this);
		
		if (passwordField != null){
			// TYPE_NULL keeps the soft input method from editing the field, so text only arrives
			// through these buttons, and the transformation masks what is shown.
			passwordField.setInputType(InputType.TYPE_NULL);
			passwordField.setTransformationMethod(new PasswordTransformationMethod());
		}
		
		if (digitButtons != null) {
			// Each button takes a random digit out of the pool, so ten buttons get the ten digits
			// in a fresh order every time; digitIds has ten entries, matching the pool.
			Vector temp = new Vector();
			for(int i = 0; i < 10; i ++) {
				temp.add("" + i);
			}
			for (int i = 0; i < digitButtons.length; i ++) {
				String text = pickRandom(temp);
				digitButtons[i].setText(text);
				digitButtons[i].setOnClickListener(new DigitClickListener(this));
				digitButtons[i].setOnTouchListener(keyTouchListener);
			}
		}
		
		if (letterButtons != null) {
			// The same draw over "a" to "z" gives each letter button a distinct letter.
			Vector temp = new Vector();
			for(char ch = 'a'; ch <= 'z'; ch ++) {
				temp.add("" + ch);
			}
			for (int i = 0; i < letterButtons.length; i ++) {
				String text = pickRandom(temp);
				letterButtons[i].setText(text);
				letterButtons[i].setOnClickListener(new LetterClickListener(this));
				letterButtons[i].setOnTouchListener(keyTouchListener);
			}
		}
		
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new CancelClickListener(this));
		}
		
		ConfirmClickListener confirmClickListener = new ConfirmClickListener(this);
		
		if (okButton != null) {
			okButton.setOnClickListener(confirmClickListener);
			okButton.setText(confirmLabel);
		}
		
		// One delete listener serves both delete buttons.
		DeleteClickListener deleteClickListener = new DeleteClickListener(this);

		if (deleteButton != null) {
			deleteButton.setOnClickListener(deleteClickListener);
		}
		
		if (altDeleteButton != null) {
			altDeleteButton.setOnClickListener(deleteClickListener);
		}
		
		if (toggleButton != null && letterTable != null && numberTable != null) {
			toggleButton.setOnClickListener(new ToggleClickListener(this));
		}
		
		popupText = (TextView) inflater.inflate(R.layout.list_position, null);
		
		// Because the window is not focusable and not touchable, the preview never takes focus or
		// touches from the keypad; it is added hidden and shown only by PopupUpdater.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) plugin.getSystemService(Activity.WINDOW_SERVICE);
		windowManager.addView(popupText, lp);
		
		popupText.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * 对特殊字符进行 URL 编码。
	 */
	static String urlEncode(String str) {
		// Replaces fifteen characters with percent escapes one at a time and copies the rest; "a
		// b/c" becomes "a%20b%2Fc", and null gives "".
		if (str != null) {
			String ret = "";
			for (int i = 0; i < str.length(); i ++) {
				String out = str.substring(i, i + 1);
				if (out.compareTo(" ") == 0) {
					ret = ret + "%20";
				} else if (out.compareTo("%") == 0) {
					ret = ret + "%25";
				} else if (out.compareTo("&") == 0) {
					ret = ret + "%26";
				} else if (out.compareTo("+") == 0) {
					ret = ret + "%2b";
				} else if (out.compareTo("'") == 0) {
					ret = ret + "%27";
				} else if (out.compareTo("/") == 0) {
					ret = ret + "%2F";
				} else if (out.compareTo(".") == 0) {
					ret = ret + "%2E";
				} else if (out.compareTo("<") == 0) {
					ret = ret + "%3c";
				} else if (out.compareTo(">") == 0) {
					ret = ret + "%3e";
				} else if (out.compareTo("#") == 0) {
					ret = ret + "%23";
				} else if (out.compareTo("{") == 0) {
					ret = ret + "%7b";
				} else if (out.compareTo("\\") == 0) {
					ret = ret + "%5c";
				} else if (out.compareTo("^") == 0) {
					ret = ret + "%5e";
				} else if (out.compareTo("~") == 0) {
					ret = ret + "%7e";
				} else if (out.compareTo("[") == 0) {
					ret = ret + "%5b";
				} else {
					ret = ret + out;
				}
					
			}
			return ret;
		} else
			return "";
	}
	
	/**
	 * 从列表中随机取出并移除一个元素。
	 */
	private static String pickRandom(Vector v) {
		// Picks an index with SecureRandom and removes that element so later calls cannot repeat
		// it; a null or empty vector yields null.
		String key = null;
		if (v != null && v.size() > 0) {
			int random = RANDOM.nextInt(v.size());
			key = (String) v.elementAt(random);
			v.remove(random);
		}				
		return key;
	}
	
	/**
	 * Removes the preview window and drops the manager; cancel, confirm and dismiss call it before
	 * reporting.
	 */
	final void hidePopup() {
		windowManager.removeView(popupText);
		windowManager = null;
	}
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * Layout ids of the ten digit buttons, looked up for type 0.
	 */
	private final int[] digitIds = {
		R.id.btnNum0,
		R.id.btnNum1,
		R.id.btnNum2,
		R.id.btnNum3,
		R.id.btnNum4,
		R.id.btnNum5,
		R.id.btnNum6,
		R.id.btnNum7,
		R.id.btnNum8,
		R.id.btnNum9
	};
	
	/**
	 * 关闭键盘。
	 */
	public final void dismiss() {
		// Ends the session the same way as the cancel button, reporting code 0 with an empty
		// string.
		hidePopup();
		plugin.onKeyboardResult(keyboardType, 0, "");
	}
	
}
