/*
 * Serializable reply shape pairing an error code and message with the latest Update record.
 */
package com.org.bestcandy.candylover.next.modules.updatebean;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    public String errcode;
    public String errmsg;
    public Update latestVersion;
}
