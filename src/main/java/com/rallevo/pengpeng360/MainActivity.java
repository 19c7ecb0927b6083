package com.rallevo.pengpeng360;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Shows MainFragment, with MenuFragment as its side menu.
 */
public class MainActivity extends FragmentActivity {

	MainFragment mMainFragment;
	View mMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mMenuView = findViewById(R.id.menu_frame);
		mMainFragment = new MainFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, mMainFragment)
				.add(R.id.menu_frame, new MenuFragment())
				.commit();
	}

	/**
	 * Opens the side menu, or closes it when it is open.
	 */
	public void toggle() {
		mMenuView.setVisibility(mMenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Puts the current branch's name back into the main title.
	 */
	public void setMainTitle() {
		mMainFragment.setBranchInfo();
	}
}
