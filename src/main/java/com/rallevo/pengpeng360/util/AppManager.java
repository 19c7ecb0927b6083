/*
 * Holds app-wide static state: the main activity, the app context, the current branch, the
 * selected date, the current login and a login flag. It also offers helpers for network checks,
 * device info, mapping state codes to labels, package info and MD5 hex digests. getPackageInfo
 * falls back on appContext when given null, so that field must be set before any such call.
 * getInstance returns one lazily created object, but every other member is static, so that object
 * carries no state.
 */
package com.rallevo.pengpeng360.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.rallevo.pengpeng360.R;
import com.rallevo.pengpeng360.entry.BranchItem;
import com.rallevo.pengpeng360.entry.DeviceInfo;
import com.rallevo.pengpeng360.entry.LoginResult;

import java.security.MessageDigest;
import java.util.Date;

public class AppManager {
	public static Activity mainActivity;		//主Activity的引用
	public static Context appContext;		//应用Context的引用

	public static BranchItem currentBranch;
	
	public static Date selectDate;
	
	public static LoginResult currentLogin;
	/**
	 * Double-checked lazy creation of the single instance; the context argument is not used.
	 */
	public static AppManager getInstance(Context context) {
		if (appManager == null) {
			synchronized (AppManager.class) {
				if (appManager == null) {
					appManager = new AppManager();
								}
			}
		}
		return appManager;
	}
	
	private static AppManager appManager = null;
	public static boolean loginFlag = false;
	
	
	//判断是否已经登录过了
	public static boolean isLogin(){
		
		return loginFlag;
	}
	
	/**
	 * Checks Wi-Fi first and then mobile, and returns true as soon as either reports CONNECTED. A
	 * null info or null state for a type counts as not connected, and any other network type is
	 * never checked.
	 */
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo  wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    if (wifiInfo!= null) 
	    {
	        NetworkInfo.State state = wifiInfo.getState();
	        if(state!=null)
	        {
	            if (NetworkInfo.State.CONNECTED == state )
	            {
	                return true;
	            }
	        } 
	    }
	     
	    NetworkInfo  mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if(mobileInfo!=null)
	    {
	        NetworkInfo.State state = mobileInfo.getState();
	        if(state!=null)
	        {
	            if (NetworkInfo.State.CONNECTED == state )
	            {
	                return true;
	            }
	        } 
	    }
	     
