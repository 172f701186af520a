// Stand-in for the host's population: the events of its parent population that lie inside its gate.
package com.treestar.flowjo.core.nodes;

import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.Workspace;
import com.treestar.flowjo.core.gates.RangeGate;

import java.util.BitSet;

public class PopNode extends AppNode {

    private final RangeGate fGate;
    private final Sample fSample;
    private BitSet fEvents = new BitSet();

    /** Without a gate, the population holds all its parent's events; without a parent, all the sample's. */
    public PopNode(String name, RangeGate gate, AppNode parent, Workspace workspace, Sample sample) {
        super(name);
        fGate = gate;
        fSample = sample;
        if (parent != null) {
            parent.addAnalysisNode(this);
        }
    }

    public RangeGate getGate() {
        return fGate;
    }

    public int getCount() {
        return fEvents.cardinality();
    }

    /** Recounts this population from its parent's events. */
    public void shallowUpdate() {
        BitSet events = new BitSet();
        if (getParent() instanceof PopNode) {
            events.or(((PopNode) getParent()).fEvents);
        } else {
            events.set(0, fSample.getNumEvents());
        }
        if (fGate != null) {
            for (int i = events.nextSetBit(0); i >= 0; i = events.nextSetBit(i + 1)) {
                if (!fGate.contains(fSample, i)) {
                    events.clear(i);
                }
            }
        }
        fEvents = events;
    }

    /** Recounts this population, then its child populations. */
    public void update() {
        shallowUpdate();
        for (AppNode child : getChildren()) {
            if (child instanceof PopNode) {
                ((PopNode) child).update();
            }
        }
    }
}
