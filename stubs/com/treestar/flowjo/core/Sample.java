// Stand-in for the host's sample: its events, held as named parameter columns.
package com.treestar.flowjo.core;

import com.treestar.flowjo.core.nodes.PopNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Sample {

    private final Workspace fWorkspace;
    private final int fNumEvents;
    private final Map<String, double[]> fParameters = new LinkedHashMap<>();
    private final PopNode fSampleNode;

    public Sample(Workspace workspace, String name, int numEvents) {
        fWorkspace = workspace;
        fNumEvents = numEvents;
        workspace.addSample(name, this);
        fSampleNode = new PopNode(name, null, null, workspace, this);
        fSampleNode.shallowUpdate();
    }

    /** Stores the values of a parameter, one for each event, replacing any of the same name. */
    public void setParameter(String name, double[] values) {
        fParameters.put(name, values);
    }

    public double[] getValues(String name) {
        return fParameters.get(name);
    }

    public List<String> getParameterNames() {
        return new ArrayList<>(fParameters.keySet());
    }

    /** Adds "Event #", the events numbered from 1. */
    public void addEventParameter() {
        double[] values = new double[fNumEvents];
        for (int i = 0; i < fNumEvents; i++) {
            values[i] = i + 1;
        }
        setParameter("Event #", values);
    }

    public void addDerivedParameter(AlgebraicParameter parameter, Set<String> dependents) {
        setParameter(parameter.getName(), parameter.evaluate(this));
    }

    public int getNumEvents() {
        return fNumEvents;
    }

    /** The sample's root population: all its events. */
    public PopNode getSampleNode() {
        return fSampleNode;
    }

    public Workspace getWorkspace() {
        return fWorkspace;
    }
}
