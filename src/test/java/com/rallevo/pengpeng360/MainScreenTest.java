/*
 * Opens MainActivity with a login placed by TestHelper.setLogin, with no server round trip. It
 * checks what the screen derives from AppManager's shared login and branch: the title shows the
 * current branch, the report list has seven rows, and the menu shows the user. Results from
 * started activities are fed back by hand, because Robolectric does not deliver them.
 */
package com.rallevo.pengpeng360;

import static com.rallevo.pengpeng360.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rallevo.pengpeng360.entry.TableItem;
import com.rallevo.pengpeng360.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen with a login set: its rows, the branch picker behind its title, its side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		TestHelper.startServer();
	}

	/**
	 * groupCount decides whether the menu offers group switching, and the date is the default that
	 * the reports open on.
	 */
	private static MainActivity openMain(int groupCount) {
		TestHelper.setLogin(groupCount, "2024/02/10");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void rowsOpenTheirReports() {
		MainActivity main = openMain(2);
		assertEquals("湘味五一店", text(main, R.id.nav_title));
		// Opening the screen sets a current branch, id 11, whose name the title shows.
		assertEquals(11, AppManager.currentBranch.getId());
		ListView list = (ListView) main.findViewById(R.id.table_list);
		String[] names = { "营业报表", "会员报表", "菜品类别报表", "菜品报表", "桌台报表", "赠菜报表", "退菜报表" };
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			TableItem item = (TableItem) list.getAdapter().getItem(i);
			assertEquals(names[i], item.name);
			// The id goes to setImageResource in TableAdapter, so zero would name no drawable.
			assertNotEquals(0, item.id);
		}
		Class<?>[] opened = { BusinessActivity.class, MememStaticsActivity.class, GeneralStatisticsActivity.class };
		// Rows 0 and 1 open their own screens, while rows 2 and 3 both open
		// GeneralStatisticsActivity. Math.min maps row 3 to the same expected class as row 2.
		for (int row = 0; row < 4; row++) {
			shadowOf(list).performItemClick(row);
			assertEquals(opened[Math.min(row, 2)].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Built with no intent, the general report is expected to show the dish headers.
		GeneralStatisticsActivity dishes = Robolectric.buildActivity(GeneralStatisticsActivity.class).setup().get();
		assertEquals("菜品名称", text(dishes, R.id.label1));
		assertEquals("数量", text(dishes, R.id.label2));
		assertEquals("金额", text(dishes, R.id.label3));
	}

	@Test
	public void leftButtonOpensAndClosesTheMenu() {
		MainActivity main = openMain(2);
		View menu = main.findViewById(R.id.menu_frame);
		// The menu starts hidden, and the left button toggles it both ways.
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.left_btn).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.left_btn).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void branchPickerSetsTheBranchAndTitle() {
		MainActivity main = openMain(2);
		main.findViewById(R.id.nav_title).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		BranchPickerActivity picker = Robolectric.buildActivity(BranchPickerActivity.class, request).setup().get();
		// Tapping the second branch changes AppManager.currentBranch at once. The main title
		// catches up only after receiveResult.
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(12, AppManager.currentBranch.getId());
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), null);
		assertEquals("湘味河西店", text(main, R.id.nav_title));
	}

	@Test
	public void menuShowsTheUserAndOpensSettings() {
		MainActivity main = openMain(1);
		assertEquals("王老板", text(main, R.id.user_name));
		// With one group the switch button is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.btn_change).getVisibility());
		main.findViewById(R.id.btn_setting).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.btn_edit_user).performClick();
		ChangePasswordActivity edit = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// Reaching the edit screen through settings shows the logged-in user's name already filled
		// in.
		assertEquals("编辑", text(edit, R.id.setting_title));
		assertEquals("王老板", text(edit, R.id.name_edit));
		// Back on settings finishes only that screen.
		settings.findViewById(R.id.btn_back).performClick();
		assertTrue(settings.isFinishing());
	}
}
