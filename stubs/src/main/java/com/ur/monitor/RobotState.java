// Part of the stand-in for the host that loads the plug-in: the host's view of the robot's latest state.
package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;

import standin.StandinRobot;

public class RobotState {

    /** Where the robot stands. */
    public final JointPositionVector jointPosition;

    private RobotState(JointPositionVector jointPosition) {
        this.jointPosition = jointPosition;
    }

    public static RobotState getLatestRobotState() {
        return new RobotState(new JointPositionVector(StandinRobot.getJoints()));
    }
}
