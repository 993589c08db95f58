/*
 * Response envelope that pairs an error code and message with a single user profile.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.userinforbean;

import java.io.Serializable;

public class UserInformationBean implements Serializable {
    public int errcode;// 错误码
    public String errmsg;// 错误信息
    public UserInformation userInfo;

}
