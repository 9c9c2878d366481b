// Part of the stand-in for the host that loads the plug-in: the host's user interaction: keyboards, teaching a
// position and moving the robot.
package standin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;

/**
 * Without a robot, teaching a position here takes a pose typed into a dialog, or the robot's
 * current pose when there is no screen, and a move ends at once; the host instead has the user
 * move the robot on its own screens.
 */
public class StandinUserInterfaceAPI implements UserInterfaceAPI {
    private static final String[] AXES = {"x (m)", "y (m)", "z (m)", "rx (rad)", "ry (rad)", "rz (rad)"};

    private final KeyboardInputFactory keyboardInputFactory = new KeyboardInputFactory() {
        @Override
        public KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput() {
            return new StandinKeyboardNumberInput<>(text -> {
                int value = Integer.parseInt(text.trim());
                return value > 0 ? value : null;
            });
        }

        @Override
        public KeyboardTextInput createStringKeyboardInput() {
            return new StandinKeyboardTextInput();
        }
    };

    private final RobotMovement robotMovement;

    private final UserInteraction userInteraction = new UserInteraction() {
        @Override
        public RobotMovement getRobotMovement() {
            return robotMovement;
        }

        @Override
        public void getUserDefinedRobotPosition(RobotPositionCallback callback) {
            // With no screen the current pose is taught without asking, where the host always
            // waits for the user to choose.
            if (GraphicsEnvironment.isHeadless()) {
                teach(StandinRobot.getJoints(), callback);
            } else {
                showTeachDialog(callback);
            }
        }

        @Override
        public KeyboardInputFactory getKeyboardInputFactory() {
            return keyboardInputFactory;
        }
    };

    /**
     * "Move here": the robot moves to the joints at once, then the movement is complete and the host returns to the
     * program screen.
     */
    StandinUserInterfaceAPI(Runnable returnToProgram) {
        robotMovement = (jointPositions, callback) -> {
            StandinRobot.moveTo(jointPositions.toArray());
            callback.onComplete(new MovementCompleteEvent() { });
            returnToProgram.run();
        };
    }

    @Override
    public UserInteraction getUserInteraction() {
        return userInteraction;
    }

    /** The robot stands at the tool pose; with identity kinematics the joints are that pose. */
    private static void teach(double[] pose, RobotPositionCallback callback) {
        StandinRobot.moveTo(pose);
        callback.onOk(new StandinPose(pose[0], pose[1], pose[2], pose[3], pose[4], pose[5]),
                JointPositionUtil.toJointPositions(pose));
    }

    /** Six fields for the tool pose, defaulting to where the robot stands. */
    private static void showTeachDialog(RobotPositionCallback callback) {
        JDialog dialog = new JDialog((Window) null, "Teach position", JDialog.ModalityType.APPLICATION_MODAL);
        double[] current = StandinRobot.getJoints();
        JTextField[] fields = new JTextField[AXES.length];
        JPanel grid = new JPanel(new GridLayout(AXES.length, 2));
        for (int i = 0; i < AXES.length; i++) {
            fields[i] = new JTextField(Double.toString(current[i]), 12);
            grid.add(new JLabel(AXES[i]));
            grid.add(fields[i]);
        }
        JLabel error = new JLabel(" ");
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            double[] pose = new double[AXES.length];
            try {
                for (int i = 0; i < AXES.length; i++) {
                    pose[i] = Double.parseDouble(fields[i].getText().trim());
                }
            } catch (NumberFormatException ex) {
                error.setText("Every field needs a number");
                return;
            }
            dialog.dispose();
            teach(pose, callback);
        });
        // Cancel, or closing the window, only disposes the dialog, so the callback never hears of
        // it, while the host calls the callback's onCancel.
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(grid, BorderLayout.NORTH);
        dialog.add(error, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
