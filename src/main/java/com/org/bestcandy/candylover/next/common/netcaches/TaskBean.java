/*
 * Serializable task record with a long id, type, date text, rule id, an int golden value and a
 * notic text; the full constructor fills every field and the empty one leaves defaults.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class TaskBean implements Serializable {
    public long id;
    public String type;
    public String date;
    public int golden;
    public String ruleid;
    public String notic;

    /**
     * Argument order puts ruleid before golden, which differs from the field order.
     */
    public TaskBean(long id, String type, String date, String ruleid, int golden, String notic) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.ruleid = ruleid;
        this.golden = golden;
        this.notic = notic;
    }

    public TaskBean() {

    }
}
