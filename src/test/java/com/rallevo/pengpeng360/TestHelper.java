package com.rallevo.pengpeng360;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rallevo.pengpeng360.entry.BranchItem;
import com.rallevo.pengpeng360.entry.LoginResult;
import com.rallevo.pengpeng360.util.AppManager;
import com.rallevo.pengpeng360.util.HttpConnect;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import kankan.wheel.widget.WheelView;

/**
 * Starts the stand-in server once a run, pointing the app at it before Config is first read, and
 * drives the screens.
 */
public class TestHelper {
	static void startServer() throws Exception {
		if (System.getProperty("pengpeng.url.root") == null) {
			System.setProperty("pengpeng.url.root", new ApiServer(0, ApiServer.DATA_FILE).getUrlRoot());
		}
	}

	/** While offline holds, the app's requests go to a closed loopback port, as when the network is down. */
	static void setOffline(boolean offline) throws IOException {
		HttpParams params = HttpConnect.getInstance(RuntimeEnvironment.getApplication()).getClient().getParams();
		if (!offline) {
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			return;
		}
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", closed.getLocalPort()));
		}
	}

	/** Runs the main looper, its clock moving on, until done holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clears the login, then submits phone and password on a new LoginActivity. */
	static LoginActivity submitLogin(String phone, String password) {
		AppManager.currentLogin = null;
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.phone_edit, phone);
		type(activity, R.id.pass_edit, password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	/** Logs in through LoginActivity and waits until the login is set. */
	static LoginActivity login(String phone, String password) throws Exception {
		LoginActivity activity = submitLogin(phone, password);
		waitFor(() -> AppManager.currentLogin != null);
		return activity;
	}

	/** Opens the date picker for request, moves its wheels to the items given, then taps button. */
	static BaseDatePickActivity pick(Intent request, int button, int startItem, int endItem) {
		BaseDatePickActivity picker = Robolectric.buildActivity(BaseDatePickActivity.class, request).setup().get();
		((WheelView) picker.findViewById(R.id.year_list)).setCurrentItem(startItem);
		((WheelView) picker.findViewById(R.id.year_list_two)).setCurrentItem(endItem);
		picker.findViewById(button).performClick();
		return picker;
	}

	/** A login as the server gives it, set without a server. */
	static void setLogin(int groupCount, String defaultDate) {
		LoginResult login = new LoginResult();
		login.id = 1;
		login.name = "王老板";
		login.groupCount = groupCount;
		login.defaultDate = defaultDate;
		login.branchList = Arrays.asList(branch(11, "湘味五一店"), branch(12, "湘味河西店"));
		AppManager.currentLogin = login;
	}

	private static BranchItem branch(int id, String name) {
		BranchItem branch = new BranchItem();
		branch.id = id;
		branch.name = name;
		return branch;
	}
}
