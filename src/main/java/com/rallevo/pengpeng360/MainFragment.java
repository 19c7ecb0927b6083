/*
 * Home screen that lists report entries built from string-array resources, under a title bar
 * naming the current branch. Tapping a row opens the matching screen, and rows 2 to 6 share
 * GeneralStatisticsActivity, which is told the report through its static postion. setUserInfo
 * makes the login's first branch AppManager.currentBranch. The title opens a branch picker, and
 * its result refreshes the title.
 */
package com.rallevo.pengpeng360;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevo.pengpeng360.adapter.TableAdapter;
import com.rallevo.pengpeng360.entry.BranchItem;
import com.rallevo.pengpeng360.entry.TableItem;
import com.rallevo.pengpeng360.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	ListView mListView;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_main, null);
		rootView = root;
		mListView = (ListView) root.findViewById(R.id.table_list);
		mListView.setOnItemClickListener(this);
		root.findViewById(R.id.left_btn).setOnClickListener(this);
		setAdapter();
		setUserInfo();
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(getActivity(), BusinessActivity.class));
			break;
		case 1:
			startActivity(new Intent(getActivity(), MememStaticsActivity.class));
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Must be set before startActivity, since GeneralStatisticsActivity reads it in
			// onCreate; the row index becomes the report number.
			GeneralStatisticsActivity.postion = position;
			startActivity(new Intent(getActivity(), GeneralStatisticsActivity.class));
			break;
		}
	}
	void setUserInfo(){
		TextView titleTextView = (TextView) rootView.findViewById(R.id.nav_title);
		titleTextView.setOnClickListener(this);
		// Needs a completed login. With no branches the title is cleared and currentBranch keeps
		// whatever value it had.
		List<BranchItem> list = AppManager.currentLogin.getBranchList();
		if (list!= null && list.size()>0) {
			titleTextView.setText(list.get(0).getName());
			AppManager.currentBranch = list.get(0);
		}else{
			titleTextView.setText("");
		}
	}
	
	void setBranchInfo(){
		TextView titleTextView = (TextView) rootView.findViewById(R.id.nav_title);
		if (AppManager.currentBranch!= null) {
			titleTextView.setText(AppManager.currentBranch.getName());
		}else{
			titleTextView.setText("");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == getActivity().RESULT_OK){
			Log.v("TAG", resultCode+" resultCode");
			// Request code 1, used by both the branch picker and the group change, only refreshes
			// the title from currentBranch. Any other code reruns setUserInfo, which resets to the
			// first branch.
			if(requestCode == 1){
				setBranchInfo();
			}else{
				setUserInfo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			startActivityForResult(new Intent(getActivity(), ChangeGroupActivity.class), 1);
			break;
		case R.id.left_btn:
			((MainActivity)getActivity()).toggle();
			break;
		case R.id.nav_title:
			startActivityForResult(new Intent(getActivity(), BranchPickerActivity.class), 1);
			break;
		}
	}
	void setAdapter() {
		String[] lists = getResources().getStringArray(R.array.table_list);
		String[] descs = getResources().getStringArray(R.array.table_des_list);
		String[] icons = getResources().getStringArray(R.array.table_icon_list);
		List<TableItem> mlist = new ArrayList<TableItem>();
		// The three arrays are read by the same index, so descs and icons must be at least as long
		// as lists.
		for (int i = 0; i < lists.length; i++) {
			TableItem t = new TableItem();
			t.name = lists[i];
			t.des = descs[i];
			// Icon names are resolved to drawable ids at runtime; getIdentifier returns 0 for a
			// name it cannot find.
			t.id = getResources().getIdentifier(icons[i], "drawable", getActivity().getApplication().getPackageName());
			mlist.add(t);
		}
		TableAdapter adapter = new TableAdapter(mlist, getActivity());
		mListView.setAdapter(adapter);
	}
}
