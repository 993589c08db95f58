/*
 * Display contract that PresentPhone fills with an expert's name, job title, phone, hospital and
 * portrait.
 */
package com.org.bestcandy.candylover.next.modules.phone.iviews;

public interface IPhoneView {
	public void setTextName(String name);
	public void setStart(String start);
	public void setPhone(String phone);
	public void setBeizhu(String beizhu);
	public void setHead(String head);

}
