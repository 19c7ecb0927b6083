/*
 * Drives BaseDatePickActivity with no range passed in, so it works from the login's default date,
 * which TestHelper.setLogin sets to 2024/02/10. The confirm case from 3648 to 3650 returns
 * 2024/02/08 to 2024/02/10, so each wheel step is one day and position 3650 is the default date.
 */
package com.rallevo.pengpeng360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date picker, opened with no range, works from the login's default date.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickTest {

	@Before
	public void setUp() throws Exception {
		TestHelper.startServer();
		TestHelper.setLogin(1, "2024/02/10");
	}

	/** The range that the picker returns, or the message it shows instead. */
	private static String pick(int button, int startItem, int endItem) {
		// Builds the picker and taps the button. A picker that has not finished means a check
		// refused the range, so its toast is returned in place of a range.
		BaseDatePickActivity picker = TestHelper.pick(null, button, startItem, endItem);
		if (!picker.isFinishing()) {
			return ShadowToast.getTextOfLatestToast();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent range = shadowOf(picker).getResultIntent();
		return range.getStringExtra("startDate") + "-" + range.getStringExtra("endDate");
	}

	@Test
	public void buttonsGiveTheirRanges() {
		// These buttons ignore the wheels. Yesterday and today are single days counted from the
		// default date, and month spans the default date's month, here the 29 days of February
		// 2024.
		assertEquals("2024/02/09-2024/02/09", pick(R.id.btn_yestorday, 3650, 3650));
		assertEquals("2024/02/10-2024/02/10", pick(R.id.btn_today, 3650, 3650));
		assertEquals("2024/02/01-2024/02/29", pick(R.id.btn_month, 3650, 3650));
	}

	@Test
	public void confirmReturnsTheWheelsRangeWithinOneMonth() {
		assertEquals("2024/02/08-2024/02/10", pick(R.id.btn_confirm, 3648, 3650));
		// An end before the start is refused. So is a range reaching into another month: 3670 is
		// twenty days after 2024/02/10, which is 2024/03/01.
		assertEquals("结束时间必须晚于开始时间", pick(R.id.btn_confirm, 3650, 3649));
		assertEquals("查询时间不能跨月", pick(R.id.btn_confirm, 3650, 3670));
	}

	@Test
	public void aLoginWithoutADefaultDateOpensOnToday() {
		// With a null default date the picker falls back to the device's date, so the expected
		// value is computed at run time.
		TestHelper.setLogin(1, null);
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		assertEquals(today + "-" + today, pick(R.id.btn_today, 3650, 3650));
	}
}
