// Part of the stand-in for the host that loads the plug-in: the user interface services the host hands to the pallet
// plug-in.
package standin;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningMessage;

/** Headless, a confirmation is answered OK at once and a warning is only recorded. */
public class StandinInternalPalletUIService implements InternalPalletUIService {
    private static String lastWarning;

    private final WidgetFactory widgetFactory = new StandinWidgetFactory();

    /** The message of the last warning shown; null when none was. */
    public static String getLastWarning() {
        return lastWarning;
    }

    @Override
    public WidgetFactory getWidgetFactory() {
        return widgetFactory;
    }

    @Override
    public RobotCanvas3D createRobotCanvas3d() {
        return new StandinRobotCanvas3D();
    }

    @Override
    public ProgramVisualization createProgramVisualization(RobotCanvas3D robotCanvas3D) {
        return new StandinProgramVisualization();
    }

    @Override
    public void confirmMessageDialog(ConfirmationMessage message, ConfirmationDialogListener listener) {
        if (GraphicsEnvironment.isHeadless()) {
            listener.onOkClicked();
            return;
        }
        Object[] options = {message.getOkText(), message.getCancelText()};
        int choice = JOptionPane.showOptionDialog(null, message.getMessage(), message.getTitle(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        if (choice == 0) {
            listener.onOkClicked();
        }
    }

    @Override
    public void warningMessageDialog(WarningMessage message, OkDialogListener listener) {
        lastWarning = message.getMessage();
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(null, message.getMessage(), message.getTitle(), JOptionPane.WARNING_MESSAGE);
        }
    }
}
