/*
 * Shows one image across the whole screen in an untitled dialog: the caller builds it, then passes
 * a URL to loadImageView, and tapping the image closes it. The progress view and failure layer are
 * looked up but hidden at setup, and nothing here shows them again.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BiggerImageDialog extends Dialog {

	private ImageView iv_bigger;
	private View pb;
	private View layer_faile;
	private View tv_reload;
	private Context context;

	public BiggerImageDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Color 0x000000 has a zero alpha byte, so the window background is fully transparent and
		// the dim set in initWidgets gives the dark backdrop.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
		initWidgets(context);
	}

	private void initWidgets(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_biggerimage, null);
		this.setContentView(view);
		iv_bigger = (ImageView) view.findViewById(R.id.iv_bigger);
		pb = view.findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		layer_faile = view.findViewById(R.id.layer_faile);
		tv_reload = view.findViewById(R.id.tv_reload);
		layer_faile.setVisibility(View.GONE);
		iv_bigger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The window takes the full screen size reported by AppInfoUtil, and dimAmount 1.0 darkens
		// whatever lies behind it completely.
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		params.width = AppInfoUtil.getScreenWidth();
		params.height = AppInfoUtil.getScreenHeight();
		params.dimAmount=1.0f;
		this.getWindow().setAttributes(params);
	}

	public void loadImageView(String url) {
		ImageHttpLoad.imageLoad(context, url, iv_bigger, R.drawable.phone_default_head);
	}

	/**
	 * Copies the stream into memory in reads of up to 1024 bytes until read returns -1. An empty
	 * stream yields an empty buffer, and the stream stays open for the caller to close.
	 */
	protected ByteArrayOutputStream convert(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		byte[] b=new byte[1024];
		while(true){
			int len = is.read(b, 0, 1024);
			if(len==-1){
				break;
			}else{
				baos.write(b, 0, len);
			}
		}
		return baos;
	}
}
