/*
 * Serializable pair of a time string, used by its DAO as the row key, and a date string, with a
 * filling constructor and an empty one.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class XueTangJiangLiBean implements Serializable {

    public String time;
    public String date;

    public XueTangJiangLiBean(String time, String date) {
        this.time = time;
        this.date = date;
    }

    public XueTangJiangLiBean() {

    }
}