	    return false;
	}
	
	/**
	 * Codes returned by getNetworkType; 0 is returned when none of these applies.
	 */
	public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;
    
    
    /**
     * Looks only at the active network. On mobile, an extraInfo of "cmnet" in any case, such as
     * "CMNET", gives 3, any other non-empty value such as "cmwap" gives 2, and a null or empty
     * value gives 0. Wi-Fi gives 1, and any other type or no active network gives 0.
     */
    public static int getNetworkType(Context context)
    {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
        {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE)
        {
            String extraInfo = networkInfo.getExtraInfo();
            if(extraInfo != null && extraInfo.length() != 0){
            	if(extraInfo.toLowerCase().equals("cmnet"))
            		netType = NETTYPE_CMNET;
            	else
            		netType = NETTYPE_CMWAP;
            }
        }
        else if (nType == ConnectivityManager.TYPE_WIFI)
        {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }
	
    /**
     * Fills DeviceInfo with the model, the OS release, the screen size in pixels and the density,
     * all turned into strings, so a width of 1080 is stored as "1080".
     */
    public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo result = new DeviceInfo();
		result.setModel(android.os.Build.MODEL);
		result.setSystemVersion(android.os.Build.VERSION.RELEASE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		result.setDeviceWidth(w + "");
		result.setDeviceHeight(h + "");
		result.setDeviceDensity(dm.density + "");

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		String dId=tm.getDeviceId();
		result.setDeviceId(dId);
		
		// The version comes from the version_name string resource, not from getPackageInfo.
		String version = context.getString(R.string.version_name);
		result.setVersion(version);
		return result;
	}


	/**
	 * 预定的状态码
	 */
	public static final int BOOK_STATE_BOOKED = 1;
	public static final String BOOK_STATE_BOOKED_LABEL = "预定成功";
	public static final int BOOK_STATE_ARRIVED = 2;
	public static final String BOOK_STATE_ARRIVED_LABEL = "已到";
	public static final int BOOK_STATE_CANCEL = 3;
	public static final String BOOK_STATE_CANCEL_LABEL = "取消";
	public static final int BOOK_STATE_CONFIRM_PHONE = 5;
	public static final String BOOK_STATE_CONFIRM_PHONE_LABEL = "已电话确认";
	public static final int BOOK_STATE_PASSED = 10;
	public static final String BOOK_STATE_PASSED_LABEL = "过期";
	
	/**
	 * Maps a booking state to its label. The codes are not consecutive (1, 2, 3, 5, 10), so 4 or
	 * any other unlisted value returns "未知状态".
	 */
	public static String getBookLabel(int state){
		String label = "未知状态";
		switch(state){
		case BOOK_STATE_BOOKED:
			label = BOOK_STATE_BOOKED_LABEL;
			break;
		case BOOK_STATE_ARRIVED:
			label = BOOK_STATE_ARRIVED_LABEL;
			break;
		case BOOK_STATE_CANCEL:
			label = BOOK_STATE_CANCEL_LABEL;
			break;
		case BOOK_STATE_CONFIRM_PHONE:
			label = BOOK_STATE_CONFIRM_PHONE_LABEL;
			break;
		case BOOK_STATE_PASSED:
			label = BOOK_STATE_PASSED_LABEL;
			break;
		}
		return label;
	}
	
	/**
	 * The draft state uses 1000, so it cannot clash with the small bill codes 1 to 3 and 10.
	 */
	public static final int BILL_STATE_DRAFT = 1000;
	public static final String BILL_STATE_DRAFT_LABEL = "待下单";
	
	public static final int BILL_STATE_BILL = 1;
	public static final String BILL_STATE_BILL_LABEL = "下单成功";
	
	public static final int BILL_STATE_ORDERED = 2;
	public static final String BILL_STATE_ORDERED_LABEL = "订单完成";
	
	public static final int BILL_STATE_CANCEL = 3;
	public static final String BILL_STATE_CANCEL_LABEL = "废弃";
	
	public static final int BILL_STATE_PASSED = 10;
	public static final String BILL_STATE_PASSED_LABEL = "过期";
	
	/**
	 * Same lookup for bill states: 1000, 1, 2, 3 and 10 have labels, and any other value gives
	 * "未知状态".
	 */
	public static String getBillStateLabel(int state){
		String label = "未知状态";
		switch(state){
		case BILL_STATE_DRAFT:
			label = BILL_STATE_DRAFT_LABEL;
			break;
		case BILL_STATE_BILL:
			label = BILL_STATE_BILL_LABEL;
			break;
		case BILL_STATE_ORDERED:
			label = BILL_STATE_ORDERED_LABEL;
			break;
		case BILL_STATE_CANCEL:
			label = BILL_STATE_CANCEL_LABEL;
			break;
		case BILL_STATE_PASSED:
			label = BILL_STATE_PASSED_LABEL;
			break;
		}
		return label;
	}
	
	public static final int QUEUE_STATE_QUEUE = 1;
	public static final String QUEUE_STATE_QUEUE_LABEL = "排队";
	
	public static final int QUEUE_STATE_START = 2;
	public static final String QUEUE_STATE_START_LABEL = "叫号";
	
	public static final int QUEUE_STATE_OPEN = 3;
	public static final String QUEUE_STATE_OPEN_LABEL = "开台";
	
	public static final int QUEUE_STATE_CANCLE = 4;
	public static final String QUEUE_STATE_CANCLE_LABEL = "取消";
	
	public static final int QUEUE_STATE_PASS = 10;
	public static final String QUEUE_STATE_PASS_LABEL = "过期";

	/**
	 * Same lookup for queue states 1 to 4 and 10; any other value gives "未知状态".
	 */
	public static String getQueueLabel(int state){
		String label = "未知状态";
		switch(state){
		case QUEUE_STATE_QUEUE:
			label = QUEUE_STATE_QUEUE_LABEL;
			break;
		case QUEUE_STATE_START:
			label = QUEUE_STATE_START_LABEL;
			break;
		case QUEUE_STATE_OPEN:
			label = QUEUE_STATE_OPEN_LABEL;
			break;
		case QUEUE_STATE_CANCLE:
			label = QUEUE_STATE_CANCLE_LABEL;
			break;
		case QUEUE_STATE_PASS:
			label = QUEUE_STATE_PASS_LABEL;
			break;
		}
		return label;
	}
	
	public static final int GENDER_MALE = 0;
	public static final String GENDER_MALE_LABLE = "先生";
	public static final int GENDER_FEMALE = 1;
	public static final String GENDER_FEMALE_LABLE = "女士";

	
	public static final int UPDATE_APK_EMPTY = 505;
	public static final int UPDATE_APK_FAIL = 507;
	public static final int UPDATE_APK_SUCCESS = 506;
	// 下载进度
	public static final int UPDATE_APK_PROGRESS = 504;
	// 开始提交数据
	public static final int RETRY_SUBMIT_DATA = 421;
	public static final int START_SUBMIT_DATA = 423;
	public static final int SUBMIT_DATA_SUCCESS = 420;
	public static final int SUBMIT_DATA_FAILED = 422;
	public static final int POST_DATA_SUCCESS = 443;
	public static final int POST_DATA_FAILED = 442;
	public static final int POST_DATA_RETRY = 441;
	public static final int GET_DATA_SUCCESS = 433;
	public static final int GET_DATA_FAILED = 432;
	public static final int GET_DATA_RETRY = 431;
	public static final int DATA_2_JSON_FAILED = 424;
	
	public static final int RESPONSE_NOT_LOGIN = 450;
	
	public static final int LOAD_DISH_CATEGORIES_SUCCESS=801;
	
	public static final int HTTP_SERVICE_ERROR_EXCEPTION_BY_APK = 500;
	public static final int NET_EXCEPTION_BY_APK = 501;
	public static final int SERVER_RESPONSE_EXCEPTION_BY_APK = 502;
	public static final int RESOLVE_EXCEPTION_BY_APK = 503;
	
	public static final int LOAD_DATA_SUCCESS = 800;
	public static final int GET_VALIDATION_SUCCESS = 460;
	public static final int GET_VALIDATION_FAILED = 461;
	public static final int REGISTER_SUCCESS = 461;
	public static final int CLEAR_CACHE_FINISHED = 850;
	
	/** APK USE */
	public static final int APK_NEED_UPDATE = 508;
	public static final int APK_NOT_NEED_UPDATE = 509;
	public static final int APK_UPDATE_STEP_END = 510;
	
	
	public static void getGroupInfo(Context context){
	}
	
	/**
	 * 获取当前应用程序的包信息
	 * 
	 * @param context
	 * @return 返回包信息
	 */
	
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		// A null context is replaced by appContext; if that is also null, getPackageManager throws
		// NullPointerException, which is not caught here.
		if (context == null) {
			context = appContext;	//如果传进来的是null，就使用全局变量
		}
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			if (pm != null && packageName != null) {
				pi = pm.getPackageInfo(packageName, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// An empty PackageInfo replaces a missing one, so callers can read versionName (then null)
		// and versionCode (then 0) without a null check.
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}
	
	/**
	 * Hashes val's bytes in the platform default charset and returns the 16-byte digest as 32
	 * upper-case hex characters. Any exception, including one from a null val, is printed and null
	 * is returned.
	 */
	public static String md5Encode(String val){
		String res = null;
		try{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(val.getBytes()); 
			byte[] digest = md5.digest();
			StringBuilder hexString = new StringBuilder(digest.length * 2); 
		    for (byte b : digest) { 
		        // toHexString drops leading zeros, so byte 0x0A would give "a"; adding "0" first
		        // keeps two digits, giving "0A" after upper-casing.
		        if ((b & 0xFF) < 0x10) 
		            hexString.append("0");
		        hexString.append(Integer.toHexString(b & 0xFF));
		    }
		    res = hexString.toString().toUpperCase();
		    return res;
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
}
