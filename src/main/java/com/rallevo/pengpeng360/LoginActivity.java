/*
 * Collects a phone number and password, checks their lengths locally, then posts them with
 * serialized device info to the login endpoint on a background executor. A result code of 0 stores
 * the parsed LoginResult in AppManager.currentLogin, saves the phone number in the "user"
 * preferences, opens MainActivity and finishes. Any other code shows the server's message. The
 * saved phone number is filled in again on the next launch, and Umeng analytics and update calls
 * are tied into the lifecycle.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.DeviceInfo;
import com.rallevo.pengpeng360.entry.LoginResult;
import com.rallevo.pengpeng360.exception.OperateStreamException;
import com.rallevo.pengpeng360.exception.ServerResponseException;
import com.rallevo.pengpeng360.util.AppManager;
import com.rallevo.pengpeng360.util.AsyncExecuter;
import com.rallevo.pengpeng360.util.Config;
import com.rallevo.pengpeng360.util.ConvertStream;
import com.rallevo.pengpeng360.util.HttpConnect;
import com.rallevo.pengpeng360.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {

	EditText mPhoneEditText;
	EditText mPassEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		mPhoneEditText = (EditText) findViewById(R.id.phone_edit);
		mPassEditText = (EditText) findViewById(R.id.pass_edit);
		// Reads the number saved after the last successful login; the field is left empty if none
		// was saved.
		String phone = getSharedPreferences("user", MODE_PRIVATE).getString("phone", "");
		mPhoneEditText.setText(phone);
		 UmengUpdateAgent.update(this);
	}
	@Override
    public void onResume() {
        super.onResume();
        // MobclickAgent takes paired onResume and onPause calls to track sessions.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the ToastUtil toast along with the screen so it does not outlive the activity.
		ToastUtil.dismiss();
	}
	void login(){
		final String phone = mPhoneEditText.getText().toString();
		final String pasString = mPassEditText.getText().toString();
		// Checks run in order: empty phone, then phone shorter than 11 characters, then password
		// under 6. A 10-character phone stops at the second check and the password is never
		// examined. Only length is checked, not the characters.
		if (phone.length() <= 0) {
			ToastUtil.showToast("手机号码不能为空", this, 400);
			return;
		} else if(phone.length()< 11){
			ToastUtil.showToast("手机号码格式错误,最少11位", this, 400);
			return;
		}
		if (pasString.length() < 6) {
			ToastUtil.showToast("密码最少6位", this, 400);
			return;
		}
		ToastUtil.showToast("正在登录", this);
		AsyncExecuter.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				HttpConnect httpConnect = HttpConnect.getInstance(LoginActivity.this);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Form fields sent are pwd, phone and loginInfo, the last being DeviceInfo
				// serialized as JSON.
				list.add(new BasicNameValuePair("pwd", pasString));
				list.add(new BasicNameValuePair("phone", phone));
				DeviceInfo info = AppManager.getDeviceInfo(LoginActivity.this);
				list.add(new BasicNameValuePair("loginInfo",JSON.toJSONString(info)));

				try {
					Log.v("TAG", Config.URL_Login);
					String ret = ConvertStream.toString(httpConnect.post(Config.URL_Login, list));
					// An empty body is only logged and parsing still goes ahead; if parseObject
					// returns null, no branch below runs.
					if(ret == null || ret.length() == 0){
						Log.v("TAG", "++++ empty");
					}
					Log.v("TAG", "++++" + ret);
					final LoginResult result = JSON.parseObject(ret,
							LoginResult.class);
					if (result != null) {
						// 0 means success; any other value is treated as a rejection that carries
						// a message.
						if (result.getResult() == 0) {
							// Posting through the EditText runs the block on the UI thread, which
							// Toast, startActivity and finish need.
							mPhoneEditText.post(new Runnable() {

								@Override
								public void run() {
								    Toast.makeText(LoginActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
									// Sets the session that other screens read; MainFragment, for
									// example, takes its branch list from it.
									AppManager.currentLogin = result;
									// 记住手机号码
									SharedPreferences sp = getSharedPreferences(
											"user", MODE_PRIVATE);
									// Saved only on success, so a failed attempt does not
									// overwrite the remembered number.
									sp.edit().putString("phone", phone)
											.commit();
									startActivity(new Intent(
											LoginActivity.this,
											MainActivity.class));
									// Finishing removes login from the back stack, so Back from
									// MainActivity does not return here.
									finish();
								}
							});

						} else {
						    mPhoneEditText.post(new Runnable() {

		                        @Override
		                        public void run() {
		                            ToastUtil.showToast(result.getMsg(), LoginActivity.this, 700);
		                        }
		                    });

						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("登录失败", LoginActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("登录失败", LoginActivity.this);
				} catch (ServerResponseException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("登录失败", LoginActivity.this);
				} catch (OperateStreamException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("登录失败", LoginActivity.this);
				}
			}
		});
	}
}
