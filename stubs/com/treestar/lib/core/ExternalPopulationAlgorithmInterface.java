// Stand-in for the host's interface of a population plug-in.
package com.treestar.lib.core;

import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

public interface ExternalPopulationAlgorithmInterface {

    String getName();

    SElement getElement();

    void setElement(SElement elem);

    ExternalAlgorithmResults invokeAlgorithm(SElement fcmlElem, File sampleFile, File outputFolder);

    List<String> getParameters();

    Icon getIcon();

    boolean promptForOptions(SElement fcmlavQuery, List<String> parameterNames);

    ExportFileTypes useExportFileType();

    String getVersion();
}
