// Stand-in for the host's node of the workspace tree: a named node with child nodes.
package com.treestar.flowjo.core.nodes;

import java.util.ArrayList;
import java.util.List;

public class AppNode {

    private final String fName;
    private AppNode fParent;
    private final List<AppNode> fChildren = new ArrayList<>();

    public AppNode(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    public AppNode getParent() {
        return fParent;
    }

    public List<AppNode> getChildren() {
        return fChildren;
    }

    /** The direct child of that name, or null. */
    public AppNode findChild(String name) {
        for (AppNode child : fChildren) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public void addAnalysisNode(AppNode node) {
        fChildren.add(node);
        node.fParent = this;
    }
}
