// Part of the stand-in for the host that loads the plug-in: the host's marker for nodes its program visitors skip.
package com.ur.polyscope.program.nodes;

public interface NonVisitable {
}
