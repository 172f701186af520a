/*
 * Runs DownSampleV3 once from the command line against a workspace built in memory. It makes a
 * sample of the given size, hands in saved settings when they are given, then calls
 * promptForOptions and, unless that returns false, invokeAlgorithm. Afterwards it prints either
 * the error message, or each population under the sample's root with its count followed by the
 * plug-in's name, version and settings as XML.
 */
package com.calbetor;

import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.Workspace;
import com.treestar.flowjo.core.nodes.AppNode;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.io.File;

import org.jdom2.output.XMLOutputter;

/**
 * The host's part: runs DownSampleV3 on a sample of the stand-in's workspace, as the host does.
 * Arguments: {@code <events> [<numEvents> [<populationName>]]}.
 */
public class DownSampleHost {

    public static void main(String[] args) {
        // A missing or non-numeric first argument throws here, before any plug-in exists.
        Sample sample = new Sample(new Workspace(), "Sample", Integer.parseInt(args[0]));
        SElement query = new SElement("Query");
        query.setString("sample", "Sample");

        DownSampleV3 plugin = new DownSampleV3();
        if (args.length > 1) {
            // the settings that a reopened workspace hands in
            SElement settings = new SElement("DownSample");
            settings.setInt("numEvents", Integer.parseInt(args[1]));
            // With only two arguments the name is empty, and the tests show an empty name yields
            // the default population name.
            settings.setString("populationName", args.length > 2 ? args[2] : "");
            plugin.setElement(settings);
        }
        if (!plugin.promptForOptions(query, sample.getParameterNames())) {
            System.out.println("The run was cancelled.");
        } else {
            // No sample file is passed, and the output folder is the JVM's temporary directory.
            ExternalAlgorithmResults results = plugin.invokeAlgorithm(query, null,
                new File(System.getProperty("java.io.tmpdir")));
            if (results.getErrorMessage() != null) {
                System.out.println(results.getErrorMessage());
            } else {
                for (AppNode child : sample.getSampleNode().getChildren()) {
                    System.out.println(child.getName() + ": " + ((PopNode) child).getCount() + " events");
                }
                System.out.println(plugin.getName() + " " + plugin.getVersion());
                System.out.println(new XMLOutputter().outputString(plugin.getElement()));
            }
        }
        // a dialog leaves AWT threads running
        System.exit(0);
    }
}
