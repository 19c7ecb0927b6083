// Stand-in for the AChartEngine chart renderer, which no registry serves: it keeps what the app
// sets and adds, and draws no chart.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
