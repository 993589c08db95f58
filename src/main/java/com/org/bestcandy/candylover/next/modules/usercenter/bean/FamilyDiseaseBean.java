/*
 * Pairs a disease name with a relationship string; both stay raw text.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

public class FamilyDiseaseBean implements Serializable{
	public String diseaseName;
	public String relationship;
}
