package com.org.bestcandy.candylover.next.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog-styled screen warning that the storage has too little free space for a download.
 */
public class FreeActivityDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(this);
		text.setText("存储空间不足，请清理后再下载");
		box.addView(text);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		box.addView(ok);
		setContentView(box);
	}
}
