package com.ur.polyscope.pallet.impl.service;

import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningMessage;

/**
 * User interface services the host hands to the pallet plug-in: widgets, the 3D robot view and
 * message dialogs.
 */
public interface InternalPalletUIService {

    WidgetFactory getWidgetFactory();

    RobotCanvas3D createRobotCanvas3d();

    ProgramVisualization createProgramVisualization(RobotCanvas3D robotCanvas3D);

    /**
     * Asks the user to confirm; the listener is told when the user chooses OK.
     */
    void confirmMessageDialog(ConfirmationMessage message, ConfirmationDialogListener listener);

    /**
     * Shows a warning; the listener is told when the user closes it.
     */
    void warningMessageDialog(WarningMessage message, OkDialogListener listener);
}
