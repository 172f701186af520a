// Stand-in for the host's XML element: settings and queries as attributes of a JDOM element.
package com.treestar.lib.xml;

import org.jdom2.Element;

public class SElement extends Element {

    public SElement(String name) {
        super(name);
    }

    public void setInt(String name, int value) {
        setAttribute(name, String.valueOf(value));
    }

    public int getInt(String name, int defaultValue) {
        String value = getAttributeValue(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public void setString(String name, String value) {
        setAttribute(name, value);
    }

    /** The attribute's value, or "" when the element has none. */
    public String getString(String name) {
        return getAttributeValue(name, "");
    }
}
