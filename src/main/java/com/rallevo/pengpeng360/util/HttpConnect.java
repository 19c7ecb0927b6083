/*
 * Shares one Apache HttpClient across the app. getInstance builds it once with 20-second timeouts,
 * browser-compatible cookies and an app-specific User-Agent, and get, post and getFile send
 * requests on it. get and post share cookieStore: the saved store is put back on the client before
 * each request and saved again after each 200 reply, so cookies from one reply go out with later
 * requests until cleanCookie. A non-200 status closes the body and throws ServerResponseException;
 * on 200 the caller receives the open stream or entity and must close it.
 */
package com.rallevo.pengpeng360.util;

import android.content.Context;

import com.rallevo.pengpeng360.exception.ServerResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpConnect {
	/**
	 * volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile HttpConnect httpConnect=null;
	private static Object INSTANCE_LOCK = new Object();
	private HttpClient httpClient;
	private ClientConnectionManager mConnManager;
	private String appCookie;
	private String appUserAgent;
	private CookieStore cookieStore;
	
	/**
	 * Only the first caller's context is used, and it is kept in the instance for as long as the
	 * singleton lives; later arguments are ignored.
	 */
	public static HttpConnect getInstance(Context context){
		if(httpConnect==null){
			synchronized (INSTANCE_LOCK) {
				if(httpConnect==null){
					httpConnect=new HttpConnect(context);
				}
			}
			
		}
		return httpConnect;
	}
	
	public HttpClient getClient(){
		return httpClient;
	}
	
	/**
	 * The first DefaultHttpClient only supplies the params and its scheme registry. It is then
	 * replaced by a client on a ThreadSafeClientConnManager that shares the same params object, so
	 * the timeouts, cookie policy and User-Agent carry over.
	 */
	private HttpConnect(Context context) {
		this.context = context;
		httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				TIMEOUT_SOCKET);
		params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
				TIMEOUT_CONNECTION);
		HttpClientParams.setCookiePolicy(params,
				CookiePolicy.BROWSER_COMPATIBILITY);
		HttpProtocolParams.setUserAgent(params, this.getUserAgent(context));

		mConnManager = httpClient.getConnectionManager();

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
				params, mConnManager.getSchemeRegistry()), params);

	}
	/**
	 * Both timeouts are in milliseconds: 20000 means 20 seconds.
	 */
	// 连接超时
	private static final int TIMEOUT_CONNECTION = 20000;
	// 读取数据超时
	private static final int TIMEOUT_SOCKET = 20000;
	private Context context;
	
	/**
	 * Builds "AppClient/<versionName>_<versionCode>/Android/<release>/<model>" once and caches it;
	 * for example, version 1.2, code 3, release 4.4 and model X give
	 * "AppClient/1.2_3/Android/4.4/X". A missing package shows as "/null_0".
	 */
	private String getUserAgent(Context appContext) {
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder("AppClient");
			ua.append('/' + AppManager.getPackageInfo(appContext).versionName
					+ '_' + AppManager.getPackageInfo(appContext).versionCode);// app版本信息
			ua.append("/Android");// 手机系统平台
			ua.append("/" + android.os.Build.VERSION.RELEASE);// 手机系统版本
			ua.append("/" + android.os.Build.MODEL); // 手机型号
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}
	
	public InputStream get(String url) throws ClientProtocolException, IOException, ServerResponseException{
		InputStream ins=null;
		HttpGet httpGet=new HttpGet(url);
		// Before the first 200 reply nothing is saved, so the client's own store is used as it
		// stands.
		if(this.cookieStore!=null){
			((DefaultHttpClient) httpClient).setCookieStore(cookieStore);
		}
		HttpResponse httpResponse=httpClient.execute(httpGet);
		if(httpResponse.getStatusLine().getStatusCode()==200){
			// Saves the client's store, which now holds any cookies this reply set, for the next
			// get or post.
			cookieStore=((DefaultHttpClient) httpClient).getCookieStore();
			ins=httpResponse.getEntity().getContent();
		}else{
			ins=httpResponse.getEntity().getContent();
			if(ins!=null)
				ins.close();
			httpGet.abort();
			throw new ServerResponseException("服务器响应非200");
		}
		return ins;
	}
	
	public InputStream post(String uri,List<NameValuePair> params) throws ClientProtocolException, IOException, ServerResponseException{
		InputStream ins=null;
		HttpPost httpPost=new HttpPost(uri);
		if(this.cookieStore!=null){
			((DefaultHttpClient) httpClient).setCookieStore(cookieStore);
		}
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
		HttpResponse httpResponse=httpClient.execute(httpPost);
		if(httpResponse.getStatusLine().getStatusCode()==200){
			cookieStore=((DefaultHttpClient) httpClient).getCookieStore();
			ins=httpResponse.getEntity().getContent();
		}else{
			ins=httpResponse.getEntity().getContent();
			if(ins!=null)
				ins.close();
			throw new ServerResponseException("服务器响应非200");
		}
		return ins;
	}

	/**
	 * Clears the client's cookies and drops the saved reference, so neither get nor post can put
	 * the old store back.
	 */
	public void cleanCookie() {
		((DefaultHttpClient) httpClient).getCookieStore().clear();
		cookieStore = null;
}

	/**
	 * Sends with whatever cookie store the client holds at that moment and saves nothing
	 * afterwards. The entity is returned unread so a large file can be streamed.
	 */
	public HttpEntity getFile(String string) throws ClientProtocolException, IOException, ServerResponseException {
		HttpGet httpGet=new HttpGet(string);
		HttpResponse httpResponse=httpClient.execute(httpGet);
		HttpEntity entity=null;
		if(httpResponse.getStatusLine().getStatusCode()==200){	
			entity=httpResponse.getEntity();
		}else{
			httpResponse.getEntity().getContent().close();
			throw new ServerResponseException("服务器响应非200");
		}
		return entity;
	}
}
