package com.rallevo.pengpeng360.util;

public class Config {
	/**
	 * The URLs below are joined onto URL_ROOT once, when the class is initialised. Changing
	 * URL_ROOT later does not change them. The system property pengpeng.url.root points it at
	 * another server.
	 */
	static String URL_ROOT =System.getProperty("pengpeng.url.root", "https://service.example/api/gjv1/");

	public static String URL_Reg=URL_ROOT+"Reg";
	public static String URL_Login=URL_ROOT+"Login";
	public static String URL_MemberStatistics=URL_ROOT+"MemberStatistics";
	public static String URL_DishCategoryStatistics=URL_ROOT+"DishCategoryStatistics";
	public static String URL_DishStatistics=URL_ROOT+"DishStatistics";
	public static String URL_TableStatistics=URL_ROOT+"TableStatistics";
	
	public static String URL_GivenDishStatistics=URL_ROOT+"GivenDishStatistics";
	public static String URL_ReturnDishStatistics=URL_ROOT+"ReturnDishStatistics";
	
	public static String URL_GetMyGroupList=URL_ROOT+"GetMyGroupList";
	
	public static String URL_SwitchGroup=URL_ROOT+"SwitchGroup";
	
	public static String URL_BusinessStatisics=URL_ROOT+"BusinessStatisics";
	
	public static String URL_ModifyUser=URL_ROOT+"ModifyUser";
}
