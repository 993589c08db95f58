/*
 * Plain Dialog subclass that adds no behaviour, only the two standard constructors, one taking a
 * theme resource.
 */
package com.org.bestcandy.candylover.next.common.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;

public class DialogView extends Dialog{
	public DialogView(Context context, int theme) {
		super(context, theme);
	}
	public DialogView(Context context) {
		super(context);
	}
}
