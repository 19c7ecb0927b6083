/*
 * Shows member statistics for the current branch over a date range. onCreate binds the figure
 * views and loads a single-day range from the login's default date. Tapping the title opens
 * BaseDatePickActivity, and onActivityResult updates the title and reloads with the picked range.
 * loadData fetches a JSON array of MemberInfo on a background executor, then hands it to
 * setMemberInfo on the UI thread; a failed request goes through showFailure. setMemberInfo routes
 * each entry to a view by its label prefix, or fills every view with a placeholder when there is
 * nothing to show.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.MemberInfo;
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
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 会员统计
 * 
 * */
public class MememStaticsActivity extends Activity {
	/**
	 * The figure views are bound once in onCreate and written only by setMemberInfo, which always
	 * runs on the UI thread through runOnUiThread.
	 */
	TextView consumeAmountTextView;
	TextView consumeCountTextView;
	TextView rechargeAmountTextView;
	TextView rechargeCountTextView;
	TextView jiFenTextView;
	TextView kaikaTextView;
	TextView fakaTextView;
	/**
	 * This is the same R.id.title view as the local textView in onCreate, kept as a field so
	 * onActivityResult can change the title later.
	 */
	TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memem_statics);
		setHeader();
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(AppManager.currentLogin.getDefaultDate());
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 must match the check in onActivityResult, or the picked range is
				// ignored.
				startActivityForResult(new Intent(
						MememStaticsActivity.this, BaseDatePickActivity.class),1);
			}
		});
		
		 consumeAmountTextView = (TextView) findViewById(R.id.consume_amount);
		 consumeCountTextView = (TextView) findViewById(R.id.consume_count);
		 rechargeAmountTextView = (TextView) findViewById(R.id.recharge_amount);
		 rechargeCountTextView = (TextView) findViewById(R.id.recharge_count);
		 jiFenTextView = (TextView) findViewById(R.id.jifen_count);
		 kaikaTextView = (TextView) findViewById(R.id.kaika_count);
		 fakaTextView = (TextView) findViewById(R.id.faka_count);
		 titleTextView=(TextView) findViewById(R.id.title);
		 // The same default date is passed as both start and end, so the first query covers one
		 // day.
		 loadData(AppManager.currentLogin.getDefaultDate(),AppManager.currentLogin.getDefaultDate());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK && requestCode==1){
			if(data!=null){
				final String startString=data.getStringExtra("startDate");
				final String endString=data.getStringExtra("endDate");
				// A one-day range shows the picked string unchanged. A longer range is parsed as
				// yyyy/MM/dd and shown as two MM/dd parts joined by a hyphen, so the year is
				// dropped from the title.
				if (startString.equals(endString)) {
					titleTextView.setText(startString);
				}else{
					SimpleDateFormat sDateFormat=new SimpleDateFormat("MM/dd");
					SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
					try {
						String start=sDateFormat.format(format.parse(startString));
						String end=sDateFormat.format(format.parse(endString));
						titleTextView.setText(start+"-"+end);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The reload runs even if parsing failed and the title kept its old text, because
				// the raw strings are sent to the server.
				loadData(startString, endString);
			}
		}
	}

	private void setHeader() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The query runs on the AsyncExecuter thread; all view updates are posted back to the UI
	 * thread.
	 */
	void loadData(final String startDate,final String endDate){
		ToastUtil.showToast("正在查询会员信息", MememStaticsActivity.this, 700);
		AsyncExecuter.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpConnect httpConnect=HttpConnect.getInstance(MememStaticsActivity.this);
				// The branch id is read from AppManager.currentBranch when the background task
				// runs, not when loadData is called.
				String urlString=Config.URL_MemberStatistics+"?branchId="+AppManager.currentBranch.getId()+
						"&startDate="+startDate+"&endDate="+endDate;
				Log.v("TAG", urlString);
				try {
				String jsonString=ConvertStream.toString(httpConnect.get(urlString));
				Log.v("TAG", jsonString);
				// A reply that fastjson parses to null reaches the UI block below as null.
				final List<MemberInfo> result=JSON.parseArray(jsonString,MemberInfo.class);
				ToastUtil.dismiss();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// With no else, setMemberInfo still runs after the toast, and the null
						// list fills every figure with the placeholder.
						if(result==null){
							//没有数据或者服务器返回错误
							Toast.makeText(MememStaticsActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						}
							setMemberInfo(result);
						
					}
				});
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					showFailure();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					showFailure();
				} catch (ServerResponseException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					showFailure();
				} catch (OperateStreamException e) {
					e.printStackTrace();
					Log.e("TAG", e.toString());
					showFailure();
				}
		}});
	}
	
	/**
	 * Tells of a failed query and clears the figures of the last one, as an empty reply does.
	 */
	private void showFailure() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast("查询失败", MememStaticsActivity.this, 2000);
				setMemberInfo(null);
			}
		});
	}

	void setMemberInfo(List<MemberInfo> infos){

		// Null and empty lists are treated the same, so an empty reply looks like a failed query.
		if (infos==null||infos.size()==0) {
			//服务器返回数据为空
			consumeAmountTextView.setText("暂不数据");	
			consumeCountTextView.setText("暂不数据");
			rechargeAmountTextView.setText("暂不数据");
			rechargeCountTextView.setText("暂不数据");
			jiFenTextView.setText("暂不数据");
			kaikaTextView.setText("暂不数据");
			fakaTextView.setText("暂不数据");
		}else{
			// For each entry, the first label prefix that matches picks its view. A duplicate
			// label overwrites the earlier value. A view that no entry matches keeps the text it
			// already had.
			for (MemberInfo item : infos) {
				if (item.getLabel().startsWith("发卡")) {
					// Count figures are cast to int, which truncates, so an amount of 12.7 shows
					// as "12". Money figures show the full double after "￥ ".
					fakaTextView.setText((int)item.getAmount()+"");
				}else if (item.getLabel().startsWith("开卡")) {
					kaikaTextView.setText((int)item.getAmount()+"");
				}else if (item.getLabel().startsWith("充值金额")) {
					consumeAmountTextView.setText("￥ "+item.getAmount());	
				}else if (item.getLabel().startsWith("充值总数")) {
					consumeCountTextView.setText(""+(int)item.getAmount());
				}else if (item.getLabel().startsWith("刷卡总数")) {
					rechargeCountTextView.setText(""+(int)item.getAmount());
				}else if (item.getLabel().startsWith("消费金额")) {
					rechargeAmountTextView.setText("￥ "+item.getAmount());
				}else if (item.getLabel().startsWith("积分金额")) {
					jiFenTextView.setText(""+item.getAmount());
				}
			}
		}
	}
	
}
