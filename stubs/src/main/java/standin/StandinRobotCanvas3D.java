// Part of the stand-in for the host that loads the plug-in: the host's 3D view of the robot, here a panel that shows
// the joint values as text.
package standin;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;

public class StandinRobotCanvas3D implements RobotCanvas3D {
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel jointsLabel = new JLabel();

    public StandinRobotCanvas3D() {
        panel.add(jointsLabel, BorderLayout.CENTER);
    }

    @Override
    public void setDebugName(String name) {
        panel.setName(name);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void setVisible(boolean visible) {
        panel.setVisible(visible);
    }

    /** Nothing renders in the background, so the task runs at once. */
    @Override
    public void addQueue(Runnable task) {
        task.run();
    }

    /** The text view draws no robot, so there is nothing to attach. */
    @Override
    public void setRobotAttached(boolean attached) {
    }

    @Override
    public void setJointAngleVector(JointPositionVector jointPositions) {
        jointsLabel.setText(jointPositions == null ? "" : "Joints: " + jointPositions);
    }
}
