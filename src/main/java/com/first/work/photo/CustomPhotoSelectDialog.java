/*
 * Builds a title-less dialog in code: two choice buttons and a cancel button in a vertical column.
 * A choice button dismisses the dialog and then reports its option to the listener. Cancel only
 * dismisses.
 */
package com.first.work.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Asks where a picture comes from: 1 the album, 2 the camera. It closes itself on a choice.
 */
public class CustomPhotoSelectDialog extends Dialog {

    public interface onSelectedListener {
        void onSelected(int option);
    }

    private onSelectedListener listener;

    public CustomPhotoSelectDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(option(context, "从相册选择", 1));
        box.addView(option(context, "拍照", 2));
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        box.addView(cancel);
        setContentView(box);
    }

    /**
     * Each button captures its own option number, 1 or 2, for its click listener.
     */
    private Button option(Context context, String text, final int option) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dialog is already closing when the
                // listener runs.
                dismiss();
                // With no listener set, a choice just closes the dialog. The listener is read at
                // click time, so it can be set after construction.
                if (listener != null) {
                    listener.onSelected(option);
                }
            }
        });
        return button;
    }

    public void setOnSelectedListener(onSelectedListener listener) {
        this.listener = listener;
    }
}
