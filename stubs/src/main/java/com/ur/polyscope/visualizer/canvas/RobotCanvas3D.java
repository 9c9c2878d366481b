// Part of the stand-in for the host that loads the plug-in: the host's 3D view of the robot.
package com.ur.polyscope.visualizer.canvas;

import javax.swing.JComponent;

import com.ur.monitor.model.JointPositionVector;

public interface RobotCanvas3D {

    void setDebugName(String name);

    JComponent getComponent();

    void setVisible(boolean visible);

    /** Runs the task on the canvas's render queue. */
    void addQueue(Runnable task);

    void setRobotAttached(boolean attached);

    void setJointAngleVector(JointPositionVector jointPositions);
}
