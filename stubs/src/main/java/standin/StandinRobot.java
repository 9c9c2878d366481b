// Part of the stand-in for the host that loads the plug-in: the robot. Its kinematics are the identity: the six joint
// values are the tool pose x, y, z (m), rx, ry, rz (rad), so forward and inverse kinematics are exact.
package standin;

public final class StandinRobot {
    private static double[] joints = new double[6];

    private StandinRobot() {
    }

    /** Where the robot stands (a copy). */
    public static synchronized double[] getJoints() {
        return joints.clone();
    }

    /** Moves the robot at once. */
    public static synchronized void moveTo(double[] newJoints) {
        joints = newJoints.clone();
    }
}
