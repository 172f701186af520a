// Stand-in for the host's results of a plug-in run.
package com.treestar.lib.core;

public class ExternalAlgorithmResults {

    private String fErrorMessage;

    public void setErrorMessage(String errorMessage) {
        fErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return fErrorMessage;
    }
}
