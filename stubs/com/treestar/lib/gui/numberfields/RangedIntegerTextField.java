// Stand-in for the host's integer field: getInt keeps the value within min..max.
package com.treestar.lib.gui.numberfields;

import javax.swing.JTextField;

public class RangedIntegerTextField extends JTextField {

    private final int fMin;
    private final int fMax;

    public RangedIntegerTextField(int min, int max) {
        fMin = min;
        fMax = max;
    }

    public void setInt(int value) {
        setText(String.valueOf(value));
    }

    public int getInt() {
        int value;
        try {
            value = Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            value = fMin;
        }
        return Math.max(fMin, Math.min(fMax, value));
    }
}
