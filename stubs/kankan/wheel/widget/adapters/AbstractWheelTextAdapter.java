// Stand-in for the kankan wheel widget, which no registry serves: written from this app's callers.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Makes a wheel's item views from an item layout and the item texts. */
public abstract class AbstractWheelTextAdapter {
	private final Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** Inflates the item layout (unless a view is given) and puts the item's text into it. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		text.setText(getItemText(index));
		configureTextView(text);
		configureTextView(text, index);
		return view;
	}

	protected void configureTextView(TextView view) {
	}

	protected void configureTextView(TextView view, int index) {
	}
}
