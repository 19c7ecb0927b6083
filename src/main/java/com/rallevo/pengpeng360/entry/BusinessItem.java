package com.rallevo.pengpeng360.entry;

import java.util.List;

/**
 * The business report: takings, bills and average per bill, where the takings came from, the
 * free and returned amounts, and the takings per hour or day for the chart.
 */
public class BusinessItem {
	public double total;
	public int count;
	public double average;
	public List<BusinessLabelItem> businessFromData;
	public List<BusinessLabelItem> businessAnaData;
	public List<BusinessLabelItem> dayBusiness;

	public double getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public double getAverage() {
		return average;
	}

	public List<BusinessLabelItem> getBusinessFromData() {
		return businessFromData;
	}

	public List<BusinessLabelItem> getBusinessAnaData() {
		return businessAnaData;
	}

	public List<BusinessLabelItem> getDayBusiness() {
		return dayBusiness;
	}
}
