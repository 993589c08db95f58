/*
 * Builds in code, with the dialogcandy style, a white, padded single-line text field and an OK
 * button. OK trims the text, dismisses, then gives the listener the text or null when it is blank.
 * There is no cancel button, and closing the dialog any other way never calls the listener.
 */
package com.org.bestcandy.candylover.next.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.org.bestcandy.candylover.next.R;

/**
 * A short text entry (the remark of a record). Confirming hands the text to the listener, or null
 * when nothing was typed.
 */
public class CustomShortTextEditDialog extends Dialog {

	public interface OnCompleteListener {
		void onCompleteEdit(String text);
	}

	private OnCompleteListener listener;
	private final EditText edit;

	public CustomShortTextEditDialog(Context context) {
		super(context, R.style.dialogcandy);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xFFFFFFFF);
		// 16 dp converted to pixels by density and truncated: at density 1.5 this is 24 px. At the
		// same density the 280 dp minimum width below is 420 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.setMinimumWidth((int) (280 * context.getResources().getDisplayMetrics().density));
		edit = new EditText(context);
		edit.setHint("备注");
		// Single line, so Enter cannot put a line break into the remark.
		edit.setSingleLine(true);
		box.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so "  " counts as empty and gives null, while " a " gives "a".
				String text = edit.getText().toString().trim();
				dismiss();
				if (listener != null) {
					listener.onCompleteEdit(text.length() == 0 ? null : text);
				}
			}
		});
		box.addView(ok);
		setContentView(box);
	}

	/**
	 * Read at click time, so it can be set after the dialog is shown. Without one, OK only closes
	 * the dialog.
	 */
	public void setListener(OnCompleteListener listener) {
		this.listener = listener;
	}
}
