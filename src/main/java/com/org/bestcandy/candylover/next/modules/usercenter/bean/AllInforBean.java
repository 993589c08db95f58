package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the profile fields listed in the comment below. Every value is kept as a String, including
 * the numeric ones.
 */
public class AllInforBean implements Serializable{
	/**
		"qrCode":"qrCode地址",
	        "portrait":"用户头像路径",
	        "fullName":"姓名",
	        "sex":"性别",
	        "age":"年龄",
	        "weight":"体重",
	        "height":"身高",
	        "bmi":"数值",
	        "bmiStatus":"1:正常 2:偏高 3:偏低",
	        "level":"血糖水平",
	        "amount":"价值",
	        "systolicPressure":"收缩压",
	        "diastolicPressure":"舒张压",
	        "bloodGlucose":"数值",
	        "bloodGlucoseStatus":"1:正常 2:偏高 3:偏低",
	        "period":"时期   1：空腹  2：餐后",
	        "diabetic":"是否有糖尿病病史   1：否 2：是",
	        "diabetesType":"糖尿病类型",
	        "diagnosisDate":"诊断时间，格式:yyyy-MM-dd",
	        "otherDiseases":"发作症状",
	        "diseaseList":[
	            {"name":"高血灰名称"},
	            {"time":"高血压诊断时间，格式：yyyy-MM-dd"}
	        ],
	        "symptomList":[
	            {"name":"糖尿病并发症名称"},
	            {"type":"类型   1：眼   2：脑   3：心脏   4：肾"},
	        ],
	        "familyInfoList":[
	            {"fullName":"姓名"}
	            {"phone":"手机号"}
	            {"relationship":"家庭关系名称"},
	        ],
	        "familyHistoryList":[
	            {diseaseName：疾病名称
	            relationship:"家庭关系名称"}
	        ],
	        "drugList":[
	            {"name":"药物名称"},
	            {"duration":"用药时长"}
	        ],
	        "medicalRecordList":[
	            {id:ID}
	            {number:"病历号"}
	            {time:"诊断时间，格式：yyyy-MM-dd"}
	 */
	public String qrCode,portrait,fullName,sex,age,weight,height;
	/**
	 * bmiStatus holds the code "1", "2" or "3" as text, not as an int.
	 */
	public String bmi,bmiStatus,level,amount,systolicPressure;
	/**
	 * bloodGlucoseStatus uses the same text codes, and period uses "1" or "2".
	 */
	public String diastolicPressure, bloodGlucose,bloodGlucoseStatus,period;
	public String diabetic,diabetesType,diagnosisDate,otherDiseases;

	/**
	 * These lists have no initializer, so each stays null until assigned. Check before iterating.
	 */
	public ArrayList<DiseaseBean> diseaseList;
	public ArrayList<SymptomBean> symptomList;
	public ArrayList<FamilyBean> familyInfoList;
	public ArrayList<FamilyDiseaseBean> familyHistoryList;
	public ArrayList<DrugBean> drugList;
	public ArrayList<MedicalRecordBean> medicalRecordList;
	
}
