/*
 * Side menu that shows the logged-in user's name, highlights the chosen menu item and opens group
 * switching or settings. The two item buttons share mItemClickListener, which moves the selected
 * state to the tapped view and calls MainActivity.toggle. Because of that cast, the fragment must
 * be hosted by MainActivity. The group switch is started for a result, and a successful return
 * refreshes the main title.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevo.pengpeng360.util.AppManager;

/**
 * 显示用户的信息，切换主店，菜单
 * 
 * */
public class MenuFragment extends Fragment implements View.OnClickListener {
	
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.left_menu, null);
		rootView.findViewById(R.id.btn_baobiao).setOnClickListener(mItemClickListener);
		// The report button starts out selected, so the first tap on another item has a previous
		// view to clear.
		mSelectedView=rootView.findViewById(R.id.btn_baobiao);
		mSelectedView.setSelected(true);
		rootView.findViewById(R.id.btn_kefu).setOnClickListener(mItemClickListener);
		rootView.findViewById(R.id.btn_change).setOnClickListener(this);
		rootView.findViewById(R.id.btn_setting).setOnClickListener(this);
		// The switch button is hidden when the login has one group or none. With no login it stays
		// visible.
		if(AppManager.currentLogin!=null&&AppManager.currentLogin.getGroupCount()<=1){
			//如果客户只有一个主店
			rootView.findViewById(R.id.btn_change).setVisibility(View.GONE);
		}
		setUserInfo();
		return rootView;
	}
	
	void setUserInfo(){
		TextView nameTextView=(TextView) rootView.findViewById(R.id.user_name);
		nameTextView.setText(AppManager.currentLogin.getName());
	}
	
	/**
	 * 切换菜单事件
	 * */
	View.OnClickListener mItemClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mSelectedView!=null)
			mSelectedView.setSelected(false);
			// Only one item is highlighted at a time: the previous view is cleared before the
			// tapped view becomes the new selection.
			mSelectedView=v;
			v.setSelected(true);
			((MainActivity)getActivity()).toggle();
		}
	};
	
	View mSelectedView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			// Code 2 matches the btn_change request in onClick.
			case 2:
				//在切换后，需要重新设置main title
				((MainActivity)getActivity()).setMainTitle();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			startActivityForResult(new Intent(getActivity(), ChangeGroupActivity.class),2);
			break;
		case R.id.btn_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}

}
