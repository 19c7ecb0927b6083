/*
 * Logs in before each test, opens a report by tapping its row on the main screen, and checks the
 * figures the screen shows after its background query. Replies arrive on other threads, so each
 * check first waits with waitFor. pickRange replays the date picker flow and hands its result
 * back, so the report reloads for the new range. Some checks set data straight on the screen
 * through setInfo or mList to reach cases that the server's data does not produce.
 */
package com.rallevo.pengpeng360;

import static com.rallevo.pengpeng360.TestHelper.text;
import static com.rallevo.pengpeng360.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.BaseItem;
import com.rallevo.pengpeng360.entry.BusinessItem;
import com.rallevo.pengpeng360.util.AppManager;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The report screens after a login against the stand-in server, showing figures that it computes
 * from its data file for the first branch (stubs/apiserver/data.json, the bills of day 0).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	/**
	 * This is the main screen opened in setUp, and open() taps its rows.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestHelper.startServer();
		main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(TestHelper.login("13800000001", "123456")).getNextStartedActivity()).setup().get();
	}

	/** Taps a row of the main screen and opens the report that it starts. */
	private <T extends Activity> T open(int row, Class<T> type) {
		shadowOf((ListView) main.findViewById(R.id.table_list)).performItemClick(row);
		// Building the report from the started intent gives it the extras that the row put there.
		return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the date picker from the report's title, picks there and hands the range back. */
	private static void pickRange(Activity report, int button, int startItem, int endItem) {
		report.findViewById(R.id.title).performClick();
		Intent request = shadowOf(report).getNextStartedActivity();
		BaseDatePickActivity picker = TestHelper.pick(request, button, startItem, endItem);
		// Both the result code and the result intent carrying startDate and endDate are passed
		// back, since Robolectric does not deliver results by itself.
		shadowOf(report).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String labels(GraphicalView chart) {
		XYMultipleSeriesRenderer renderer = chart.getRenderer();
		StringBuilder labels = new StringBuilder();
		// Joins the x-axis text labels, in the order the renderer returns their locations, with
		// single spaces; for example, labels 11 and 12 give "11 12".
		for (Double x : renderer.getXTextLabelLocations()) {
			labels.append(renderer.getXTextLabel(x)).append(' ');
		}
		return labels.toString().trim();
	}

	/** A general report's row as shown: name, count and, where it shows, amount. */
	private static String row(ListView list, int position) {
		// A null convertView forces a fresh inflate, so no earlier row's state leaks in.
		View row = list.getAdapter().getView(position, null, list);
		String shown = "";
		for (int id : new int[] { R.id.label1, R.id.label2, R.id.label3 }) {
			TextView cell = (TextView) row.findViewById(id);
			// Hidden cells are skipped, so a report without an amount column yields only the name
			// and count.
			shown += cell.getVisibility() == View.VISIBLE ? cell.getText() + " " : "";
		}
		return shown.trim();
	}

	@Test
	public void businessReport() throws Exception {
		BusinessActivity business = open(0, BusinessActivity.class);
		// Until a range is picked, the title shows the login's default date.
		assertEquals(AppManager.currentLogin.getDefaultDate(), text(business, R.id.title));
		waitFor(() -> text(business, R.id.total_text).length() > 0);
		assertEquals("474.0", text(business, R.id.total_text));
		assertEquals("5", text(business, R.id.count_text));
		// 474.0 divided by 5 bills gives the 94.8 shown.
		assertEquals("94.8", text(business, R.id.amount_text));
		// The first three rows say where the takings came from and add up to the total: 170 + 184
		// + 120 = 474. The last two rows are the free and returned amounts.
		String[] rows = { "现金 170.0", "微信 184.0", "会员卡 120.0", "赠菜金额 12.0", "退菜金额 46.0" };
		LinearLayout list = (LinearLayout) business.findViewById(R.id.list);
		assertEquals(rows.length, list.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			TextView label = (TextView) list.getChildAt(i).findViewById(R.id.item_label);
			TextView value = (TextView) list.getChildAt(i).findViewById(R.id.item_value);
			assertEquals(rows[i], label.getText() + " " + value.getText());
			// Rows 0 to 2 use gray and rows 3 and 4 use green_text, for both the label and the
			// value.
			int colour = business.getResources().getColor(i < 3 ? R.color.gray : R.color.green_text);
			assertEquals(colour, label.getCurrentTextColor());
			assertEquals(colour, value.getCurrentTextColor());
		}
		ViewGroup charts = (ViewGroup) business.findViewById(R.id.view_contain);
		GraphicalView dayChart = (GraphicalView) charts.getChildAt(0);
		// A single-day range charts by hour. The labels are the four hours with takings, and their
		// amounts add up to 474 (72 + 232 + 72 + 98).
		assertEquals("11 12 18 19", labels(dayChart));
		XYSeries hours = dayChart.getDataset().getSeriesAt(0);
		String takings = "";
		for (int i = 0; i < hours.getItemCount(); i++) {
			takings += hours.getY(i) + " ";
		}
		assertEquals("72.0 232.0 72.0 98.0", takings.trim());

		// The expected month comes from the device clock, and the title shows it without the year,
		// for example 02/01-02/29.
		pickRange(business, R.id.btn_month, 3650, 3650);
		Calendar month = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("MM/");
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(format.format(month.getTime()) + "01-" + format.format(month.getTime()) + days,
				text(business, R.id.title));
		// A new reply replaces the chart view, so a different first child marks the reload.
		waitFor(() -> charts.getChildAt(0) != dayChart);
		String[] dayLabels = labels((GraphicalView) charts.getChildAt(0)).split(" ");
		// A month range charts by day, with one label per day and the last label being the month's
		// length.
		assertEquals(days, dayLabels.length);
		assertEquals(String.valueOf(days), dayLabels[days - 1]);

		// a range whose reply carries no day list
		business.setInfo(JSON.parseObject("{\"total\":0,\"count\":0,\"average\":0}", BusinessItem.class), false);
		// With setInfo's second argument false, the totals still show and only one chart view
		// stays in the container.
		assertEquals("0.0", text(business, R.id.total_text));
		assertEquals(1, charts.getChildCount());
	}

	@Test
	public void memberReport() throws Exception {
		MememStaticsActivity member = open(1, MememStaticsActivity.class);
		// The member figures arrive in the background, and the first field filling in marks the
		// reply.
		waitFor(() -> text(member, R.id.faka_count).length() > 0);
		int[] fields = { R.id.faka_count, R.id.kaika_count, R.id.consume_amount, R.id.consume_count,
				R.id.recharge_count, R.id.recharge_amount, R.id.jifen_count };
		// Amounts carry a currency prefix, counts are plain, and points show as a decimal.
		String[] figures = { "2", "1", "￥ 800.0", "2", "2", "￥ 208.5", "20.0" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(figures[i], text(member, fields[i]));
		}
		// forty days after the default date: no card event
		pickRange(member, R.id.btn_confirm, 3690, 3690);
		// With nothing in range, every field shows the same placeholder text instead of zero.
		waitFor(() -> text(member, R.id.faka_count).equals("暂不数据"));
		for (int field : fields) {
			assertEquals("暂不数据", text(member, field));
		}

		pickRange(member, R.id.btn_today, 3650, 3650);
		// Today's range first restores the figures, so the placeholder seen after the offline
		// failure shows that the screen cleared them.
		waitFor(() -> text(member, R.id.faka_count).equals("2"));
		TestHelper.setOffline(true);
		try {
			pickRange(member, R.id.btn_today, 3650, 3650);
			// A failed query shows its own toast.
			waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestHelper.setOffline(false);
		}
		assertEquals("暂不数据", text(member, R.id.faka_count));
	}

	@Test
	public void dishReportSortsOnTheCountHeader() throws Exception {
		GeneralStatisticsActivity dishes = open(3, GeneralStatisticsActivity.class);
		ListView list = (ListView) dishes.findViewById(R.id.list);
		// Before any sort, the rows keep the order in which the server sent them.
		waitFor(() -> list.getAdapter().getCount() == 5);
		String[] shown = { "剁椒鱼头 3 204.0", "米饭 7 14.0", "小炒肉 4 152.0", "凉拌黄瓜 2 24.0", "啤酒 10 80.0" };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], row(list, i));
		}
		String[] ascending = { "凉拌黄瓜 2 24.0", "剁椒鱼头 3 204.0", "小炒肉 4 152.0", "米饭 7 14.0", "啤酒 10 80.0" };
		// The first tap on the count header sorts in ascending order, and the second tap reverses
		// it.
		dishes.findViewById(R.id.label2).performClick();
		for (int i = 0; i < ascending.length; i++) {
			assertEquals(ascending[i], row(list, i));
		}
		dishes.findViewById(R.id.label2).performClick();
		for (int i = 0; i < ascending.length; i++) {
			assertEquals(ascending[ascending.length - 1 - i], row(list, i));
		}

		// 32 rows, every other one with the same count and amount
		dishes.mList = new ArrayList<BaseItem>();
		// Counts and amounts alternate: i=0 gives count 1 and amount 2, while i=1 gives count 2
		// and amount 1. Sorting on either column must split the rows into 16 and 16.
		for (int i = 0; i < 32; i++) {
			dishes.mList.add(JSON.parseObject("{\"name\":\"菜" + i + "\",\"count\":" + (1 + i % 2) + ",\"amount\":" + (2 - i % 2) + "}", BaseItem.class));
		}
		// A third tap on the count header sorts in ascending order again, so the first 16 rows
		// have count 1.
		dishes.findViewById(R.id.label2).performClick();
		for (int i = 0; i < 32; i++) {
			assertEquals(i < 16 ? 1 : 2, dishes.mList.get(i).getCount());
		}
		// The first tap on the amount header also sorts in ascending order, and every tied row
		// must stay in the list.
		dishes.findViewById(R.id.label3).performClick();
		for (int i = 0; i < 32; i++) {
			assertEquals(i < 16 ? 1 : 2, dishes.mList.get(i).getAmount(), 0);
		}
	}

	@Test
	public void returnedDishReportHasNoAmountColumn() throws Exception {
		GeneralStatisticsActivity returned = open(6, GeneralStatisticsActivity.class);
		// The returned-dish report hides the amount header, and row() then leaves out the hidden
		// amount cell.
		assertEquals(View.GONE, returned.findViewById(R.id.label3).getVisibility());
		ListView list = (ListView) returned.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("啤酒 1", row(list, 0));
		assertEquals("小炒肉 1", row(list, 1));
	}

	@Test
	public void businessReportNeedsABranchAndALogin() {
		// Without a current branch, the report shows its message and finishes instead of opening.
		AppManager.currentBranch = null;
		BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		assertEquals("门店信息为空", ShadowToast.getTextOfLatestToast());
		assertTrue(business.isFinishing());

		// With the branch set again but no login, the report finishes with the login message
		// instead.
		AppManager.currentBranch = AppManager.currentLogin.getBranchList().get(0);
		AppManager.currentLogin = null;
		business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		assertEquals("请先登录,用户信息为空", ShadowToast.getTextOfLatestToast());
		assertTrue(business.isFinishing());
	}
}
