/*
 * Registration form. register checks the four fields in a fixed order and shows a message for the
 * first one that fails. Once all checks pass, it posts name, phone and both passwords to
 * Config.URL_Reg on the AsyncExecuter thread and parses the reply as a LoginResult. Result 0 shows
 * success and closes the screen; any other result shows the server's message. UI work from the
 * background thread is posted through mPhonEditText.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.LoginResult;
import com.rallevo.pengpeng360.exception.OperateStreamException;
import com.rallevo.pengpeng360.exception.ServerResponseException;
import com.rallevo.pengpeng360.util.AsyncExecuter;
import com.rallevo.pengpeng360.util.Config;
import com.rallevo.pengpeng360.util.ConvertStream;
import com.rallevo.pengpeng360.util.HttpConnect;
import com.rallevo.pengpeng360.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册
 * 
 * */
public class RegisterActivity extends Activity implements View.OnClickListener{
	
	EditText mNameEditText;
	EditText mPhonEditText;
	EditText mPassEditText;
	EditText mConEditText;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mNameEditText=(EditText)findViewById(R.id.name_edit);
		mPhonEditText=(EditText)findViewById(R.id.phone_edit);
		mPassEditText=(EditText)findViewById(R.id.pwd_edit);
		mConEditText=(EditText)findViewById(R.id.con_pwd_edit);
		TextView textView=(TextView)findViewById(R.id.title);
		textView.setCompoundDrawables(null, null, null, null);
		textView.setText("注册");
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}
	}
	
	
	void register(){
		final String name=mNameEditText.getText().toString();
		final String phone=mPhonEditText.getText().toString();
		final String pwdString=mPassEditText.getText().toString();
		final String conpwdString=mConEditText.getText().toString();
		// Only the first failing check is reported. For example, a 5-character phone passes the
		// empty check but fails the length check against 11, so the format message is shown. Phone
		// length is the only phone check here; the characters are not checked.
		if (name.length()<=0) {
			ToastUtil.showToast("用户名不能为空", RegisterActivity.this, 400);
		}else if (phone.length()<=0) {
			ToastUtil.showToast("手机号码不能为空", RegisterActivity.this, 400);
		}else if (phone.length()<11) {
			ToastUtil.showToast("手机号码格式错误,最少11位", RegisterActivity.this, 400);
		}else if (pwdString.length()<=0) {
			ToastUtil.showToast("密码不能为空", RegisterActivity.this, 400);
		}else if (pwdString.length()<6) {
			ToastUtil.showToast("密码最少6位", RegisterActivity.this, 400);
		}else if (conpwdString.length()<=0) {
			ToastUtil.showToast("确认密码不能为空", RegisterActivity.this, 400);
		}else if (!conpwdString.equals(pwdString)) {
			ToastUtil.showToast("两次密码不一致", RegisterActivity.this, 400);
		}else if (pwdString.length()<6||conpwdString.length()<6) {
			ToastUtil.showToast("密码最少6位", RegisterActivity.this, 400);
		}else{
			ToastUtil.showToast("正在注册", RegisterActivity.this);
			AsyncExecuter.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					HttpConnect httpConnect=HttpConnect.getInstance(RegisterActivity.this);
					// These form field names are the keys sent in the POST body, and the
					// confirmation is sent along with the password.
					List<NameValuePair>valuePairs=new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("name", name));
					valuePairs.add(new BasicNameValuePair("phone", phone));
					valuePairs.add(new BasicNameValuePair("pwd", pwdString));
					valuePairs.add(new BasicNameValuePair("repwd", conpwdString));
					try {
						// The request is made on the background thread. Any network or stream
						// failure skips straight to the catch blocks below.
						String jsonString=ConvertStream.toString(httpConnect.post(Config.URL_Reg, valuePairs));
						final LoginResult result=JSON.parseObject(jsonString, LoginResult.class);
						// A null parse result makes no UI update; a caught exception
						// shows a failure message.
						if(result!=null){
							
							// A result code of 0 counts as success; every other code is treated as
							// an error that carries a message.
							if (result.getResult()==0) {
								//注册成功
								mPhonEditText.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										// The progress toast shown by "正在注册" is dismissed here.
										// finish then returns to the screen that opened
										// registration.
										ToastUtil.dismiss();
										finish();
									}
								});
								
							}else{
								//出现错误
								mPhonEditText.post(new Runnable() {
									
									@Override
									public void run() {
										// The text shown comes from the server's msg field as
										// received.
										ToastUtil.showToast(result.getMsg(), RegisterActivity.this, 700);
									}
								});
								
							}
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						Log.e("TAG", e.toString());
						ToastUtil.showFailure("注册失败", RegisterActivity.this);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("TAG", e.toString());
						ToastUtil.showFailure("注册失败", RegisterActivity.this);
					} catch (ServerResponseException e) {
						e.printStackTrace();
						Log.e("TAG", e.toString());
						ToastUtil.showFailure("注册失败", RegisterActivity.this);
					} catch (OperateStreamException e) {
						e.printStackTrace();
						Log.e("TAG", e.toString());
						ToastUtil.showFailure("注册失败", RegisterActivity.this);
					}
				}
			});
		}
	}
	
}
