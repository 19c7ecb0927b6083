/*
 * Plain holder for an id, a name and a des string.
 */
package com.rallevo.pengpeng360.entry;

public class TableItem {
	public int id;
	public String name;
	public String des;
}
