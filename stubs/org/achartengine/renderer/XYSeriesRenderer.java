// Stand-in for the AChartEngine chart renderer, which no registry serves: it keeps what the app
// sets and adds, and draws no chart.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one line series and its points are drawn. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle pointStyle;
	private boolean fillPoints;
	private int displayChartValuesDistance;
	private float lineWidth;
	private boolean gradientEnabled;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setDisplayChartValuesDistance(int distance) {
		displayChartValuesDistance = distance;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setGradientEnabled(boolean enabled) {
		gradientEnabled = enabled;
	}
}
