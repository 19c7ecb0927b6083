/*
 * Lists the branches of the login held in AppManager.currentLogin and, on a tap, stores the chosen
 * one in the shared AppManager.currentBranch before closing with RESULT_OK. The caller is expected
 * to reread that shared field when the result arrives. The back button closes with the default
 * RESULT_CANCELED, which leaves the branch unchanged.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevo.pengpeng360.entry.BranchItem;
import com.rallevo.pengpeng360.util.AppManager;

import java.util.List;

/**
 * Lists the branches of the current login; a tap makes that branch current and returns RESULT_OK.
 */
public class BranchPickerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_group);
		((TextView) findViewById(R.id.title)).setText("切换门店");

		// The list is captured as final so that the click handler maps a tapped position back to
		// the same BranchItem the adapter shows. ArrayAdapter labels each row through
		// BranchItem.toString(), which returns the name.
		final List<BranchItem> list = AppManager.currentLogin.getBranchList();
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<BranchItem>(this, R.layout.adapter_branch_item, R.id.item_label, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppManager.currentBranch = list.get(position);
				// The result must be set before finish() so that it reaches the caller.
				setResult(RESULT_OK);
				finish();
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
