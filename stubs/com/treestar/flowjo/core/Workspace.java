// Stand-in for the host's workspace: the open workspace, holding its samples by name.
package com.treestar.flowjo.core;

import java.util.HashMap;
import java.util.Map;

public class Workspace {

    private static Workspace gOpen;
    private final Map<String, Sample> fSamples = new HashMap<>();

    /** The new workspace becomes the open one. */
    public Workspace() {
        gOpen = this;
    }

    public static Workspace getOpen() {
        return gOpen;
    }

    public Sample getSample(String name) {
        return fSamples.get(name);
    }

    void addSample(String name, Sample sample) {
        fSamples.put(name, sample);
    }
}
