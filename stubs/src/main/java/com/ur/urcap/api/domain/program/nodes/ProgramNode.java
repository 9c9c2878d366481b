// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ProgramNode).
package com.ur.urcap.api.domain.program.nodes;

public interface ProgramNode {
}
