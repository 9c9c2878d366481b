// Part of the stand-in for the host that loads the plug-in: the host's marker for the pallet node's service.
package com.ur.polyscope.urcaps.nodeservices;

public interface PalletProgramNodeService {
}
