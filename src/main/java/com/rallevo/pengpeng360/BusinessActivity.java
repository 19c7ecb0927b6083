/*
 * Shows business statistics for the current branch over one day or a date range, with totals, a
 * colored list of labelled amounts and a chart. onCreate checks that a branch and a login exist,
 * then loads the login's default date; picking a range in BaseDatePickActivity reloads through
 * onActivityResult. loadData fetches and parses the reply on a background executor, then posts
 * setInfo to the UI thread through mHandler. setInfo fills the list and draws a line chart
 * (executeDay) for a single day or a range bar chart (execute) for several days. mLabelItems and
 * mDivider are written by setInfo and read by both row builders to pick row colors.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallevo.pengpeng360.entry.BusinessItem;
import com.rallevo.pengpeng360.entry.BusinessLabelItem;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.client.ClientProtocolException;

public class BusinessActivity extends Activity {

	/**
	 * Holds the chart view; setInfo empties it and adds a new chart on each load.
	 */
	ViewGroup mContainViewGroup;
	TextView  mTotalTextView,mCounTextView,mAounTextView,titleTextView;
	/**
	 * Range last sent to or returned by the date picker.
	 */
	String mstartString, mEndString;
	/**
	 * Not a ListView: setInfo fills this LinearLayout directly with one inflated row per item.
	 */
	LinearLayout mListView;
	/**
	 * Items from getBusinessFromData followed by those from getBusinessAnaData, appended into the
	 * same list by setInfo.
	 */
	List<BusinessLabelItem> mLabelItems;
	/**
	 * Index of the first appended analysis item; rows at or after it are drawn green, earlier rows
	 * gray.
	 */
	int mDivider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		mListView=(LinearLayout)findViewById(R.id.list);
		mTotalTextView=(TextView)findViewById(R.id.total_text);
		mCounTextView=(TextView)findViewById(R.id.count_text);
		mAounTextView=(TextView)findViewById(R.id.amount_text);
		titleTextView=(TextView)findViewById(R.id.title);
		mContainViewGroup = (ViewGroup)findViewById(R.id.view_contain);
		// Both checks run before any use of AppManager's branch and login, which loadData and the
		// title click dereference; finish plus return stops the rest of onCreate.
		if(AppManager.currentBranch==null){
			Toast.makeText(BusinessActivity.this, "门店信息为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if(AppManager.currentLogin==null){
			Toast.makeText(BusinessActivity.this, "请先登录,用户信息为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		titleTextView.setText(AppManager.currentLogin.getDefaultDate());
		titleTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BusinessActivity.this, BaseDatePickActivity.class);
				// The picker is always seeded with the login's default date, not with the range
				// chosen last.
				mstartString = AppManager.currentLogin.getDefaultDate();
				mEndString = mstartString;
				if(mstartString!=null)
				intent.putExtra("startDate", mstartString);
				if(mEndString!=null)
				intent.putExtra("endDate", mEndString);
				startActivityForResult(intent, 0);
			} 
			
		});
		
		loadData(AppManager.currentLogin.getDefaultDate(), AppManager.currentLogin.getDefaultDate());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call in the title click listener.
		if(resultCode==Activity.RESULT_OK&&requestCode==0){
			if(data!=null){
				String startDate = data.getStringExtra("startDate");
				String endDate = data.getStringExtra("endDate");
				mstartString=startDate;
				mEndString=endDate;
				// A single day shows as returned; a range is reparsed from yyyy/MM/dd and shown as
				// MM/dd-MM/dd.
				if(mstartString.equals(mEndString))
					titleTextView.setText(mstartString);
				else{
					SimpleDateFormat sDateFormat=new SimpleDateFormat("MM/dd");
					SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
					try {
						String start=sDateFormat.format(format.parse(mstartString));
						String end=sDateFormat.format(format.parse(mEndString));
						titleTextView.setText(start+"-"+end);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				loadData(startDate, endDate);
			}
		}
			
	}
	/**
	 * Created during construction on the main thread, so runnables posted here run on the UI
	 * thread, where setInfo may touch views.
	 */
	Handler mHandler=new Handler(){};
	/**
	 * Both dates go unencoded into the query string, so they must already be in the form the
	 * server expects.
	 */
	void loadData(final String startDate,final String endDate){
		ToastUtil.showToast("正在查询...", this, 700);
		// The network call and JSON parsing run off the UI thread; only the view update is posted
		// back.
		AsyncExecuter.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpConnect conn = HttpConnect.getInstance(BusinessActivity.this);
				String mUrl = Config.URL_BusinessStatisics;
				mUrl+="?branchId="+AppManager.currentBranch.getId();
				mUrl+="&startDate="+startDate+"&endDate="+endDate;
				Log.v("TAG",mUrl);
				try {
					InputStream coInputStream = conn.get(mUrl);
					String data = ConvertStream.toString(coInputStream);
					Log.v("TAG",data);
					// fastjson maps the reply body onto BusinessItem fields by name.
					final BusinessItem result=JSON.parseObject(data, BusinessItem.class);
					ToastUtil.dismiss();
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							// startDate.equals(endDate) picks the single-day line chart over the
							// multi-day bar chart.
							setInfo(result,startDate.equals(endDate));
						}
						
					});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("TAG",e.toString());
					ToastUtil.showFailure("查询失败", BusinessActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TAG",e.toString());
					ToastUtil.showFailure("查询失败", BusinessActivity.this);
				} catch (ServerResponseException e) {
					e.printStackTrace();
					Log.e("TAG",e.toString());
					ToastUtil.showFailure("查询失败", BusinessActivity.this);
				} catch (OperateStreamException e) {
					e.printStackTrace();
					Log.e("TAG",e.toString());
					ToastUtil.showFailure("查询失败", BusinessActivity.this);
				}

			}
		});
	}
	
	void setInfo(BusinessItem result,boolean oneDate){
		if(result!=null){
			// Numbers go through string concatenation, because setText with an int would be read
			// as a resource id.
			mTotalTextView.setText(result.getTotal()+"");
			mCounTextView.setText(result.getCount()+"");
			mAounTextView.setText(result.getAverage()+"");
			mLabelItems = result.getBusinessFromData();
			// mDivider is taken before addAll, so it counts only the "from" items; with 3 of those
			// and 2 analysis items, indices 3 and 4 are green.
			mDivider=mLabelItems==null?0:mLabelItems.size();
			mListView.removeAllViews();
			// addAll appends into the list object returned by getBusinessFromData; without a
			// "from" list the analysis items are not shown at all.
			if(mLabelItems!=null&&result.getBusinessAnaData()!=null)
				mLabelItems.addAll(result.getBusinessAnaData());
			mContainViewGroup.removeAllViews();
			if(mLabelItems!=null){
				Iterator<BusinessLabelItem> iterator=mLabelItems.iterator();
				int index=0;
				// A running index is passed so getView can compare each row's position with
				// mDivider.
				while(iterator.hasNext()){
					BusinessLabelItem labelItem=iterator.next();
					mListView.addView(getView(labelItem, index));
					index++;
				}
			}
			if(oneDate){
				mContainViewGroup.addView(executeDay(this, result.getDayBusiness()));
			}else{
				mContainViewGroup.addView(execute(this, result.getDayBusiness()));
			}
		}
	}
	
	/**
	 * Caches a row's two TextViews in the view tag so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView labelTextView,valueTextView;
	}
	/**
	 * Adapter over mLabelItems with the same color split as getView below, but only the label is
	 * recolored here.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mLabelItems==null?0:mLabelItems.size();
		}

		@Override
		public BusinessLabelItem getItem(int position) {
			return mLabelItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(BusinessActivity.this).inflate(R.layout.adapter_business_item, null);
				holder=new ViewHolder();
				holder.labelTextView=(TextView)convertView.findViewById(R.id.item_label);
				holder.valueTextView=(TextView)convertView.findViewById(R.id.item_value);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			BusinessLabelItem item=getItem(position);
			holder.labelTextView.setText(item.getLabel());
			holder.valueTextView.setText(item.getAmount()+"");
			if(position>=mDivider)
				holder.labelTextView.setTextColor(getResources().getColor(R.color.green_text));
			else
				holder.labelTextView.setTextColor(getResources().getColor(R.color.gray));
			return convertView;
		}
	}
	
	/**
	 * Inflates a new row on every call without recycling; unlike MyAdapter it colors both label
	 * and value.
	 */
	public View getView(BusinessLabelItem item,int position){
			View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_business_item, null);
			TextView labelTextView=(TextView)convertView.findViewById(R.id.item_label);
			TextView valueTextView=(TextView)convertView.findViewById(R.id.item_value);
		
			labelTextView.setText(item.getLabel());
			valueTextView.setText(item.getAmount()+"");
			if(position>=mDivider){
				labelTextView.setTextColor(getResources().getColor(R.color.green_text));
				valueTextView.setTextColor(getResources().getColor(R.color.green_text));
			}else{
				labelTextView.setTextColor(getResources().getColor(R.color.gray));
				valueTextView.setTextColor(getResources().getColor(R.color.gray));
			}
			return convertView;
		}
	
	/**
	 * Builds a line chart with one point per item at x = 1, 2, …, labelled with the item's label.
	 */
	public  GraphicalView executeDay(Context context,List<BusinessLabelItem> labelItems) {
		String seriesTitle = "日报表 单位 /元";
		// 系列数据
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries(seriesTitle);
		dataset.addSeries(series);
		// 绘图设计器
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		// Panning is allowed along X only, so the Y range set below stays fixed.
		renderer.setPanEnabled(true, false);

		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setShowGridX(true);
		renderer.setShowGridY(false);
		renderer.setShowAxes(false);

		renderer.setZoomButtonsVisible(true);

		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(16);
		renderer.setLegendTextSize(16);
		renderer.setMargins(new int[] { 10, 40, 10, 0 });
		renderer.setPointSize(5);
		// 最小值
		renderer.setXAxisMin(0D);

		double maxValue = 0;
		// Divisor for the amounts; at 1 the values keep their scale in yuan.
		int unit=1;//金额换算除数
		if (labelItems != null) {
			int index = 0;
			Iterator<BusinessLabelItem> iterator = labelItems.iterator();
			while (iterator.hasNext()) {
				index += 1;
				BusinessLabelItem item = iterator.next();
				String label=item.getLabel();
				// Keeps only the text before the first "时"; a label without it is used whole.
				if(label.contains("时")){
					label=label.substring(0, label.indexOf("时"));
				}
				renderer.addXTextLabel(index, label);
				double value=item.getAmount()/unit;
				Log.v("TAG", "value:"+value);
				// Truncates toward zero to two decimals: 12.345 becomes 1234.5, then the int 1234,
				// then 12.34.
				value=((int)(value*100))/100d;
				if (value > maxValue)
					maxValue = value;
				Log.v("TAG", "value =="+":" + value);
				series.add(index, value);
			}
		}
		
		// Leaves 20% headroom above the tallest point, for example a maximum of 50 gives an axis
		// top of 60.
		renderer.setYAxisMax(maxValue*1.2);
		// 最小值
		renderer.setYAxisMin(0d);
		
		// Zero numeric X labels, so only the text labels added in the loop appear.
		renderer.setXLabels(0);

		XYSeriesRenderer r = new XYSeriesRenderer();
		renderer.addSeriesRenderer(r);
		r.setPointStyle(PointStyle.POINT);
		r.setFillPoints(true);
		r.setDisplayChartValues(true);
		r.setDisplayChartValuesDistance(10);
		r.setLineWidth(3f);
		r.setGradientEnabled(true);
		r.setColor(getResources().getColor(R.color.green_text));

		return ChartFactory.getLineChartView(this, dataset,
				renderer);
	}

	/**
	 * Draws one bar per day, from 0 up to that day's amount, as a range bar chart.
	 */
	public GraphicalView execute(Context context,List<BusinessLabelItem> labelItems) {
		// A reply without a day list gives an empty chart, as executeDay does.
		if(labelItems==null)
			labelItems=new ArrayList<BusinessLabelItem>();

		// Never written, so every bar starts at 0.
		double[] minValues=new double[labelItems.size()];
		double[] maxValues=new double[labelItems.size()];
		double maxValue=0;
		double temp=0;
		int unit=1;//金额换算除数
		// Same two-decimal truncation as executeDay; maxValues[i] holds each day's bar top.
		for(int i=0;i<labelItems.size();i++){
			BusinessLabelItem item=labelItems.get(i);
			temp=item.getAmount()/unit;
			temp=((int)(temp*100))/100d;
			maxValues[i]=temp;
			if(temp>maxValue){
				maxValue=temp;
			}
		}
		// Gives the same 20% headroom as executeDay; passed below as the Y axis maximum.
		maxValue*=1.2;

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		String seriesTitle = "月统计报表 单位 /元";
		RangeCategorySeries series = new RangeCategorySeries(seriesTitle);
		int length = minValues.length;
		for (int k = 0; k < length; k++) {
			series.add(minValues[k],maxValues[k]);
		}

		dataset.addSeries(series.toXYSeries());

		int[] colors = new int[] {getResources().getColor(R.color.gray)};
		int len = labelItems.size();

		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// Sets the X axis from 0 to the number of days and an axes color of 0, which as an ARGB
		// int is fully transparent.
		setChartSettings(renderer, null, null, null, 0, len, 0, maxValue,
				0, getResources().getColor(R.color.gray));
		
		renderer.setShowGrid(true);
		renderer.setShowAxes(false);
		
		renderer.setZoomButtonsVisible(true);
		
		renderer.setPanEnabled(true, false);
		
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setBarSpacing(0.5);
		renderer.setYLabels(5);
		// Each label goes at k + 1, so the first day sits at x = 1.
		for (int k = 0; k < len; k++) {
		        try {
		        	String label=labelItems.get(k).getLabel();
					// Takes the text between "月" and "日", so a label "3月15日" becomes "15"; a label
					// missing "日" makes substring throw, and that bar is left without a label.
					label=label.substring(label.indexOf("月")+1, label.indexOf("日"));
					renderer.addXTextLabel(k + 1, label);
				} catch (Exception e) {}
		}

		renderer.setXLabels(0);
		renderer.setMargins(new int[] {0,40,10,0 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		// buildBarRenderer made exactly one series renderer for the one color in colors, so index
		// 0 exists; its gray is replaced with green here.
		SimpleSeriesRenderer r=renderer.getSeriesRendererAt(0);
		r.setDisplayChartValues(true);
		r.setColor(getResources().getColor(R.color.green_text));

		return ChartFactory.getRangeBarChartView(context, dataset, renderer,
				BarChart.Type.DEFAULT);
	}
	
	/**
	 * 设置轴、标题及标签的大小和颜色
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		// Both titles are null when called from execute, so no chart or axis titles are drawn.
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(16);
		 
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * 构建柱状图渲染器，每种颜色对应一个系列
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		// Fixed text sizes; execute changes further settings after this returns.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);

		// One renderer per color, in order, so the colors array length must equal the number of
		// series in the dataset.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

}
