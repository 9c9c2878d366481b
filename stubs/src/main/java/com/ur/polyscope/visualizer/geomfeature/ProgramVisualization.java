// Part of the stand-in for the host that loads the plug-in: the host's drawing of the program in the 3D view.
package com.ur.polyscope.visualizer.geomfeature;

public interface ProgramVisualization {

    void clearVisualization();
}
