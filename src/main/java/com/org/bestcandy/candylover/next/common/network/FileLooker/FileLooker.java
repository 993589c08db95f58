/*
 * Lists the entries of the download root directory named by KukiConfig and filters them by
 * file-name suffix, one list per kind. The three look methods share lookDefault and differ only in
 * the suffix they test.
 */
package com.org.bestcandy.candylover.next.common.network.FileLooker;

import com.org.network.KukiConfig;

import java.io.File;
import java.util.ArrayList;

public class FileLooker {
	
	public static File[] lookDefault(){
		File f = new File(KukiConfig.downloadRootDirectory());
		// The order of entries is whatever listFiles returns, which the JDK does not sort.
		File[] files = f.listFiles();
		return files;
	}
	
	public ArrayList<File> lookMusicFiles(){
		File[] fs = lookDefault();
		ArrayList<File> fss = new ArrayList<File>();
		for(File file : fs){
			// endsWith tests the raw name, so any name ending in these four characters matches,
			// whether or not a dot comes before them.
			if(file.getName().endsWith("padm")){
				fss.add(file);
			}
		}
		return fss;
	}
	
	public ArrayList<File> lookVideoFiles(){
		File[] fs = lookDefault();
		ArrayList<File> fss = new ArrayList<File>();
		for(File file : fs){
			if(file.getName().endsWith("padv")){
				fss.add(file);
			}
		}
		return fss;
	}
	
	public ArrayList<File> lookMarketFiles(){
		File[] fs = lookDefault();
		ArrayList<File> fss = new ArrayList<File>();
		for(File file : fs){
			if(file.getName().endsWith("padk")){
				fss.add(file);
			}
		}
		return fss;
	}

}
