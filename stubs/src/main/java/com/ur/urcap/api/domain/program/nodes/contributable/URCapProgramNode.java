// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (URCapProgramNode).
package com.ur.urcap.api.domain.program.nodes.contributable;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

public interface URCapProgramNode extends ProgramNode {
    boolean canGetAs(Class<?> clazz);

    <T> T getAs(Class<T> clazz);
}
