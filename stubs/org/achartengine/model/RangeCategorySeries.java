// Stand-in for the AChartEngine chart renderer, which no registry serves: it keeps what the app
// sets and adds, and draws no chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A series of (min, max) ranges, one per category. */
public class RangeCategorySeries {
	private final String title;
	private final List<double[]> ranges = new ArrayList<double[]>();

	public RangeCategorySeries(String title) {
		this.title = title;
	}

	public void add(double min, double max) {
		ranges.add(new double[] { min, max });
	}

	/** The k-th range becomes the points (k + 1, min) and (k + 1, max). */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for (int k = 0; k < ranges.size(); k++) {
			series.add(k + 1, ranges.get(k)[0]);
			series.add(k + 1, ranges.get(k)[1]);
		}
		return series;
	}
}
