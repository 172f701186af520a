// Stand-in for the host's range gate: the events whose value of one parameter lies in a range, both ends included.
package com.treestar.flowjo.core.gates;

import com.treestar.flowjo.core.Sample;
import com.treestar.lib.data.Range;

public class RangeGate {

    private final String fParameterName;
    private Range fRange;

    /** The last argument is a display setting of the host's, unused here. */
    public RangeGate(String parameterName, Range range, int displayHint) {
        fParameterName = parameterName;
        fRange = range;
    }

    public void set(Range range) {
        fRange = range;
    }

    public boolean contains(Sample sample, int event) {
        double value = sample.getValues(fParameterName)[event];
        return fRange.getMin() <= value && value <= fRange.getMax();
    }
}
