package com.rallevo.pengpeng360.entry;

import java.util.List;

/**
 * The login answer: the user, the branches of the current group and the business day
 * (yyyy/MM/dd) that the reports open on.
 */
public class LoginResult extends ResultItem {
	public int id;
	public String name;
	public int groupCount;
	public List<BranchItem> branchList;
	public String defaultDate;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public List<BranchItem> getBranchList() {
		return branchList;
	}

	public String getDefaultDate() {
		return defaultDate;
	}
}
