// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (TreeStructureException).
package com.ur.urcap.api.domain.program.structure;

public class TreeStructureException extends Exception {
    public TreeStructureException(String message) {
        super(message);
    }
}
