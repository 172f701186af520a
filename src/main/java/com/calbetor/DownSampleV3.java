/*
 * Builds a plugin that creates a gated sub-population holding a chosen number of events spread
 * evenly through the parent population. promptForOptions collects the event count and, while no
 * name is set, a population name, and getElement and setElement save and restore both.
 * invokeAlgorithm adds an algebraic derived parameter that puts every modulo-th event in its own
 * band, then attaches a range gate on it below the parent. It then moves the gate's upper edge,
 * first by proportional rescaling and then by bisection, until the gate's count equals the
 * requested number.
 */
package com.calbetor;

import com.treestar.flowjo.core.AlgebraicParameter;
import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.gates.RangeGate;
import com.treestar.flowjo.core.nodes.AppNode;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.PluginHelper;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.ExternalPopulationAlgorithmInterface;
import com.treestar.lib.data.Range;
import com.treestar.lib.dialogs.SDialogs;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.numberfields.RangedIntegerTextField;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.swing.SwingUtil;
import com.treestar.lib.gui.text.FJTextField;
import com.treestar.lib.xml.SElement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class DownSampleV3 implements ExternalPopulationAlgorithmInterface {

    private static final String gVersion = "1.1";
    /**
     * Requested size of the sub-population; 0 until the dialog sets it or setElement loads it.
     */
    private int fNumEvents;
    /**
     * Chosen name, null when none has been chosen; when non-empty it also names the derived
     * parameter and the gated population.
     */
    private String fPopName;
    
    @Override
    public String getName() {
        if(fPopName != null && !fPopName.isEmpty()){
            return fPopName;
        }
        return "DownSample";
    }

    @Override
    public SElement getElement() {
        SElement elem = new SElement(getName());
        elem.setInt("numEvents", fNumEvents);
        if(fPopName != null && !fPopName.isEmpty()){
            elem.setString("populationName", fPopName);
        }
        return elem;
    }

    @Override
    public void setElement(SElement elem) {
        // A saved element without numEvents falls back to 300 events.
        fNumEvents = elem.getInt("numEvents", 300);
        String name = elem.getString("populationName");
        // An empty saved name leaves fPopName as it was, so a fresh instance keeps null and the
        // dialog will still offer the name field.
        if(!name.isEmpty()){
            fPopName = name;
        }
    }

    @Override
    public ExternalAlgorithmResults invokeAlgorithm(SElement fcmlElem, File sampleFile, File outputFolder) {
        ExternalAlgorithmResults results = new ExternalAlgorithmResults();

        int numGoodEvents = PluginHelper.getNumExportedEvents(fcmlElem);
        if(numGoodEvents < fNumEvents){
            results.setErrorMessage("Too few events for DownSample: "+numGoodEvents);
            return results;
        }
        // Spacing between kept events, e.g. 10000 exported events and 3000 requested give modulo
        // 3.
        int modulo = (int) Math.floor((double) numGoodEvents / fNumEvents);
        // Initial gate width in units of one event: 3000*3-3 = 8997, so lowerFraction is 0.8997
        // and about 2999 events pass at first.
        int lowerOriginal = fNumEvents*modulo-modulo;
        double lowerFraction = (double) lowerOriginal / numGoodEvents;        
        
        Sample sampleNode = FJPluginHelper.getSample(fcmlElem);

        //Create algebraic derived parameter
        String dpName = "DownsampleDP";
        // The formula below reads the Event # parameter, so it is added to the sample before the
        // derived parameter.
        sampleNode.addEventParameter();
        SElement dpElem = new SElement("DerivedParameter");
        // Event # % modulo gives 0..modulo-1, and the added term lies in (0,1), so events with
        // remainder 0 fall in (-0.5, 0.5) in file order. A gate from -0.5 to -0.5+f keeps every
        // modulo-th event from roughly the first fraction f of the file.
        String formula = "(Event #%"+modulo+") - 0.5 + (Event #/("+numGoodEvents+" + 1))";
        if(fPopName != null && !fPopName.isEmpty()){
            dpName = fPopName;
        }

        dpElem.setString("name", dpName);
        dpElem.setString("type", "algebraic");
        dpElem.setString("formula", formula);
        SElement formulaNode = new SElement("Formula");
        formulaNode.addContent(formula);
        dpElem.addContent(formulaNode);
        AlgebraicParameter dp = new AlgebraicParameter(dpName, dpElem);

        sampleNode.addDerivedParameter(dp, new HashSet<>());

        //Find the parent population for the gated sub-population
        PopNode parent = (PopNode) FJPluginHelper.getParentPopNode(fcmlElem);
        // With no parent population in the query, the gate goes directly under the sample node.
        if (parent == null) {
            parent = (PopNode) sampleNode.getSampleNode();
        }

        AppNode existing = parent.findChild(dpName);
        PopNode popNode = null;
        RangeGate rg = null;
        // An earlier range-gated child with this name is reused and re-tuned; any other node with
        // that name forces a numbered name such as DownSample1, DownSample2.
        if(existing != null){
           if( (existing instanceof PopNode) && (((PopNode)existing).getGate() instanceof RangeGate)){
               rg = (RangeGate) ((PopNode)existing).getGate();
               popNode = (PopNode) existing;
           }else{
               //use suffix
               int s = 1;
               String suff = null;
               while(existing != null){
                   suff = dpName+s;
                   s++;
                   existing = parent.findChild(suff);
               }
               // Only the population name takes the suffix; the gate still reads the derived
               // parameter under its unsuffixed name.
               dpName = suff;
           }
        }
        
        if(rg == null){
            //Add range gate
            rg = new RangeGate(dp.getName(), new Range(-0.5, -0.5 + lowerFraction), 50);
            popNode = new PopNode(dpName, rg, null,
                sampleNode.getWorkspace(), sampleNode);
            parent.addAnalysisNode(popNode);
        }
        
        // adjust the gate until it holds exactly the requested number of events
        int lwr = 0;
        // A fraction of modulo lets the gate reach past the highest value, modulo-0.5, so the
        // search starts with an upper limit that covers every event.
        int upper = numGoodEvents * modulo;
        boolean hasLower = false;
        boolean hasUpper = false;
        do{
            int lower = lowerOriginal;
            lowerFraction = (double) lower / numGoodEvents;
            rg.set(new Range(-0.5, -0.5 + lowerFraction));

            popNode.shallowUpdate();
            int cnt = popNode.getCount();
            // Too few events marks this width as a lower limit for bisection.
            if(cnt < fNumEvents){
                lwr = lowerOriginal;
                hasLower = true;
            }
            // Too many events marks this width as an upper limit.
            if(cnt > fNumEvents){
                upper = lowerOriginal;
                hasUpper = true;
            }

            // Once one width is known to be too small and another too big, the integer midpoint
            // replaces whichever limit gives the same-sided count, until the count is exact.
            if(hasUpper && hasLower){
                // bisection between the known lower and upper bounds
                while(popNode.getCount() != fNumEvents){
                    lower = (upper + lwr) / 2;
                    lowerFraction = (double) lower / numGoodEvents;
                    rg.set(new Range(-0.5, -0.5 + lowerFraction));
                    popNode.shallowUpdate();
                    cnt = popNode.getCount();
                    if(cnt < fNumEvents){
                        lwr = lower;
                    }
                    if(cnt > fNumEvents){
                        upper = lower;
                    }
                }
                // shallowUpdate is used during the search; update runs only once the count
                // matches.
                popNode.update();
                break;
            }
            // loop again
            lowerOriginal = (int) (lowerOriginal * ((double) fNumEvents/ popNode.getCount()));
            // This also ends the loop when the first try already matched, since then rescaling
            // leaves the width unchanged.
            if(popNode.getCount() == fNumEvents){
                popNode.update();
                break;
            }
            
        }while(true);
        
        return results;
    }

    @Override
    public List<String> getParameters() {
        List<String> params = new ArrayList<>();
        // One empty parameter name is reported.
        params.add("");
        return params;
    }

    private static Icon gIcon = null;

    @Override
    public Icon getIcon() {
        // The icon is loaded from the class path once and cached for all instances; if the image
        // is missing it stays null and the lookup repeats on the next call.
        if (gIcon == null) {
            URL imgURL = this.getClass().getClassLoader().getResource("images/downsample.png");
            if (imgURL != null) {
                gIcon = new ImageIcon(imgURL);
            }
        }
        return gIcon;
    }

    private static final int MINIMUM_NO_OF_EVENTS = 100;
    
    @Override
    public boolean promptForOptions(SElement fcmlavQuery, List<String> parameterNames) {
        // no dialog without a display
        if ( SDialogs.isHeadless() ) {
            // Stored settings are kept as they are, so a new instance still holds fNumEvents 0.
            return true;
        }
        
        int max = PluginHelper.getNumExportedEvents(fcmlavQuery);
        // Populations under 100 events are refused before the dialog opens.
        if (max < MINIMUM_NO_OF_EVENTS) {
            JOptionPane.showMessageDialog(null,
                    "Too few events for DownSample: " + max+", must be >="+MINIMUM_NO_OF_EVENTS,
                    "Invalid downsampling",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The field accepts counts from 100 up to every exported event.
        RangedIntegerTextField numEventsField = new RangedIntegerTextField(MINIMUM_NO_OF_EVENTS, max);
        if (fNumEvents == 0) {
            // The first prompt suggests 3000 events, or all of them when fewer exist.
            fNumEvents = Math.min(3000, max);
        }
        numEventsField.setInt(fNumEvents);
        SwingUtil.setSizes(new Dimension(65, 23), new Component[]{numEventsField});
        FJTextField tfName = null;

        // start prepare message
        Object[] params;
        String description = "Create a gated sub-population of events that";
        String details = "are evenly distributed in the parent population";

        String tt = "Enter the number of events desired in the sub-population";
        FJLabel lblNumEvents = new FJLabel("Number of events");
        lblNumEvents.setToolTipText(tt);
        numEventsField.setToolTipText(tt);
        HBox hbNumEvents = new HBox(new Component[]{Box.createHorizontalGlue(), 
            lblNumEvents, numEventsField, Box.createHorizontalGlue()});
          
        
        // The name field appears only while no name is stored; once OK stores any text, even an
        // empty one, later prompts show only the event count.
        if(fPopName == null){
            tt = "Enter the name of the down sampled sub-population";
            FJLabel lblName = new FJLabel("Population name");
            lblName.setToolTipText(tt);
            tfName = new FJTextField();
            tfName.setHorizontalAlignment(SwingConstants.RIGHT);
            tfName.setText(fPopName);
            tfName.setToolTipText("Only letters or numbers are allowed");
            tfName.addKeyListener(new KeyListener() {
                @Override public void keyPressed(KeyEvent e) {}
                @Override
                public void keyReleased(KeyEvent e) {
                    FJTextField ftf = (FJTextField) e.getSource();
                    String t = ftf.getText();
                    // Clearing the field is left alone.
                    if(t.isEmpty()){
                        return;
                    }
                    // keyReleased also sees text that keyTyped never filtered, such as pasted
                    // text, and keeps only letters and digits.
                    String clean = "";
                    for(int i=0;i<t.length();i++){
                        char ch = t.charAt(i);
                        if(Character.isLetterOrDigit(ch)){
                            clean += ch;
                        }
                    }
                    // Leading digits are dropped so the name starts with a letter, e.g. "3rd-Pop"
                    // becomes "rdPop".
                    while(!clean.isEmpty()){
                        if(Character.isLetter(clean.charAt(0))){
                            break;
                        }
                        clean = clean.substring(1);
                    }
                    ftf.setText(clean);
                }
                @Override
                public void keyTyped(KeyEvent e) {
                    char ch = e.getKeyChar();
                    // Consuming the event keeps a typed non-alphanumeric character out of the
                    // field.
                    if(!Character.isLetterOrDigit(ch)){
                        e.consume();                        
                    }
                }
                
            });
            
            SwingUtil.setSizes(new Dimension(150, 23), new Component[]{tfName});
            HBox hbName = new HBox(new Component[]{Box.createHorizontalGlue(), 
                lblName, tfName, Box.createHorizontalGlue()});
            
            params = new Object[]{description, details, hbNumEvents, hbName};
        }else{
            params = new Object[]{description, details, hbNumEvents};
        }
        
        
        // start prompt
        String title = "DownSample Plugin" + " (" + gVersion + ")";
        
        int result = JOptionPane.showConfirmDialog(null,
                params, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, getIcon());
        // Cancel or closing the dialog returns false and leaves both settings unchanged.
        if (result == JOptionPane.OK_OPTION) {
            fNumEvents = numEventsField.getInt();
            if(tfName != null){
                fPopName = tfName.getText();
            }
            return true;
        }
        return false;
    }

    @Override
    public ExportFileTypes useExportFileType() {
        return ExportFileTypes.NONE;
    }

    @Override
    public String getVersion() {
        return gVersion;
    }

}
