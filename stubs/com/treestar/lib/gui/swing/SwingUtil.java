// Stand-in for the host's Swing helper.
package com.treestar.lib.gui.swing;

import java.awt.Component;
import java.awt.Dimension;

public class SwingUtil {

    public static void setSizes(Dimension size, Component[] components) {
        for (Component component : components) {
            component.setPreferredSize(size);
            component.setMinimumSize(size);
            component.setMaximumSize(size);
        }
    }
}
