// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (CreationContext).
package com.ur.urcap.api.contribution.program;

public interface CreationContext {
}
