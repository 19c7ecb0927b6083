/*
 * Lets the user pick one of their groups and switch the app's session to it. On creation it
 * fetches the current login's group list from the server on a worker thread, parses the JSON into
 * GroupItem objects and shows them in a ListView. Tapping a row sends a switch request for that
 * group's id. The returned LoginResult replaces AppManager.currentLogin and may set
 * AppManager.currentBranch, then the activity sets a result code and finishes. Network work runs
 * through AsyncExecuter, and UI updates are posted back to the main thread.
 * AppManager.currentLogin must be non-null before onCreate, because loadData reads its id.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.GroupItem;
import com.rallevo.pengpeng360.entry.LoginResult;
import com.rallevo.pengpeng360.exception.OperateStreamException;
import com.rallevo.pengpeng360.exception.ServerResponseException;
import com.rallevo.pengpeng360.util.AppManager;
import com.rallevo.pengpeng360.util.AsyncExecuter;
import com.rallevo.pengpeng360.util.Config;
import com.rallevo.pengpeng360.util.ConvertStream;
import com.rallevo.pengpeng360.util.HttpConnect;
import com.rallevo.pengpeng360.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class ChangeGroupActivity extends Activity {

	ListView mListView;
	/**
	 * Items from the last parsed group-list response. Row click positions index into this list
	 * because the adapter is built from the same data.
	 */
	List<GroupItem> mList;

	/**
	 * Bound to the main looper so that runnables posted from worker threads touch views on the UI
	 * thread. handleMessage is empty, so sent messages have no effect.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_group);

		mListView = (ListView) findViewById(R.id.list);
		TextView tView = (TextView) findViewById(R.id.title);
		// Sets the shared title bar's text and clears all four compound drawables.
		tView.setText("切换餐厅");
		tView.setCompoundDrawables(null, null, null, null);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps directly into mList because the adapter wraps that same list.
				GroupItem item = mList.get(position);
				switchBranch(item.getId());
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Starts the group query once the views and listeners are in place.
		loadData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Requests the switch on a worker thread with the current login id and the chosen group, for
	 * example id 12 and groupId 3 give URL_SwitchGroup?id=12&groupId=3. A non-null response
	 * becomes the current login with RESULT_OK. RESULT_CANCELED is set if the response is null or
	 * its branch list is present but empty. Otherwise the first branch becomes the current branch.
	 */
	void switchBranch(final int groupId) {
		ToastUtil.showToast("正在切换餐厅", this, 700);
		AsyncExecuter.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				AsyncExecuter.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						HttpConnect httpConnect = HttpConnect.getInstance(ChangeGroupActivity.this);
						String url = Config.URL_SwitchGroup + "?id=" + AppManager.currentLogin.getId() + "&groupId=" + groupId;
						Log.v("TAG", url);
						InputStream iStream;
						try {
							iStream = httpConnect.get(url);
							String result = ConvertStream.toString(iStream);
							Log.v("TAG", result);
							final LoginResult item = JSON.parseObject(result, LoginResult.class);
							ToastUtil.dismiss();
							if (item != null) {
								AppManager.currentLogin = item;
								setResult(RESULT_OK);
								// A null branch list keeps RESULT_OK and leaves
								// AppManager.currentBranch unchanged.
								if (item.getBranchList() != null) {
									if (item.getBranchList().size() == 0) {
										setResult(RESULT_CANCELED);
									} else {
										AppManager.currentBranch = item.getBranchList().get(0);
									}
								}
							} else {
								setResult(RESULT_CANCELED);
							}
							// finish is posted through the list view so that it runs on the UI
							// thread.
							mListView.post(new Runnable() {

								@Override
								public void run() {
									finish();
								}
							});
						} catch (ClientProtocolException e) {
							// Each failure branch logs the exception and shows the same failure
							// toast. The activity is not finished in these branches.
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("切换餐厅失败", ChangeGroupActivity.this);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("切换餐厅失败", ChangeGroupActivity.this);
						} catch (ServerResponseException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("切换餐厅失败", ChangeGroupActivity.this);
						} catch (OperateStreamException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("切换餐厅失败", ChangeGroupActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches the group list for an explicit id and fills the list. The URL is built from id
	 * alone.
	 */
	void getBranchList(final int id, final int groupId) {
		ToastUtil.showToast("正在获取餐厅列表", this, 700);
		AsyncExecuter.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				AsyncExecuter.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						HttpConnect httpConnect = HttpConnect.getInstance(ChangeGroupActivity.this);
						String url = Config.URL_GetMyGroupList + "?id=" + id;
						Log.v("TAG", url);
						InputStream iStream;
						try {
							iStream = httpConnect.get(url);
							String result = ConvertStream.toString(iStream);
							Log.v("TAG", result);
							final List<GroupItem> list = JSON.parseArray(result, GroupItem.class);
							ToastUtil.dismiss();
							mList = list;
							mListView.post(new Runnable() {

								@Override
								public void run() {
									// Builds the adapter from the locally captured list rather
									// than re-reading mList.
									ArrayAdapter<GroupItem> adapter = new ArrayAdapter<GroupItem>(ChangeGroupActivity.this, R.layout.adapter_branch_item, R.id.item_label, list);
									mListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							});
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("获取餐厅列表失败", ChangeGroupActivity.this);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("获取餐厅列表失败", ChangeGroupActivity.this);
						} catch (ServerResponseException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("获取餐厅列表失败", ChangeGroupActivity.this);
						} catch (OperateStreamException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("获取餐厅列表失败", ChangeGroupActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches the current login's groups, for example id 12 gives URL_GetMyGroupList?id=12. It
	 * stores them in mList and posts adapter creation to mHandler.
	 */
	void loadData() {
		ToastUtil.showToast("正在查询集团信息", this, 700);
		AsyncExecuter.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				AsyncExecuter.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						HttpConnect httpConnect = HttpConnect.getInstance(ChangeGroupActivity.this);
						String url = Config.URL_GetMyGroupList + "?id=" + AppManager.currentLogin.getId();
						Log.v("TAG", url);
						InputStream iStream;
						try {
							iStream = httpConnect.get(url);
							String result = ConvertStream.toString(iStream);
							Log.v("TAG", result);
							final List<GroupItem> list = JSON.parseArray(result, GroupItem.class);
							ToastUtil.dismiss();
							mList = list;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// ArrayAdapter shows each GroupItem's toString() in the
									// item_label view of the adapter_branch_item layout.
									ArrayAdapter<GroupItem> adapter = new ArrayAdapter<GroupItem>(ChangeGroupActivity.this, R.layout.adapter_branch_item, R.id.item_label, mList);
									mListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							});
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							// Every failure path shows the same query-failed toast and leaves the
							// list as it was.
							ToastUtil.showFailure("查询失败", ChangeGroupActivity.this);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("查询失败", ChangeGroupActivity.this);
						} catch (ServerResponseException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("查询失败", ChangeGroupActivity.this);
						} catch (OperateStreamException e) {
							e.printStackTrace();
							Log.e("TAG", e.toString());
							ToastUtil.showFailure("查询失败", ChangeGroupActivity.this);
						}
					}
				});
			}
		});
	}
}
