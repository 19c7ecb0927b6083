/*
 * Walks each form's checks one case at a time: every case fills all fields, taps submit and
 * compares the latest toast with its expected message. The cases are ordered so that each one
 * breaks exactly one rule while every earlier rule passes, which pins the order in which the form
 * checks its fields. Only messages from the form's own checks are expected, so no case waits for a
 * server reply.
 */
package com.rallevo.pengpeng360;

import static com.rallevo.pengpeng360.TestHelper.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login, register and edit forms: each check's message in its order. A form that sent would
 * show its progress message instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

	@Before
	public void setUp() throws Exception {
		TestHelper.startServer();
	}

	/** Each case: the fields' texts, then the message its submit shows. */
	private void check(Activity activity, int submit, int[] fields, String[][] cases) {
		// Every field is retyped in every case, so a case never inherits values from the one
		// before. The same activity is reused across all cases.
		for (String[] values : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(activity, fields[i], values[i]);
			}
			activity.findViewById(submit).performClick();
			// The expected message is the entry after the last field value, so each row holds
			// fields.length + 1 strings.
			assertEquals(values[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void loginChecks() {
		// A 10-digit phone fails the length rule, and a 5-character password fails the minimum of
		// six.
		check(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.btn_login,
				new int[] { R.id.phone_edit, R.id.pass_edit }, new String[][] {
						{ "", "123456", "手机号码不能为空" },
						{ "1380000000", "123456", "手机号码格式错误,最少11位" },
						{ "13800000001", "12345", "密码最少6位" } });
	}

	@Test
	public void registerChecks() {
		// Mismatched passwords are checked last, after each field's empty and length checks. A
		// matching 5-character pair therefore still fails on length first.
		check(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.btn_register,
				new int[] { R.id.name_edit, R.id.phone_edit, R.id.pwd_edit, R.id.con_pwd_edit }, new String[][] {
						{ "", "13900000000", "123456", "123456", "用户名不能为空" },
						{ "张三", "", "123456", "123456", "手机号码不能为空" },
						{ "张三", "1390000000", "123456", "123456", "手机号码格式错误,最少11位" },
						{ "张三", "13900000000", "", "123456", "密码不能为空" },
						{ "张三", "13900000000", "12345", "12345", "密码最少6位" },
						{ "张三", "13900000000", "123456", "", "确认密码不能为空" },
						{ "张三", "13900000000", "123456", "1234567", "两次密码不一致" } });
	}

	@Test
	public void changePasswordChecks() {
		// The edit form needs a login set, here with one group and a default date.
		TestHelper.setLogin(1, "2024/02/10");
		// Here the old password has its own length message. The confirmation is length-checked
		// before it is compared with the new password.
		check(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), R.id.btn_submit,
				new int[] { R.id.name_edit, R.id.oldPwd_eidt, R.id.newPwd_edit, R.id.confirmPwd_eidt }, new String[][] {
						{ "", "123456", "654321", "654321", "用户名不能为空" },
						{ "王老板", "", "654321", "654321", "密码不能为空" },
						{ "王老板", "12345", "654321", "654321", "旧密码最少6位" },
						{ "王老板", "123456", "", "654321", "新密码不能为空" },
						{ "王老板", "123456", "65432", "654321", "密码最少6位" },
						{ "王老板", "123456", "654321", "", "确认密码不能为空" },
						{ "王老板", "123456", "654321", "65432", "确认密码最少6位" },
						{ "王老板", "123456", "654321", "654322", "两次密码不一致" } });
	}
}
