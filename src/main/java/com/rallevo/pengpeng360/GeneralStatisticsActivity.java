/*
 * Shows one statistics report as a three-column list that can be filtered by date range and sorted
 * by tapping column headers. The static postion is set by the caller before launch. It picks the
 * report endpoint and header labels in initUrl, and it is also the request code for the date
 * picker. loadData fetches the report on a background executor, parses it as a JSON array of
 * BaseItem and hands it to MyAdapter on the UI thread. onCreate loads the login's default date,
 * and a picked range reloads the list and changes the title.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.BaseItem;
import com.rallevo.pengpeng360.exception.OperateStreamException;
import com.rallevo.pengpeng360.exception.ServerResponseException;
import com.rallevo.pengpeng360.util.AppManager;
import com.rallevo.pengpeng360.util.AsyncExecuter;
import com.rallevo.pengpeng360.util.Config;
import com.rallevo.pengpeng360.util.ConvertStream;
import com.rallevo.pengpeng360.util.HttpConnect;
import com.rallevo.pengpeng360.util.ToastUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class GeneralStatisticsActivity extends Activity implements
		 View.OnClickListener {
	
	/**
	 * Report selector shared through a static field: initUrl reads it, getView hides the third
	 * column when it is 6, and it serves as the date-picker request code so onActivityResult can
	 * match the reply.
	 */
	public static int postion;
	/**
	 * Null until the first load finishes; onClick and the adapter's getCount both treat null as an
	 * empty list.
	 */
	List<BaseItem> mList;
	ListView mListView;
	/**
	 * Set by initUrl with the branch id already appended as the first query parameter, so loadData
	 * can add the dates with '&'. It stays null when postion is outside 2 to 6.
	 */
	String mUrl;
	MyAdapter adapter;
	TextView label1TextView,label2TextView,label3TextView;
	TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_general_statistics);
		mListView = (ListView) findViewById(R.id.list);
		label1TextView = (TextView)findViewById(R.id.label1);
		label2TextView = (TextView)findViewById(R.id.label2);
		label3TextView = (TextView)findViewById(R.id.label3);
		label2TextView.setOnClickListener(this);
		label3TextView.setOnClickListener(this);
		// Each header's tag holds the direction for its next tap; false means the first tap sorts
		// ascending.
		label2TextView.setTag(false);
		label3TextView.setTag(false);
		// initUrl must run before loadData, because the request URL is built from mUrl.
		initUrl();		
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		// The initial load covers a single day: the default date is both start and end.
		loadData(AppManager.currentLogin.getDefaultDate(),AppManager.currentLogin.getDefaultDate());

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GeneralStatisticsActivity.this.finish();
					}
				});
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// postion doubles as the request code; onActivityResult ignores results whose code
				// differs.
				startActivityForResult(new Intent(GeneralStatisticsActivity.this,
						BaseDatePickActivity.class), postion);
			}
		});

		titleTextView.setText(AppManager.currentLogin.getDefaultDate());
	}



	@Override
	public void onClick(final View v) {
		// Taps before data arrives do nothing, and the direction tag is left unchanged.
		if (mList != null) {
			// flag true sorts descending, false ascending. Example: counts 3,1,2 with flag false
			// become 1,2,3, then the tag flips to true so the next tap gives 3,2,1.
			final boolean flag  = (Boolean) v.getTag();
			Collections.sort(mList, new Comparator<BaseItem>() {

				@Override
				public int compare(BaseItem lhs, BaseItem rhs) {
					int result = -1;
					if(v.getId() == R.id.label2 ){
						if( flag ){
							result = Integer.compare(rhs.getCount(), lhs.getCount());
						}else{
							result = Integer.compare(lhs.getCount(), rhs.getCount());
						}
					}else if(v.getId() == R.id.label3 ){
						if( flag ){
							result = Double.compare(rhs.getAmount(), lhs.getAmount());
						}else{
							result = Double.compare(lhs.getAmount(), rhs.getAmount());
						}
					}else{
						// Any other view treats all items as equal; Collections.sort is stable, so
						// the order stays as it was.
						result = 0;
					}
					return result;
				}
			});
			// Flipped after sorting so that repeated taps on the same header alternate direction;
			// each header keeps its own tag.
			v.setTag(!flag);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("TAG", "requestCode " + requestCode + " resultCode" + resultCode);
		if (resultCode == RESULT_OK && requestCode == postion) {
			if (data != null) {
				String startDate = data.getStringExtra("startDate");
				String endDate = data.getStringExtra("endDate");
				Log.v("TAG", "startDate "+startDate +" endDate"+endDate);
				// A single day is shown unchanged in the title. A range is reformatted from
				// yyyy/MM/dd to MM/dd, and the two ends are joined with a dash.
				if (startDate.equals(endDate)) {
					titleTextView.setText(startDate);
					loadData(startDate, endDate);
				} else {
					String start = null;
					String end = null;
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM/dd");
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
					try {
						start = sDateFormat.format(format.parse(startDate));
						end = sDateFormat.format(format.parse(endDate));
						titleTextView.setText(start + "-" + end);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					loadData(startDate, endDate);
				}
			}
		}

	}

	private void initUrl() {
		// Each case sets the header texts and the endpoint for one report; case 6 hides the third
		// header, matching the hidden amount column in getView.
		switch (postion) {
		case 2:
			mUrl = Config.URL_DishCategoryStatistics + "?branchId="
					+ AppManager.currentBranch.getId() ;
			label1TextView.setText("类别名称");
			label2TextView.setText("数量");
			label3TextView.setText("金额");
			break;
		case 3:
			label1TextView.setText("菜品名称");
			label2TextView.setText("数量");
			label3TextView.setText("金额");
			mUrl = Config.URL_DishStatistics + "?branchId="
					+ AppManager.currentBranch.getId() ;
			break;
		case 4:
			label1TextView.setText("桌台名称");
			label2TextView.setText("次数");
			label3TextView.setText("金额");
			mUrl = Config.URL_TableStatistics + "?branchId="
					+ AppManager.currentBranch.getId() ;
			break;
		case 5:
			label1TextView.setText("菜品名称");
			label2TextView.setText("数量");
			label3TextView.setText("金额");
			mUrl = Config.URL_GivenDishStatistics + "?branchId="
					+ AppManager.currentBranch.getId() ;
			break;
		case 6:
			label1TextView.setText("菜品名称");
			label2TextView.setText("数量");
			label3TextView.setVisibility(View.GONE);
			
			mUrl = Config.URL_ReturnDishStatistics + "?branchId="
					+ AppManager.currentBranch.getId();
			break;

		default:
			break;
		}
	}

	/**
	 * The request runs on the AsyncExecuter thread and the refresh is posted to the UI thread.
	 * An error shows a failure message, and the list keeps its previous contents.
	 */
	void loadData(final String startDate, final String endDate) {
		// The progress toast is dismissed after a successful parse; on a caught exception
		// showFailure is called instead and mList is left as it was.
		ToastUtil.showToast("正在查询...", this,700);
		AsyncExecuter.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				HttpConnect httpConnect = HttpConnect
						.getInstance(GeneralStatisticsActivity.this);
				// Dates are appended as given after the branch id, giving mUrl +
				// "&startDate=…&endDate=…".
				String urlString = mUrl + "&startDate=" + startDate
						+ "&endDate=" + endDate;
				Log.v("TAG", urlString);
				try {
					String ret = ConvertStream.toString(httpConnect.get(urlString));
					Log.v("TAG", ret);
					// Parsing runs off the UI thread, while mList is assigned only inside
					// runOnUiThread, so the adapter never sees the list change between its own
					// calls.
					final List<BaseItem> result = JSON.parseArray(ret, BaseItem.class);
					ToastUtil.dismiss();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The new list replaces the old one, so the order from earlier header
							// taps is lost, while the headers' direction tags keep their values.
							mList = result;
							adapter.notifyDataSetChanged();
						}
					});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("查询失败", GeneralStatisticsActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("查询失败", GeneralStatisticsActivity.this);
				} catch (ServerResponseException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("查询失败", GeneralStatisticsActivity.this);
				} catch (OperateStreamException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					ToastUtil.showFailure("查询失败", GeneralStatisticsActivity.this);
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so getItem is not reached before data arrives.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public BaseItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry a ViewHolder in their tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(GeneralStatisticsActivity.this)
						.inflate(R.layout.adapter_statistics_item, null);
				holder = new ViewHolder();
				holder.lable1 = (TextView) convertView
						.findViewById(R.id.label1);
				holder.lable2 = (TextView) convertView
						.findViewById(R.id.label2);
				holder.lable3 = (TextView) convertView
						.findViewById(R.id.label3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Report 6 has no amount column, so each row hides its third cell to line up with the
			// header hidden in initUrl; the amount text is still set but not shown.
			if(postion ==6){
				holder.lable3.setVisibility(View.GONE);
			}
			BaseItem item = this.getItem(position);
			holder.lable1.setText(item.getName());
			// Concatenating with an empty string turns the numbers into display text; the amount
			// uses Double's default form, e.g. 12.5.
			holder.lable2.setText(item.getCount() + "");
			holder.lable3.setText(item.getAmount() + "");
			return convertView;
		}

	}

	class ViewHolder {
		TextView lable1;
		TextView lable2;
		TextView lable3;
	}
}
