// Stand-in for the host's plug-in helper: the sample, and the population in it, that a query element names.
package com.treestar.lib;

import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.Workspace;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.xml.SElement;

public class FJPluginHelper {

    /** The open workspace's sample named by the query's "sample". */
    public static Sample getSample(SElement query) {
        return Workspace.getOpen().getSample(query.getString("sample"));
    }

    /** The population under the sample's root named by the query's "population", or null when it names none. */
    public static PopNode getParentPopNode(SElement query) {
        return (PopNode) getSample(query).getSampleNode().findChild(query.getString("population"));
    }
}
