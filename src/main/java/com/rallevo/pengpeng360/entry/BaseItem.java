package com.rallevo.pengpeng360.entry;

/**
 * One row of a general report: a category, dish or table with its count and amount.
 */
public class BaseItem {
	public String name;
	public int count;
	public double amount;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public double getAmount() {
		return amount;
	}
}
