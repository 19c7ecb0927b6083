// Stand-in for the kankan wheel widget, which no registry serves: written from this app's callers.
package kankan.wheel.widget;

/** Hears each change of a wheel's current item. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
