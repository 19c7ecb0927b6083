/*
 * Provides a wheel picker with 7300 date labels centred on a start date. Each item's text is that
 * date moved by the item's distance from the middle index. The item whose position equals
 * mSelected gets a different text colour from the others.
 */
package com.rallevo.pengpeng360.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevo.pengpeng360.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StringWheelAdapter extends AbstractWheelTextAdapter{

	/**
	 * 365*20 = 7300 items, so the wheel reaches about ten years either side of the start date.
	 */
	public final static int MAX = 365*20;
	
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd");
	Date mInitDate;
	Context mContext;
	int mSelected;
	
	public int getmSelected() {
		return mSelected;
	}

	public void setmSelected(int mSelected) {
		this.mSelected = mSelected;
	}


	public StringWheelAdapter(Context context,Date date){
		super(context,R.layout.wheel_item_layout,0);
		setItemTextResource(R.id.tv_wheel_item_info);
		mContext=context;
		mInitDate=date;
		mSelected=MAX/2;
	}
	
	@Override
	public View getItem(int index,View cachedView, ViewGroup parent){
		return super.getItem(index, cachedView, parent);
	}
	
	@Override
	public int getItemsCount(){
		return MAX;
	}
	
	/**
	 * Adds the offset to the day of month and lets Calendar roll it over, so Jan 31 plus 1 gives a
	 * day field of 32, which becomes Feb 1; a negative offset goes back the same way.
	 */
	public static Date CalDays(Date date,int day){
		Calendar cal=Calendar.getInstance();
		cal.setTime(date);
		int dayOfMonth=cal.get(Calendar.DATE)+day;
		cal.set(Calendar.DATE, dayOfMonth);
		return cal.getTime();
	}
	
	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
	}	
	
	@Override
	protected void configureTextView(TextView view,int position){
		// Only the item at mSelected gets the hover colour; setmSelected changes the stored index,
		// and the new colour shows the next time a view is configured.
		if(position==mSelected){
			view.setTextColor(mContext.getResources().getColor(R.color.date_label_hover));
		}else{
			view.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		view.invalidate();
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// the middle item shows the initial date, others are offset by days
		int initIndex=MAX/2;
		// With initIndex 3650, index 3651 becomes +1 and shows the day after mInitDate, while
		// index 0 becomes -3650.
		index=index-initIndex;
        Date date=CalDays(mInitDate,index);
		return sDateFormat.format(date);
	}

}
