/*
 * View contract for an editing screen that receives text fields and an image. The image can come
 * either as a decoded Bitmap or as a URL string.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.iviews;

import android.graphics.Bitmap;

public interface IInfoEdit {

	void setUserName(String userName);

	void setGender(String string);

	void setBirthday(String birthdaytext);

	void setImageBitmap(Bitmap imageBitmap);
	void setImageBitmap(String url);

	void setText(String intro);

	void setNewUserName(String name);

}
