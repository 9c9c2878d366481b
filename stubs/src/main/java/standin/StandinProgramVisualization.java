// Part of the stand-in for the host that loads the plug-in: the host's drawing of the program in the 3D view. The text
// view draws no program, so there is nothing to clear.
package standin;

import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;

public class StandinProgramVisualization implements ProgramVisualization {

    @Override
    public void clearVisualization() {
    }
}
