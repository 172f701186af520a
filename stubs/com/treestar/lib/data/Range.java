// Stand-in for the host's range of values.
package com.treestar.lib.data;

public class Range {

    private final double fMin;
    private final double fMax;

    public Range(double min, double max) {
        fMin = min;
        fMax = max;
    }

    public double getMin() {
        return fMin;
    }

    public double getMax() {
        return fMax;
    }
}
