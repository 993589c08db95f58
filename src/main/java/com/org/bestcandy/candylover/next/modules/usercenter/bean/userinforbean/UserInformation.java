package com.org.bestcandy.candylover.next.modules.usercenter.bean.userinforbean;

import java.io.Serializable;

/**
 * Profile fields, all strings; any field not set stays null after construction.
 */
public class UserInformation implements Serializable {
    public String name; // 姓名
    public String sex; // 用户性别
    public String birthday;// 生日
    public String portrait;// 头像
    public String username;// 用户名
    public String province;// 省份
    public String city;// 城市
    public String district;// 区
}
