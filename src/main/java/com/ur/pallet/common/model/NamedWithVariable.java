package com.ur.pallet.common.model;

import com.ur.urcap.api.domain.variable.Variable;

/**
 * A named item whose pose is held in a program variable.
 */
public interface NamedWithVariable extends NamedUUID {

    Variable getVariable();
}
