package com.org.bestcandy.candylover.next.modules.location;

import java.io.Serializable;

public class PPPLocation implements Serializable{
	public double Longitude;
	public double Latitude;
	public String detail;
	public String city;
	public String name;
	public String district;
	@Override
	public boolean equals(Object o) {
		if(o==null){
			return false;
		}else{
			PPPLocation dest=(PPPLocation) o;
			if(dest.detail==null)dest.detail="";
			if(dest.name==null)dest.name="";
			if(dest.name.equals(name)&&dest.detail.equals(detail)){
				return true;
			}else{
				return false;
			}
		}
	}
}
