// Stand-in for the kankan wheel widget, which no registry serves: written from this app's callers.
package kankan.wheel.widget;

/** Hears a drag of a wheel start and end. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
