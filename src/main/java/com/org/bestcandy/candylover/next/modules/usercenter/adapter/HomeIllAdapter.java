/*
 * Shows one family-disease record in a list row: the constructor inflates
 * lan_user_information_all_item and runs InjectionInit over the two TextView fields, then setData
 * shows the bean's diseaseName and relationship in them.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.FamilyDiseaseBean;

public class HomeIllAdapter extends ViewHolder {
	@Injection
	private TextView tv_item1;
	@Injection
	private TextView tv_item2;
		

	public HomeIllAdapter(Context context) {
		mContext = context;
		setContentView(R.layout.lan_user_information_all_item);
		InjectionInit.init(this, holder);

	}


	@Override
	public void setData(final int position, Object data) {
		// The cast throws ClassCastException for any item that is not a FamilyDiseaseBean, and a
		// null item fails on the first field read.
		FamilyDiseaseBean fdb = (FamilyDiseaseBean) data;
		tv_item1.setText(fdb.diseaseName);
		tv_item2.setText(fdb.relationship);
	}

	

}
