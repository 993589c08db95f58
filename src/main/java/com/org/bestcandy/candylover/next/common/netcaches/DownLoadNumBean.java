/*
 * Row type holding one id, stored and looked up by DownLoadNumCacheDao.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class DownLoadNumBean implements Serializable {
	public String id;
}
