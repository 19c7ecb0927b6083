/*
 * Adapts a list of TableItem rows to a ListView by inflating adapter_table_item and filling its
 * icon, label and description from each item. Only the reference to the list is stored, so later
 * changes to that list show once the adapter is told the data changed.
 */
package com.rallevo.pengpeng360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevo.pengpeng360.R;
import com.rallevo.pengpeng360.entry.TableItem;

import java.util.List;

/**
 * The main screen's report rows: icon, name and description.
 */
public class TableAdapter extends BaseAdapter {
	List<TableItem> mList;
	Context mContext;

	public TableAdapter(List<TableItem> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TableItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and every field is overwritten below so that no stale
		// icon or text from an earlier row survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_table_item, parent, false);
		}
		// The item's id field goes to setImageResource, so it must hold a drawable resource id.
		// MainScreenTest checks that it is non-zero.
		TableItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(item.id);
		((TextView) convertView.findViewById(R.id.item_label)).setText(item.name);
		((TextView) convertView.findViewById(R.id.item_des)).setText(item.des);
		return convertView;
	}
}
