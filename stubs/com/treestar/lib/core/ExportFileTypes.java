// Stand-in for the host's kinds of data file exported to a plug-in.
package com.treestar.lib.core;

public enum ExportFileTypes {
    NONE
}
