/*
 * Edits the current user's name and password. The name field is prefilled from
 * AppManager.currentLogin. Local checks run first: each field must be non-empty and at least 6
 * characters, and the new and confirm passwords must match. Only then are the five form fields
 * posted to the modify-user endpoint on a worker thread. A result code of 0 shows a success toast
 * and finishes after 500 ms. Any other code shows the server's message. The progress toast is
 * dismissed on the UI thread after every request and again when the activity is destroyed.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.LoginResult;
import com.rallevo.pengpeng360.entry.ResultItem;
import com.rallevo.pengpeng360.exception.OperateStreamException;
import com.rallevo.pengpeng360.exception.ServerResponseException;
import com.rallevo.pengpeng360.util.AppManager;
import com.rallevo.pengpeng360.util.AsyncExecuter;
import com.rallevo.pengpeng360.util.Config;
import com.rallevo.pengpeng360.util.ConvertStream;
import com.rallevo.pengpeng360.util.HttpConnect;
import com.rallevo.pengpeng360.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	EditText namEditText;
	EditText oldPwdEditText;
	EditText newPwdEditText;
	EditText confirmPwdEditText;

	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * activity (the main thread). Runnables posted from the worker therefore run on the UI thread.
	 */
	Handler handler = new Handler() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		TextView tView = (TextView) findViewById(R.id.setting_title);
		tView.setText("编辑");

		namEditText = (EditText) findViewById(R.id.name_edit);
		oldPwdEditText = (EditText) findViewById(R.id.oldPwd_eidt);
		newPwdEditText = (EditText) findViewById(R.id.newPwd_edit);
		confirmPwdEditText = (EditText) findViewById(R.id.confirmPwd_eidt);

		LoginResult currentLogin = AppManager.currentLogin;
		if (currentLogin != null) {
			// With no current login the name field stays blank, so the empty-name check will block
			// submission.
			namEditText.setText(currentLogin.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			changePassword();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress toast so it does not outlive the activity.
		ToastUtil.dismiss();
	}

	private void changePassword() {
		final String name = namEditText.getText().toString();
		final String pwd = oldPwdEditText.getText().toString();
		final String newPwd = newPwdEditText.getText().toString();
		final String renewPwd = confirmPwdEditText.getText().toString();
		// Read before validation, so AppManager.currentLogin must be non-null when submit is
		// pressed.
		final int id = AppManager.currentLogin.getId();

		// Checks run in order and the first failure returns, so an empty field gets its own
		// message before the length rule. For example, old password "abc" passes the empty check
		// and then stops at the 6-character check.
		if (name.length() <= 0) {
			ToastUtil.showToast("用户名不能为空", this, 400);
			return;
		}
		if (pwd.length() <= 0) {
			ToastUtil.showToast("密码不能为空", this, 400);
			return;
		}
		if (pwd.length() < 6) {
			ToastUtil.showToast("旧密码最少6位", this, 400);
			return;
		}
		if (newPwd.length() <= 0) {
			ToastUtil.showToast("新密码不能为空", this, 400);
			return;
		}
		if (newPwd.length() < 6) {
			ToastUtil.showToast("密码最少6位", this, 400);
			return;
		}
		if (renewPwd.length() <= 0) {
			ToastUtil.showToast("确认密码不能为空", this, 400);
			return;
		}
		if (renewPwd.length() < 6) {
			ToastUtil.showToast("确认密码最少6位", this, 400);
			return;
		}
		// Equality is compared only after both new fields have passed the length checks.
		if (!newPwd.equals(renewPwd)) {
			ToastUtil.showToast("两次密码不一致", this, 400);
			return;
		}
		ToastUtil.showToast("正在提交修改...", this);
		AsyncExecuter.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				HttpConnect httpConnect = HttpConnect.getInstance(ChangePasswordActivity.this);
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				valuePairs.add(new BasicNameValuePair("name", name));
				valuePairs.add(new BasicNameValuePair("pwd", pwd));
				valuePairs.add(new BasicNameValuePair("newPwd", newPwd));
				valuePairs.add(new BasicNameValuePair("renewPwd", renewPwd));
				// The numeric id is sent as its decimal string form.
				valuePairs.add(new BasicNameValuePair("id", id + ""));

				InputStream iStream;
				try {
					iStream = httpConnect.post(Config.URL_ModifyUser, valuePairs);
					String result = ConvertStream.toString(iStream);
					// An empty or null body ends the request silently; the finally block still
					// dismisses the progress toast.
					if (result == null || result.length() == 0) {
						return;
					}
					Log.v("TAG", result);
					final ResultItem item = JSON.parseObject(result, ResultItem.class);
					// Success is delayed 500 ms before dismissing, toasting and finishing. Any
					// nonzero code shows item.getMsg() and keeps the form open.
					if (item.getResult() == 0) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								ToastUtil.dismiss();
								Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						}, 500);
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ChangePasswordActivity.this, item.getMsg(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					ToastUtil.showFailure("修改失败", ChangePasswordActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showFailure("修改失败", ChangePasswordActivity.this);
				} catch (ServerResponseException e) {
					e.printStackTrace();
					ToastUtil.showFailure("修改失败", ChangePasswordActivity.this);
				} catch (OperateStreamException e) {
					e.printStackTrace();
					ToastUtil.showFailure("修改失败", ChangePasswordActivity.this);
				} finally {
					// Runs after every outcome, including early return and exceptions. On success
					// this dismissal runs before the delayed success runnable.
					handler.post(new Runnable() {

						@Override
						public void run() {
							ToastUtil.dismiss();
						}
					});
				}
			}
		});
	}
}
