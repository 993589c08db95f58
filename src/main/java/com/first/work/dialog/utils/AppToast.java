/*
 * Inflates the attend_toast layout, puts the text into its message view and shows it as a short
 * toast. The passed context is used only for inflating, and the toast itself is built on the
 * application context.
 */
package com.first.work.dialog.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.first.work.common.R;

/**
 * Shows a short toast with the attend_toast layout.
 */
public class AppToast {

    public static void ShowToast(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.attend_toast, null);
        ((TextView) view.findViewById(R.id.message)).setText(text);
        // The toast takes the application context, not the caller's, so only the inflated view
        // comes from the passed context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
