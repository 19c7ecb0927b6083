package com.rallevo.pengpeng360.entry;

/**
 * A branch of a group; shown by ArrayAdapter, so toString() gives the name.
 */
public class BranchItem {
	public int id;
	public String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
