package com.rallevo.pengpeng360.entry;

/**
 * One labelled amount of the business report.
 */
public class BusinessLabelItem {
	public String label;
	public double amount;

	public String getLabel() {
		return label;
	}

	public double getAmount() {
		return amount;
	}
}
