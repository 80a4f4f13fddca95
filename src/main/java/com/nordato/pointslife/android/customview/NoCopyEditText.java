/*
 * A text field that overwrites the system clipboard text whenever the paste menu action is chosen,
 * then lets EditText handle the action.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoCopyEditText extends EditText {

	private static final int ID_PASTE = android.R.id.paste;

	public NoCopyEditText(Context context) {
		super(context);
	}

	public NoCopyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoCopyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if(id == ID_PASTE){
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// This uses the older android.text ClipboardManager; the write happens before super
			// runs, so the paste reads the replaced clip.
			clipboard.setText("");
		}
		return super.onTextContextMenuItem(id);
	}

}
