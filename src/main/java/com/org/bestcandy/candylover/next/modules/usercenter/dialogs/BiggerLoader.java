package com.org.bestcandy.candylover.next.modules.usercenter.dialogs;

import android.widget.ImageView;

import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;

/**
 * Loads a medical-record image into a view, with the default picture while it loads.
 */
public class BiggerLoader {

	public static void loadImage(String url, ImageView target) {
		ImageHttpLoad.imageLoad(target.getContext(), url, target, R.drawable.phone_default_head);
	}
}
