/*
 * Serializable holder of one version record: five public string fields, no logic.
 */
package com.org.bestcandy.candylover.next.modules.updatebean;

import java.io.Serializable;

public class Update implements Serializable {
    public String apk;
    public String name;
    public String type;
    public String version;
    public String versionName;
}
