/*
 * Drives the login, register, group-change and user-edit screens under Robolectric against the
 * HTTP server that TestHelper starts before each test. Results are read from AppManager's shared
 * login and branch fields and from the latest toast. Network work runs on background threads, so
 * each test polls with waitFor until the screen finishes or the expected toast appears. Offline
 * mode is switched on only inside try/finally, so later tests reach the server again.
 */
package com.rallevo.pengpeng360;

import static com.rallevo.pengpeng360.TestHelper.type;
import static com.rallevo.pengpeng360.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevo.pengpeng360.exception.ServerResponseException;
import com.rallevo.pengpeng360.util.AppManager;
import com.rallevo.pengpeng360.util.Config;
import com.rallevo.pengpeng360.util.ConvertStream;
import com.rallevo.pengpeng360.util.HttpConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestHelper.startServer();
	}

	@Test
	public void registerThenLogin() throws Exception {
		// Builds an eleven-digit phone from 139 plus the last eight digits of the clock,
		// zero-padded, so each run registers a new number. For example, a time ending in 12345
		// gives 13900012345.
		String phone = String.format("139%08d", System.currentTimeMillis() % 100000000L);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		// The intent that the login screen started is replayed to build the register screen, as
		// the app would.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(register, R.id.name_edit, "新用户");
		type(register, R.id.phone_edit, phone);
		type(register, R.id.pwd_edit, "abcdef");
		type(register, R.id.con_pwd_edit, "abcdef");
		register.findViewById(R.id.btn_register).performClick();
		// Registration answers on a background thread, and the screen finishing marks success.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// TestHelper.login returns the login screen, and the next activity that screen started
		// must be the main screen.
		login = TestHelper.login(phone, "abcdef");
		assertEquals("新用户", AppManager.currentLogin.getName());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// A fresh login screen is expected to show the phone that was last used.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, ((EditText) next.findViewById(R.id.phone_edit)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		// The server's own message for a bad password must reach the toast, and nothing is started
		// or stored.
		LoginActivity login = TestHelper.submitLogin("13800000001", "wrong-password");
		waitFor(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A rejected login leaves AppManager.currentLogin unset.
		assertNull(AppManager.currentLogin);
	}

	@Test
	public void loginAndRegisterTellOfANetworkFailure() throws Exception {
		// While offline, both forms must show their generic failure toast and stay open.
		TestHelper.setOffline(true);
		try {
			LoginActivity login = TestHelper.submitLogin("13800000001", "123456");
			waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(login.isFinishing());
			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			type(register, R.id.name_edit, "新用户");
			type(register, R.id.phone_edit, "13900000000");
			type(register, R.id.pwd_edit, "abcdef");
			type(register, R.id.con_pwd_edit, "abcdef");
			register.findViewById(R.id.btn_register).performClick();
			waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(register.isFinishing());
		} finally {
			TestHelper.setOffline(false);
		}
	}

	@Test
	public void changeGroupFromTheMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(TestHelper.login("13800000001", "123456")).getNextStartedActivity()).setup().get();
		// The group switch button is shown for this login; with one group it is hidden, as
		// MainScreenTest checks.
		main.findViewById(R.id.btn_change).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		ChangeGroupActivity groups = Robolectric.buildActivity(ChangeGroupActivity.class, request).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		// The group list loads in the background, so the adapter appears only after the reply.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("湘味餐饮", list.getAdapter().getItem(0).toString());
		assertEquals("粤港茶餐厅", list.getAdapter().getItem(1).toString());
		// Picking the second group must make branch 21 current, and that branch's name reaches the
		// main title once the result is fed back.
		shadowOf(list).performItemClick(1);
		waitFor(groups::isFinishing);
		// Robolectric does not deliver activity results by itself, so the picker's result code is
		// handed to the main screen by hand.
		shadowOf(main).receiveResult(request, shadowOf(groups).getResultCode(), null);
		assertEquals("粤港天河店", ((TextView) main.findViewById(R.id.nav_title)).getText().toString());
		assertEquals(21, AppManager.currentBranch.getId());
	}

	@Test
	public void editTheUser() throws Exception {
		TestHelper.login("13800000002", "123456");
		ChangePasswordActivity edit = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(edit, R.id.name_edit, "李总");
		// The server, not the form, rejects a wrong old password. The screen stays open, so the
		// same form is corrected and sent again.
		type(edit, R.id.oldPwd_eidt, "1234567");
		type(edit, R.id.newPwd_edit, "654321");
		type(edit, R.id.confirmPwd_eidt, "654321");
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());

		type(edit, R.id.oldPwd_eidt, "123456");
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password and reading the name shows that both changes reached
		// the server.
		TestHelper.login("13800000002", "654321");
		assertEquals("李总", AppManager.currentLogin.getName());
	}

	@Test
	public void httpConnectKeepsTheSessionUntilCleaned() throws Exception {
		TestHelper.login("13800000001", "123456");
		// The test expects the instance returned here to hold the session opened by the login, so
		// a request needing that session succeeds and answers a JSON array.
		HttpConnect http = HttpConnect.getInstance(null);
		String url = Config.URL_GetMyGroupList + "?id=1";
		assertEquals('[', ConvertStream.toString(http.get(url)).charAt(0));
		// After cleanCookie the same request must throw ServerResponseException, which shows the
		// session lived only in the cookie.
		http.cleanCookie();
		try {
			http.get(url);
			fail("answered without a session");
		} catch (ServerResponseException expected) {
		}
	}
}
