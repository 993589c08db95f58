/*
 * Plain serializable holder for a place's coordinates and address fields, filled by the location,
 * POI and geocode code.
 */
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
			if(!(o instanceof PPPLocation))return false;
			PPPLocation dest=(PPPLocation) o;
			String destDetail=dest.detail==null?"":dest.detail;
			String destName=dest.name==null?"":dest.name;
			if(destName.equals(name)&&destDetail.equals(detail)){
				return true;
			}else{
				return false;
			}
		}
	}
}
