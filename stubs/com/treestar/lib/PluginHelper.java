// Stand-in for the host's plug-in helper: the event count of what a query element names.
package com.treestar.lib;

import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.xml.SElement;

public class PluginHelper {

    /** The event count of the population the query names, or of the whole sample. */
    public static int getNumExportedEvents(SElement query) {
        PopNode population = FJPluginHelper.getParentPopNode(query);
        return (population != null ? population : FJPluginHelper.getSample(query).getSampleNode()).getCount();
    }
}
