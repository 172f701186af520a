// Stand-in for the host's text field.
package com.treestar.lib.gui.text;

import javax.swing.JTextField;

public class FJTextField extends JTextField {
}
