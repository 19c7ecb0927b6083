package com.rallevo.pengpeng360.entry;

/**
 * A restaurant group of the user; shown by ArrayAdapter, so toString() gives the name.
 */
public class GroupItem {
	public int id;
	public String name;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
