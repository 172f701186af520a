/*
 * Checks DownSampleV3 end to end against an in-memory workspace. Each test builds a sample of a
 * set size and gives a plug-in its settings through setElement, as a reopened workspace would. It
 * then runs invokeAlgorithm with a query naming the sample and, optionally, a parent population,
 * and inspects the populations and parameters the run leaves behind. Other tests cover settings
 * restored from an element and the prompt when there is no display.
 */
package com.calbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.Workspace;
import com.treestar.flowjo.core.gates.RangeGate;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.data.Range;
import com.treestar.lib.xml.SElement;

import java.util.Collections;

import org.junit.Test;

public class DownSampleV3Test {

    static {
        // This is set in a static block so it holds before any test touches AWT, which lets
        // promptForOptions run without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * JUnit makes one instance per test, so each test gets a fresh workspace, and its constructor
     * makes that workspace the open one that name lookups use.
     */
    private final Workspace fWorkspace = new Workspace();

    private Sample sample(int numEvents) {
        return new Sample(fWorkspace, "Sample", numEvents);
    }

    /**
     * An empty population name matches no child, so the run works on the whole sample, as the
     * first test shows.
     */
    private static SElement query(String population) {
        SElement query = new SElement("Query");
        query.setString("sample", "Sample");
        query.setString("population", population);
        return query;
    }

    private static DownSampleV3 plugin(int numEvents, String name) {
        DownSampleV3 plugin = new DownSampleV3();
        SElement settings = new SElement("DownSample");
        settings.setInt("numEvents", numEvents);
        settings.setString("populationName", name);
        plugin.setElement(settings);
        return plugin;
    }

    private static PopNode child(PopNode parent, String name) {
        return (PopNode) parent.findChild(name);
    }

    @Test
    public void runGatesRequestedCountSpreadOverSampleAndRerunRetunesIt() {
        Sample sample = sample(1000);
        assertNull(plugin(300, "").invokeAlgorithm(query(""), null, null).getErrorMessage());
        PopNode down = child(sample.getSampleNode(), "DownsampleDP");
        assertEquals(300, down.getCount());
        // The gate reads "Event #", which the sample lacks until the run adds it. 134 of the 300
        // picked events lie in 501 to 1000, whereas taking the first 300 events in order would
        // give 0.
        PopNode late = new PopNode("Late", new RangeGate("Event #", new Range(501, 1000), 50), down, fWorkspace, sample);
        late.update();
        assertEquals(134, late.getCount());

        // The rerun reuses the same node: the root still has one child, and the old reference now
        // counts 200.
        plugin(200, "").invokeAlgorithm(query(""), null, null);
        assertEquals(1, sample.getSampleNode().getChildren().size());
        assertEquals(200, down.getCount());
    }

    @Test
    public void nameNamesPopulationAndParameterAndTakenNameGetsSuffix() {
        Sample sample = sample(1000);
        plugin(300, "Sub").invokeAlgorithm(query(""), null, null);
        assertEquals(300, child(sample.getSampleNode(), "Sub").getCount());
        assertTrue(sample.getParameterNames().contains("Sub"));

        // This node is never updated, so it holds 0 events and only occupies the default name,
        // which pushes the next run to "DownsampleDP1".
        new PopNode("DownsampleDP", null, sample.getSampleNode(), fWorkspace, sample);
        plugin(300, "").invokeAlgorithm(query(""), null, null);
        assertEquals(300, child(sample.getSampleNode(), "DownsampleDP1").getCount());
    }

    @Test
    public void populationNamedInQueryIsParent() {
        Sample sample = sample(1000);
        double[] values = new double[1000];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        sample.setParameter("FSC-A", values);
        PopNode first = new PopNode("First", new RangeGate("FSC-A", new Range(0, 499), 50), sample.getSampleNode(), fWorkspace, sample);
        // Counts are only filled in by update, so First holds its 500 events (values 0 to 499)
        // only after this call.
        first.update();

        plugin(100, "").invokeAlgorithm(query("First"), null, null);
        assertEquals(1, sample.getSampleNode().getChildren().size());
        assertEquals(100, child(first, "DownsampleDP").getCount());
    }

    @Test
    public void tooFewEventsGivesErrorAndNoPopulation() {
        Sample sample = sample(200);
        assertEquals("Too few events for DownSample: 200",
            plugin(300, "").invokeAlgorithm(query(""), null, null).getErrorMessage());
        assertTrue(sample.getSampleNode().getChildren().isEmpty());
    }

    @Test
    public void settingsAreRestored() {
        DownSampleV3 restored = new DownSampleV3();
        restored.setElement(plugin(500, "Sub").getElement());
        assertEquals("Sub", restored.getName());
        assertEquals(500, restored.getElement().getInt("numEvents", 0));

        restored = new DownSampleV3();
        restored.setElement(new SElement("DownSample"));
        // An element without numEvents falls back to 300.
        assertEquals(300, restored.getElement().getInt("numEvents", 0));

        SElement unnamed = plugin(500, "").getElement();
        assertEquals("DownSample", unnamed.getName());
        assertNull(unnamed.getAttribute("populationName"));
    }

    @Test
    public void headlessPromptKeepsSettingsAndIconIsFound() {
        // Registers a sample named "Sample" in the open workspace, so that the query names a
        // sample that exists.
        sample(1000);
        DownSampleV3 plugin = plugin(500, "Sub");
        assertTrue(plugin.promptForOptions(query(""), Collections.<String>emptyList()));
        assertEquals(500, plugin.getElement().getInt("numEvents", 0));
        assertEquals("Sub", plugin.getName());
        assertNotNull(plugin.getIcon());
    }
}
