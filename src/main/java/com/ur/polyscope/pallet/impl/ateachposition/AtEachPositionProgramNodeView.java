/*
 * Builds the Swing editor for an "at each position" pallet node. The editor switches between a
 * landing panel, a manual panel for choosing a pattern and reference position, and a six-step
 * wizard that moves the robot to a reference point and teaches approach and exit waypoints.
 * buildUI creates every panel once and records in stateToPanelMapping which panel each
 * WizardAction shows. The contribution then drives the screen through navigate,
 * updateReferencePointSelection, updateGraphics and the forward-navigation methods, which all rely
 * on fields that buildUI fills, so buildUI must run first. User actions travel back through the
 * ContributionProvider to the contribution, and switching to the wizard, cancelling it and setting
 * the reference point by hand each pass through a confirmation dialog first.
 */
package com.ur.polyscope.pallet.impl.ateachposition;

import com.google.common.collect.Maps;
import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.UpdateChildrenStrategy;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.PatternIconResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.wizard.MoveDefinition;
import com.ur.polyscope.pallet.impl.wizard.MoveHereActionListener;
import com.ur.polyscope.pallet.impl.wizard.NavigationControls;
import com.ur.polyscope.pallet.impl.wizard.SetWaypointCallback;
import com.ur.polyscope.pallet.impl.wizard.WizardAction;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.FormBuilder;
import com.ur.swing.SwingFormBuilder;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningMessage;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Holds only widgets and the services passed in; the node's data lives in the contribution, which
 * calls the package-private methods to push new state in.
 */
public class AtEachPositionProgramNodeView implements SwingProgramNodeView<AtEachPositionProgramNodeContribution> {

    /**
     * Size of the "?" placeholder shown instead of the 3D robot, and the width of the right-hand
     * column and its button panel in the teach panel.
     */
    private static final Dimension ROBOT_3D_IMAGE_SIZE = new Dimension(220, 180);
    /**
     * Light grey used for the rounded border of each content panel and the frame around the 3D
     * canvas.
     */
    private static final Color BETWEEN_CARD_COLOR = new Color(0xE6, 0xE6, 0xE6);
    /**
     * Shared width of the title, navigation and content panels, so they line up when stacked in
     * the main panel's vertical box.
     */
    private static final int CONTENT_WIDTH = 675;
    private static final int CONTENT_HEIGHT = 385;
    /**
     * Fixed size of the landing, info and teach panels built by createContentPanel.
     */
    private static final Dimension CONTENT_PANEL_DIMENSION = new Dimension(CONTENT_WIDTH, CONTENT_HEIGHT);

    /**
     * Denominator of the step counter; navigate passes indices 1 to 6, so the last step reads "(6
     * / 6)".
     */
    private static final int TOTAL_WIZARD_STEPS = 6;

    /**
     * HTML so the JLabel renders the title as a heading. With a title T and index 3, String.format
     * produces "T (3 / 6)".
     */
    private static final String CONTENT_HEADER = "<html><h2>%s (%d / %d)</h2></html>";

    /**
     * Blue fill that marks a button as the suggested next action: the next button, an unreached
     * move button and the manual set button.
     */
    private final Color NEXT_ENABLED = new Color(86, 160, 211);

    private final UserInterfaceAPI userInterfaceAPI;
    /**
     * Card shown in place of the 3D canvas while updateGraphics has no defined joint positions.
     */
    private ImagePlaceHolder undefinedGraphics;
    /**
     * Kept so navigate can give cancel its normal width back after the first wizard step widened
     * it.
     */
    private Dimension finishCancelDimension;
    private JPanel landingPanel;
    private JPanel teachPanel;
    private JPanel infoPanel;
    /**
     * Stored by buildUI because the move-complete callback made in setupMoveToWaypointButton needs
     * it after the build has finished.
     */
    private ContributionProvider<AtEachPositionProgramNodeContribution> provider;

    /**
     * Centered bold "?" label whose minimum, preferred and maximum sizes are all
     * ROBOT_3D_IMAGE_SIZE, so layouts cannot stretch or shrink it.
     */
    public static class ImagePlaceHolder extends JLabel {

        ImagePlaceHolder() {
            initComponent();
        }

        /**
         * Field initializers run before the constructor body, so the font is already set when the
         * constructor calls initComponent.
         */
        final Font tempFont = new Font("Verdana", Font.BOLD, 20);

        private void initComponent() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setPreferredSize(ROBOT_3D_IMAGE_SIZE);
            setMaximumSize(ROBOT_3D_IMAGE_SIZE);
            setMinimumSize(ROBOT_3D_IMAGE_SIZE);
            setAlignmentX(Component.LEFT_ALIGNMENT);
            setText("?");
            setFont(tempFont);
        }
    }

    private final TextResource textResource;
    private final InternalPalletUIService palletUIService;
    /**
     * Common height of the navigation buttons, including the widened cancel button on the first
     * wizard step.
     */
    private final int buttonHeight = 35;
    private JComboBox<Position> positionComboBox;
    private JComboBox<Pattern> patternComboBox;
    private JButton setButton;
    private JButton moveHereButton;
    private JLabel patternLabel;
    private JPanel navigationPanel;
    private JPanel manualPanel;
    private JButton next;
    private JButton previous;
    private JButton finish;
    private JButton cancel;


    private JLabel infoLabel;
    private JPanel infoIllustrationPanel;
    private JButton teachWaypointButton;
    private JButton moveRobotToWaypointButton;
    private JLabel teachIllustration;
    private JLabel contentTitle;
    private JPanel contentTitlePanel;
    private JLabel teachPanelDescription;
    private RobotCanvas3D teachCanvas;
    private ProgramVisualization teachVisualizer;
    private JLabel navigationInfo;

    /**
     * Filled once in buildUI. The four move and teach actions share teachPanel, and the first and
     * last wizard steps share infoPanel.
     */
    private Map<WizardAction, JPanel> stateToPanelMapping;

    /**
     * Only stores collaborators; no widget exists until buildUI runs.
     */
    AtEachPositionProgramNodeView(UserInterfaceAPI userInterfaceAPI, TextResource textResource, InternalPalletUIService palletUIService) {
        this.userInterfaceAPI = userInterfaceAPI;
        this.textResource = textResource;
        this.palletUIService = palletUIService;
    }

    /**
     * Rebuilds both combo boxes from the contribution's lists. An empty pattern list clears both
     * models and returns at once, leaving the buttons and pattern image as they were. A null
     * selection falls back to the first entry, so the map must hold a non-empty position list for
     * the pattern used when no position is given.
     */
    void updateReferencePointSelection(Pattern selectedPattern, Position selectedPosition, List<Pattern> patterns, Map<Pattern, List<Position>> positionsByPattern) {
        if (patterns.isEmpty()) {
            clearComboBoxModels();
            return;
        }
        if (selectedPattern == null) {
            selectedPattern = patterns.get(0);
        }
        setupComboBoxModel(selectedPattern, patterns, patternComboBox);
        List<Position> positionsInPattern = positionsByPattern.get(selectedPattern);
        if (selectedPosition == null) {
            selectedPosition = positionsInPattern.get(0);
        }
        setupComboBoxModel(selectedPosition, positionsInPattern, positionComboBox);

        // Move-here and set both act on the position combo's selection, so they stay disabled
        // while it has none.
        moveHereButton.setEnabled(positionComboBox.getSelectedItem() != null);
        setButton.setEnabled(positionComboBox.getSelectedItem() != null);
        // The pattern image is picked by pattern type and the position's index in its pattern; for
        // example, the third position gives index 2. The grid image is the fallback when either
        // selection is null.
        if (selectedPattern != null && selectedPosition != null) {
            ImageIcon patternImageIcon = PatternIconResource.getPatternImageIcon(selectedPattern.getPatternType(), positionsInPattern.indexOf(selectedPosition));
            patternLabel.setIcon(patternImageIcon);
        } else {
            patternLabel.setIcon(PalletImageResource.grid());
        }
    }

    /**
     * Serves both the pattern and the position combo box. The selection is set on the new model
     * before the model is attached. That way the combo box's action listeners, which call back into
     * the contribution, are not fired by this programmatic selection. The unchecked cast of the
     * Object[] from toArray works because generics are erased and the model only stores the
     * elements. The renderer is set again every time the model is rebuilt.
     */
    private <T> void setupComboBoxModel(T selectedItem, List<? extends T> items, JComboBox<T> comboBox) {
        final T[] array = (T[]) items.toArray();
        final DefaultComboBoxModel<T> itemsModel = new DefaultComboBoxModel<>(array);
        itemsModel.setSelectedItem(selectedItem);
        comboBox.setModel(itemsModel);
        comboBox.setRenderer(new NamedUUIDListCellRenderer());
    }

    /**
     * Fresh empty models leave both combo boxes with nothing selected. The move-here and set
     * buttons and the pattern image are not touched here.
     */
    private void clearComboBoxModels() {
        DefaultComboBoxModel<Pattern> patternModel = new DefaultComboBoxModel<Pattern>();
        patternComboBox.setModel(patternModel);
        DefaultComboBoxModel<Position> positionModel = new DefaultComboBoxModel<Position>();
        positionComboBox.setModel(positionModel);
    }

    /**
     * First resets every widget that a single step changes (title and navigation visibility,
     * cancel text and width, finish visibility, the info illustrations), then lets the switch
     * override them for the step being shown. Without the reset, the wider "manual configuration"
     * cancel button and the hidden finish button from the first step would carry into later steps.
     */
    void navigate(WizardAction wizard, SetWaypointCallback callback, MoveDefinition moveCallback) {
        // Enabled states come from the action's NavigationControls. A later
        // disableForwardNavigation or enableForwardNavigation call overrides the next button
        // again.
        toggleButtonsEnabled(wizard.getNavigationControls());

        contentTitlePanel.setVisible(true);
        navigationPanel.setVisible(true);
        togglePanelVisibility(wizard);

        cancel.setText(textResource.cancel());
        setDimensions(cancel, finishCancelDimension);
        finish.setVisible(true);
        infoIllustrationPanel.setVisible(false);

        switch (wizard) {
            // The first step turns cancel into a wider button that leads to manual configuration,
            // hides finish and shows the approach, action point and exit illustrations.
            case SHOW_INFO:
                setContentTitle(textResource.wizardStepInfo(), 1);
                infoLabel.setText(textResource.wizardDesc());
                cancel.setText(textResource.manualConfiguration());
                setDimensions(cancel, new Dimension(250, buttonHeight));
                finish.setVisible(false);
                infoIllustrationPanel.setVisible(true);
                break;
            // The move steps only reach the reference point, so teaching is disabled. With a null
            // waypoint name and styling allowed, the move button turns blue unless the robot is
            // already there.
            case MOVE_APPROACH:
                setContentTitle(textResource.moveToReferencePointShort(), 2);
                teachPanelDescription.setText(textResource.wizardRefPoint(textResource.approach()));
                teachIllustration.setIcon(PalletImageResource.referencePoint());
                teachWaypointButton.setEnabled(false);
                setupMoveToWaypointButton(moveCallback, null, false);
                break;
            // The name "Approach" is handed unchanged to the teach and move callbacks. Styling is
            // suppressed, so the move button stays white on this step.
            case TEACH_APPROACH:
                setContentTitle(textResource.wizardStepTeachApproach(), 3);
                teachPanelDescription.setText(textResource.approachDescription());
                teachIllustration.setIcon(PalletImageResource.approachLarge());
                setupTeachButton("Approach", callback);
                setupMoveToWaypointButton(moveCallback, "Approach", true);
                break;
            case MOVE_EXIT:
                setContentTitle(textResource.moveToReferencePointShort(), 4);
                teachPanelDescription.setText(textResource.wizardRefPoint(textResource.exit()));
                teachIllustration.setIcon(PalletImageResource.referencePoint());
                teachWaypointButton.setEnabled(false);
                setupMoveToWaypointButton(moveCallback, null, false);
                break;
            case TEACH_EXIT:
                setContentTitle(textResource.wizardStepTeachExit(), 5);
                teachPanelDescription.setText(textResource.exitDescription());
                teachIllustration.setIcon(PalletImageResource.exitLarge());
                setupTeachButton("Exit", callback);
                setupMoveToWaypointButton(moveCallback, "Exit", true);
                break;
            // Reuses infoPanel; the illustrations stay hidden because of the reset above.
            case SHOW_DONE:
                setContentTitle(textResource.wizardStepFinished(), 6);
                infoLabel.setText(textResource.wizardCompleted());
                break;
            // Landing and manual are not wizard steps, so there is no step title or navigation
            // bar.
            case LANDING:
            case MANUAL:
                contentTitlePanel.setVisible(false);
                navigationPanel.setVisible(false);
                break;
        }
    }

    private void setContentTitle(String title, int index) {
        contentTitle.setText(String.format(CONTENT_HEADER, title, index, TOTAL_WIZARD_STEPS));
    }

    /**
     * A null or undefined vector shows the "?" card, hides the canvas and disables the move
     * button. Otherwise the canvas becomes visible and the robot pose update is queued on the
     * canvas with addQueue rather than applied directly. The move button's enabled state is set
     * only here, never in navigate.
     */
    void updateGraphics(JointPositionVector jpv) {
        boolean undefined = jpv == null || jpv.isUndefined();

        if (!undefined) {
            teachCanvas.setVisible(true);
            // Attaches the robot, sets its joint angles and clears any earlier program
            // visualization, so only the robot itself is drawn.
            teachCanvas.addQueue(() -> {
                teachCanvas.setRobotAttached(true);
                teachCanvas.setJointAngleVector(jpv);
                teachVisualizer.clearVisualization();
            });
        }
        undefinedGraphics.setVisible(undefined);
        teachCanvas.setVisible(!undefined);
        moveRobotToWaypointButton.setEnabled(!undefined);
    }

    /**
     * next is styled together with its enabled state so that a disabled next never keeps the blue
     * highlight.
     */
    private void toggleButtonsEnabled(NavigationControls navigationControls) {
        previous.setEnabled(navigationControls.isPreviousEnabled());
        next.setEnabled(navigationControls.isNextEnabled());
        styleNextButton(navigationControls.isNextEnabled());
        finish.setEnabled(navigationControls.isFinishEnabled());
    }

    /**
     * Enabled: blue fill with a thin black border. Disabled: white fill with a thicker light grey
     * border.
     */
    private void styleNextButton(boolean enabled) {
        if (enabled) {
            next.setBackground(NEXT_ENABLED);
            next.setBorder(new LineBorder(Color.BLACK, 1));
        } else {
            next.setBackground(Color.WHITE);
            next.setBorder(new LineBorder(Color.LIGHT_GRAY, 2));
        }
    }


    /**
     * Every action passed in needs an entry in the map, because the lookup result is used without
     * a check. Panels are compared by identity, so a panel shared by several actions is not hidden
     * again. For MOVE_APPROACH, teachPanel is shown, and the info, landing and manual panels are
     * hidden while the other three teachPanel entries are skipped.
     */
    private void togglePanelVisibility(WizardAction wizardAction) {
        JPanel panelToShow = stateToPanelMapping.get(wizardAction);
        panelToShow.setVisible(true);
        for (JPanel panel : stateToPanelMapping.values()) {
            if (panel != panelToShow) {
                panel.setVisible(false);
            }
        }
    }

    /**
     * Manual switches at once, while redo-wizard runs only after the user confirms the warning
     * dialog.
     */
    private void createLandingPanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        landingPanel = createContentPanel();
        landingPanel.setLayout(new BoxLayout(landingPanel, BoxLayout.Y_AXIS));

        JButton manualButton = new JButton(textResource.manual());
        manualButton.setName("AtEachPositionProgramNodeView.manual");
        manualButton.addActionListener(actionEvent -> provider.get().manual());
        JButton wizardButton = new JButton(textResource.redoWizard());
        wizardButton.setName("AtEachPositionProgramNodeView.redoWizard");
        wizardButton.addActionListener(actionEvent -> palletUIService.confirmMessageDialog(getWizardToggleWarningMessage(), new ConfirmationDialogListener() {
            @Override
            public void onOkClicked() {
                provider.get().wizard();
            }
        }));

        JLabel landingDescription = new JLabel(textResource.landingDescription());
        setDimensions(landingDescription, new Dimension(CONTENT_WIDTH, 100));
        landingDescription.setBorder(new EmptyBorder(10, 10, 10, 10));
        landingDescription.setAlignmentX(0.5f);

        JPanel buttonPanel = new JPanel();
        setDimensions(buttonPanel, new Dimension(CONTENT_WIDTH, 40));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(0.5f);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(manualButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
        buttonPanel.add(wizardButton);
        buttonPanel.add(Box.createHorizontalGlue());

        landingPanel.add(landingDescription);
        landingPanel.add(buttonPanel);
    }


    /**
     * infoLabel shows the description on the first step and the completion text on the last.
     * navigate toggles the illustration row, which shows only on the first step.
     */
    private void createInfoPanel() {
        infoPanel = createContentPanel();
        infoLabel = new JLabel();
        setDimensions(infoLabel, new Dimension(CONTENT_WIDTH - 10, 170));
        infoLabel.setBorder(new EmptyBorder(5, 10, 0, 10));
        infoLabel.setVerticalAlignment(SwingConstants.TOP);
        infoPanel.add(infoLabel, BorderLayout.NORTH);

        infoIllustrationPanel = createIllustrationPanel();
        infoIllustrationPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
        infoPanel.add(infoIllustrationPanel, BorderLayout.CENTER);
    }

    /**
     * Builds a new panel on every call, because the info panel and the manual panel each need
     * their own copy and a Swing component can have only one parent.
     */
    private JPanel createIllustrationPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setBorder(new EmptyBorder(10, 0, 20, 0));
        JLabel approachIllustration = new JLabel();
        JLabel actionPointIllustration = new JLabel();
        JLabel exitIllustration = new JLabel();
        ImageIcon approachIcon = PalletImageResource.approach();
        ImageIcon actionIcon = PalletImageResource.actionPoint();
        ImageIcon exitIcon = PalletImageResource.exit();
        approachIllustration.setIcon(approachIcon);
        actionPointIllustration.setIcon(actionIcon);
        exitIllustration.setIcon(exitIcon);
        panel.add(createIllustrationWithCaption(textResource.approach(), approachIllustration));
        panel.add(Box.createHorizontalStrut(8));
        panel.add(createIllustrationWithCaption(textResource.actionPoint(), actionPointIllustration));
        panel.add(Box.createHorizontalStrut(8));
        panel.add(createIllustrationWithCaption(textResource.exit(), exitIllustration));
        return panel;
    }

    /**
     * The description sits on top. Below it, a two-column grid holds the step illustration on the
     * left, and on the right the 3D canvas frame above the teach and move buttons.
     */
    private void createTeachPanel() {
        teachPanel = createContentPanel();
        teachPanel.setLayout(new BoxLayout(teachPanel, BoxLayout.Y_AXIS));
        teachPanelDescription = new JLabel();
        teachPanelDescription.setAlignmentX(0.5f);
        teachPanelDescription.setHorizontalAlignment(SwingConstants.CENTER);
        teachPanelDescription.setVerticalAlignment(SwingConstants.TOP);
        teachPanelDescription.setBorder(new EmptyBorder(5, 10, 0, 10));
        setDimensions(teachPanelDescription, new Dimension(CONTENT_WIDTH - 10, 50));

        JPanel leftSide = new JPanel();
        leftSide.setLayout(new BoxLayout(leftSide, BoxLayout.Y_AXIS));
        setDimensions(leftSide, new Dimension(340, 325));

        teachIllustration = new JLabel();
        teachIllustration.setAlignmentX(0.5f);
        setDimensions(teachIllustration, new Dimension(275, 275));
        leftSide.add(Box.createVerticalStrut(40));
        leftSide.add(teachIllustration);

        Dimension buttonSize = new Dimension(220, 40);
        // Created without a listener; setupTeachButton attaches one for each teach step, and the
        // move steps only disable the button.
        teachWaypointButton = new JButton(textResource.setItem(textResource.waypoint()));
        teachWaypointButton.setName("AtEachPositionProgramNodeView.setWaypoint");
        setDimensions(teachWaypointButton, buttonSize);
        teachWaypointButton.setAlignmentX(0.5f);
        moveRobotToWaypointButton = new JButton(textResource.moveHere());
        moveRobotToWaypointButton.setName("AtEachPositionProgramNodeView.moveToWaypoint");
        setDimensions(moveRobotToWaypointButton, buttonSize);
        moveRobotToWaypointButton.setAlignmentX(0.5f);
        int moveButtonPanelWidth = ROBOT_3D_IMAGE_SIZE.width;
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        setDimensions(buttonPanel, new Dimension(moveButtonPanelWidth, 100));
        buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        buttonPanel.add(teachWaypointButton);
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(moveRobotToWaypointButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));

        // The canvas comes from the pallet UI service and the visualizer is bound to it. The
        // canvas starts hidden until updateGraphics receives a defined joint vector.
        teachCanvas = palletUIService.createRobotCanvas3d();
        teachCanvas.setDebugName("Pallet Teach 3D Canvas");
        teachVisualizer = palletUIService.createProgramVisualization(teachCanvas);
        teachVisualizer.clearVisualization();
        teachCanvas.setVisible(false);
        Dimension canvasDimension = new Dimension(220, 220);
        teachCanvas.getComponent().setPreferredSize(canvasDimension);
        teachCanvas.getComponent().setMaximumSize(canvasDimension);
        teachCanvas.getComponent().setMinimumSize(canvasDimension);

        // Stacks the "?" placeholder and the canvas in the same fixed 220 by 220 area;
        // updateGraphics decides which of the two is visible.
        JPanel imagePlaceholder = new JPanel(new CardLayout());
        imagePlaceholder.setBorder(BorderFactory.createLineBorder(BETWEEN_CARD_COLOR, 3));
        setDimensions(imagePlaceholder, canvasDimension);
        undefinedGraphics = new ImagePlaceHolder();
        imagePlaceholder.add(undefinedGraphics);
        imagePlaceholder.add(teachCanvas.getComponent());


        JPanel rightSide = new JPanel();
        rightSide.setLayout(new BoxLayout(rightSide, BoxLayout.Y_AXIS));
        setDimensions(rightSide, new Dimension(moveButtonPanelWidth, 250));
        rightSide.add(Box.createRigidArea(new Dimension(0, 10)));
        rightSide.add(imagePlaceholder);
        rightSide.add(Box.createVerticalGlue());
        rightSide.add(buttonPanel);
        rightSide.add(Box.createRigidArea(new Dimension(0, 10)));

        // GridLayout(1, 2) gives the illustration column and the robot column equal widths.
        JPanel contentPanel = new JPanel(new GridLayout(1, 2));
        contentPanel.add(leftSide);
        contentPanel.add(rightSide);

        teachPanel.add(teachPanelDescription);
        teachPanel.add(contentPanel);
    }

    /**
     * Earlier listeners are removed first, because navigate runs this on every teach step.
     * Otherwise one click would also run the callbacks from earlier steps, for example teaching
     * "Approach" while on the exit step.
     */
    private void setupTeachButton(String waypointName, SetWaypointCallback callback) {
        for (ActionListener actionListener : teachWaypointButton.getActionListeners()) {
            teachWaypointButton.removeActionListener(actionListener);
        }
        teachWaypointButton.setEnabled(true);
        // Asks the user to define a robot position. Only the OK path reports back, passing the
        // waypoint name with the chosen pose and joint positions.
        teachWaypointButton.addActionListener(event -> userInterfaceAPI.getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
            @Override
            public void onOk(Pose pose, JointPositions jointPositions) {
                callback.apply(waypointName, pose, jointPositions);
            }
        }));
    }

    /**
     * Replaces the previous listener in the same way as setupTeachButton. When the movement
     * completes, the contribution reopens the view. Highlighting: a teach step (doNotStyleButton
     * true) or a robot already at the target gives white; otherwise blue, such as on a move step
     * with the robot still away. Enabled state is left to updateGraphics.
     */
    private void setupMoveToWaypointButton(MoveDefinition moveDefinition, String waypointName, boolean doNotStyleButton) {
        for (ActionListener actionListener : moveRobotToWaypointButton.getActionListeners()) {
            moveRobotToWaypointButton.removeActionListener(actionListener);
        }

        moveRobotToWaypointButton.addActionListener(new MoveHereActionListener(userInterfaceAPI, moveDefinition, waypointName, new RobotMovementCallback() {
            @Override
            public void onComplete(MovementCompleteEvent movementCompleteEvent) {
                provider.get().openView();
            }
        }));

        if (doNotStyleButton || moveDefinition.isAtPosition(waypointName)) {
            moveRobotToWaypointButton.setBackground(Color.WHITE);
            moveRobotToWaypointButton.setBorder(new LineBorder(Color.LIGHT_GRAY, 2));
        } else {
            moveRobotToWaypointButton.setBackground(NEXT_ENABLED);
            moveRobotToWaypointButton.setBorder(new LineBorder(Color.BLACK, 1));
        }
    }

    /**
     * Default JPanel pinned to CONTENT_PANEL_DIMENSION with a rounded grey border, centered in the
     * vertical box. Each caller sets its own layout as needed.
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new LineBorder(BETWEEN_CARD_COLOR, 2, true));
        setDimensions(panel, CONTENT_PANEL_DIMENSION);
        panel.setAlignmentX(.5f);
        return panel;
    }

    /**
     * Fixed 160 by 192 cell with the image in the center and a 150 by 30 centered caption under
     * it. Three cells plus two 8-pixel struts make the 496-pixel illustration row.
     */
    private JPanel createIllustrationWithCaption(String caption, JComponent component) {
        JPanel jPanel = new JPanel(new BorderLayout());
        Dimension dimension = new Dimension(160, 192);
        jPanel.setMinimumSize(dimension);
        jPanel.setPreferredSize(dimension);
        jPanel.setMaximumSize(dimension);
        jPanel.add(component, BorderLayout.CENTER);
        JLabel lb = new JLabel(caption);
        lb.setHorizontalAlignment(SwingConstants.CENTER);
        setDimensions(lb, new Dimension(150, 30));
        jPanel.add(lb, BorderLayout.SOUTH);
        return jPanel;
    }

    /**
     * Creates every panel before adding any, then stacks them all in one vertical box and controls
     * which one shows through visibility alone. The glue pushes the navigation bar to the bottom.
     * finishCancelDimension and the widgets that navigate and the update methods use exist only
     * after this runs.
     */
    @Override
    public void buildUI(JPanel mainPanel, final ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        this.provider = provider;
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        createContentPanelTitle();
        createNavigationPanel(provider);
        createInfoPanel();
        createTeachPanel();
        createManualPanel(provider);
        createLandingPanel(provider);

        mainPanel.add(contentTitlePanel);
        mainPanel.add(infoPanel);
        mainPanel.add(teachPanel);
        mainPanel.add(manualPanel);
        mainPanel.add(landingPanel);
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(navigationPanel);

        // The six wizard steps plus landing and manual: every action that navigate and
        // togglePanelVisibility accept.
        stateToPanelMapping = Maps.newHashMap();
        stateToPanelMapping.put(WizardAction.SHOW_INFO, infoPanel);
        stateToPanelMapping.put(WizardAction.MOVE_APPROACH, teachPanel);
        stateToPanelMapping.put(WizardAction.TEACH_APPROACH, teachPanel);
        stateToPanelMapping.put(WizardAction.MOVE_EXIT, teachPanel);
        stateToPanelMapping.put(WizardAction.TEACH_EXIT, teachPanel);
        stateToPanelMapping.put(WizardAction.SHOW_DONE, infoPanel);

        stateToPanelMapping.put(WizardAction.LANDING, landingPanel);
        stateToPanelMapping.put(WizardAction.MANUAL, manualPanel);

        // Starts on the info step with its navigation controls, but navigate is not called, so the
        // step title and info text stay empty until the contribution calls navigate.
        WizardAction initialState = WizardAction.SHOW_INFO;
        togglePanelVisibility(initialState);
        toggleButtonsEnabled(initialState.getNavigationControls());
    }

    /**
     * Glue on both sides centers the title label, which is 225 pixels narrower than the bar.
     */
    private void createContentPanelTitle() {
        contentTitlePanel = new JPanel();
        contentTitlePanel.setLayout(new BoxLayout(contentTitlePanel, BoxLayout.X_AXIS));
        setDimensions(contentTitlePanel, new Dimension(CONTENT_WIDTH, 40));
        contentTitlePanel.setAlignmentX(0.5f);
        contentTitle = new JLabel();
        contentTitle.setHorizontalAlignment(SwingConstants.CENTER);
        contentTitle.setVerticalAlignment(SwingConstants.CENTER);
        setDimensions(contentTitle, new Dimension(CONTENT_WIDTH - 225, 30));
        contentTitlePanel.add(Box.createHorizontalGlue());
        contentTitlePanel.add(contentTitle);
        contentTitlePanel.add(Box.createHorizontalGlue());
    }

    /**
     * The upper label shows the warning text from disableForwardNavigation; the buttons sit below
     * it.
     */
    private void createNavigationPanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        navigationPanel = new JPanel();
        navigationPanel.setLayout(new BorderLayout(10, 0));
        navigationPanel.setAlignmentX(0.5f);
        setDimensions(navigationPanel, new Dimension(CONTENT_WIDTH, 90));
        navigationInfo = new JLabel("");
        setDimensions(navigationInfo, new Dimension(CONTENT_WIDTH, 30));
        navigationPanel.add(navigationInfo, BorderLayout.NORTH);
        JPanel navigationButtonsPanel = createNavigationButtonsPanel(provider);
        navigationPanel.add(navigationButtonsPanel, BorderLayout.SOUTH);
    }

    /**
     * previous and finish start disabled. next is restyled when buildUI applies the initial
     * controls, and cancel acts only after confirmation.
     */
    private JPanel createNavigationButtonsPanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        final Dimension navButtonDimension = new Dimension(180, buttonHeight);
        previous = new JButton(textResource.previous(), PalletImageResource.buttonBack());
        setDimensions(previous, navButtonDimension);
        previous.setName("AtEachPositionProgramNodeView.previous");
        previous.setEnabled(false);
        previous.addActionListener(event -> provider.get().previous());
        next = new JButton(textResource.next(), PalletImageResource.buttonForward());
        setDimensions(next, navButtonDimension);
        next.setName("AtEachPositionProgramNodeView.next");
        next.setHorizontalTextPosition(SwingConstants.LEFT);
        next.addActionListener(event -> provider.get().next());
        // Assigned here so that navigate can later give cancel its normal width back.
        finishCancelDimension = new Dimension(135, buttonHeight);
        finish = new JButton(textResource.finish(), PalletImageResource.buttonFinish());
        setDimensions(finish, finishCancelDimension);
        finish.setName("AtEachPositionProgramNodeView.finish");
        finish.setEnabled(false);
        finish.addActionListener(event -> provider.get().finish());
        cancel = new JButton(textResource.cancel());
        setDimensions(cancel, finishCancelDimension);
        setDimensions(cancel, finishCancelDimension);
        cancel.setName("AtEachPositionProgramNodeView.cancel");
        cancel.addActionListener(event -> {
            palletUIService.confirmMessageDialog(getWizardCancelWarningMessage(), new ConfirmationDialogListener() {
                @Override
                public void onOkClicked() {
                    provider.get().cancel();
                }
            });
        });

        final JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        setDimensions(buttonsPanel, new Dimension(CONTENT_WIDTH, 60));
        buttonsPanel.setAlignmentY(0.5f);
        buttonsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        buttonsPanel.add(previous);
        buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonsPanel.add(next);
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(finish);
        buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonsPanel.add(cancel);
        return buttonsPanel;
    }

    /**
     * Every child except the illustration row is CONTENT_WIDTH wide, so the panel's default flow
     * layout puts each one on its own row. The illustration row is a separate copy from the one in
     * the info panel.
     */
    private void createManualPanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        manualPanel = new JPanel();
        setDimensions(manualPanel, new Dimension(CONTENT_WIDTH, 525));
        manualPanel.setAlignmentX(0.5f);

        JPanel titlePanel = createTitlePanel(provider);
        JPanel referencePointTitlePanel = createReferencePointTitlePanel();
        JPanel referencePointPanel = createReferencePointPanel(provider);
        JPanel teachTitlePanel = createTeachTitlePanel();
        JPanel teachIllustrationPanel = createIllustrationPanel();

        manualPanel.add(titlePanel);
        manualPanel.add(referencePointTitlePanel);
        manualPanel.add(referencePointPanel);
        manualPanel.add(teachTitlePanel);
        manualPanel.add(teachIllustrationPanel);
    }

    private JPanel createTeachTitlePanel() {
        Dimension teachTitleDimension = new Dimension(CONTENT_WIDTH, 60);
        JPanel teachTitlePanel = new JPanel(new BorderLayout());
        JLabel teachTitle = new JLabel(textResource.atEachSubNodes());
        teachTitlePanel.add(teachTitle, BorderLayout.CENTER);
        teachTitlePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        setDimensions(teachTitlePanel, teachTitleDimension);
        return teachTitlePanel;
    }

    /**
     * The left side is a form with the pattern and position combo boxes and the set button. The
     * right side shows the pattern image for the current selection with a move-here button beneath
     * it.
     */
    private JPanel createReferencePointPanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        JPanel patternPanel = new JPanel();
        setDimensions(patternPanel, new Dimension(190, 135));
        patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.Y_AXIS));

        patternLabel = new JLabel(PalletImageResource.irregular());
        setDimensions(patternLabel, new Dimension(185, 100));
        patternPanel.add(patternLabel);

        moveHereButton = new JButton(textResource.moveHere());
        setDimensions(moveHereButton, new Dimension(185, 30));
        // Does nothing while no position is selected. Otherwise the stored joint positions are
        // converted to the URCap type and the user is asked to move the robot there. On completion
        // the contribution is put in manual mode.
        moveHereButton.addActionListener(actionEvent -> {
            Position selectedPosition = (Position) positionComboBox.getSelectedItem();
            if (selectedPosition != null) {
                JointPositionVector actualJointPositions = selectedPosition.getActualJointPositions();
                final RobotMovement robotMovement = userInterfaceAPI.getUserInteraction().getRobotMovement();
                robotMovement.requestUserToMoveRobot(TypeConversion.getURCapJPV(actualJointPositions), new RobotMovementCallback() {
                    @Override
                    public void onComplete(MovementCompleteEvent movementCompleteEvent) {
                        provider.get().setInManualMode(true);
                    }
                });
            }
        });
        JPanel moveHereButtonPanel = new JPanel();
        moveHereButtonPanel.setLayout(new BoxLayout(moveHereButtonPanel, BoxLayout.X_AXIS));
        setDimensions(moveHereButtonPanel, new Dimension(210, 40));
        moveHereButtonPanel.setAlignmentX(.0f);
        moveHereButtonPanel.add(Box.createHorizontalGlue());
        moveHereButtonPanel.add(moveHereButton);
        moveHereButtonPanel.add(Box.createHorizontalGlue());

        patternPanel.add(Box.createVerticalStrut(2));
        patternPanel.add(moveHereButtonPanel);

        final Dimension comboBoxDimension = new Dimension(225, 32);
        patternComboBox = new JComboBox<Pattern>();
        setDimensions(patternComboBox, comboBoxDimension);
        // Reports a user's pattern choice to the contribution, which is expected to answer through
        // updateReferencePointSelection with that pattern's positions.
        patternComboBox.addActionListener(e -> {
            provider.get().patternSelected((Pattern) patternComboBox.getSelectedItem());
        });
        positionComboBox = new JComboBox<Position>();
        setDimensions(positionComboBox, comboBoxDimension);
        positionComboBox.setName("AtEachPositionProgramNodeView.positions");
        // Sends the current pattern together with the position, so the contribution gets both
        // selections in one call.
        positionComboBox.addActionListener(e -> provider.get().positionSelected((Pattern) patternComboBox.getSelectedItem(), (Position) positionComboBox.getSelectedItem()));
        JPanel buttonPanel = createButtonPanel(provider);
        SwingFormBuilder formBuilder = new SwingFormBuilder(palletUIService.getWidgetFactory());
        // Two label rows, one for the pattern and one for the reference point, each with its combo
        // box, then the set button spanning three columns.
        JPanel selectPanel = formBuilder
                .label(textResource.pattern())
                .component(patternComboBox, FormBuilder.PanelConstraints.SPAN_1_COLUMN).spacer().end()
                .label(textResource.referencePoint())
                .component(positionComboBox, FormBuilder.PanelConstraints.SPAN_1_COLUMN).spacer().end(2)
                .component(buttonPanel, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end()
                .getPanel();
        setDimensions(selectPanel, new Dimension(450, 150));
        JPanel selectionPanel = new JPanel(new BorderLayout());
        Dimension referencePointPanelDimensionsAdvanced = new Dimension(CONTENT_WIDTH, 150);
        setDimensions(selectionPanel, referencePointPanelDimensionsAdvanced);
        selectionPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        selectionPanel.add(selectPanel, BorderLayout.CENTER);
        selectionPanel.add(patternPanel, BorderLayout.EAST);

        return selectionPanel;
    }

    /**
     * Set applies the selected position and pattern with FORCE_UPDATE, but only after the user
     * confirms the manual-set warning. The selections are read when OK is clicked, not when set is
     * pressed.
     */
    private JPanel createButtonPanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {

        setButton = new JButton(textResource.set());
        setButton.setName("AtEachPositionProgramNodeView.setPosition");
        setButton.setBackground(NEXT_ENABLED);
        setButton.addActionListener(e -> {
            palletUIService.confirmMessageDialog(getManualResetWarningMessage(), new ConfirmationDialogListener() {
                @Override
                public void onOkClicked() {
                    provider.get().setFeatureToBasePosition((Position) positionComboBox.getSelectedItem(),
                            (Pattern) patternComboBox.getSelectedItem(), UpdateChildrenStrategy.FORCE_UPDATE, true);
                }
            });
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.add(setButton);
        buttonPanel.add(Box.createGlue());
        return buttonPanel;
    }

    /**
     * Heading above the pattern and reference point selectors, with 10 pixels of top padding.
     */
    private JPanel createReferencePointTitlePanel() {
        JPanel selectionTitlePanel = new JPanel(new BorderLayout());
        JLabel selectionTitle = new JLabel(textResource.atEachReferencePoint());
        selectionTitlePanel.add(selectionTitle, BorderLayout.CENTER);
        Dimension selectionTitleDimension = new Dimension(CONTENT_WIDTH, 47);
        setDimensions(selectionTitlePanel, selectionTitleDimension);
        selectionTitlePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        return selectionTitlePanel;
    }

    /**
     * Heading of the manual panel, with a wizard button on the right that uses the same
     * confirmation as redo-wizard on the landing panel.
     */
    private JPanel createTitlePanel(ContributionProvider<AtEachPositionProgramNodeContribution> provider) {
        Dimension titlePanelDimension = new Dimension(CONTENT_WIDTH, 50);

        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        setDimensions(titlePanel, titlePanelDimension);
        titlePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        JLabel title = new JLabel(textResource.atEachItemDescription());
        JButton wizardButton = new JButton(PalletImageResource.wizard());
        wizardButton.setName("AtEachPositionProgramNodeView.wizard");
        wizardButton.addActionListener(event -> palletUIService.confirmMessageDialog(getWizardToggleWarningMessage(), new ConfirmationDialogListener() {
            @Override
            public void onOkClicked() {
                provider.get().wizard();
            }
        }));
        titlePanel.add(title);
        titlePanel.add(Box.createHorizontalGlue());
        titlePanel.add(wizardButton);
        return titlePanel;
    }

    /**
     * Setting minimum, preferred and maximum to the same value fixes the size, because BoxLayout
     * otherwise stretches a component toward its maximum.
     */
    private void setDimensions(JComponent component, Dimension dimensions) {
        component.setPreferredSize(dimensions);
        component.setMaximumSize(dimensions);
        component.setMinimumSize(dimensions);
    }

    /**
     * Warning with only an OK button telling the user that the robot is not at the reference point
     * and pointing to the move-to-reference-point action.
     */
    void showPopup() {
        palletUIService.warningMessageDialog(getWarningMessage(), new OkDialogListener());
    }

    private WarningMessage getWarningMessage() {
        return new WarningMessage(textResource.robotNotAtReferencePoint(), textResource.useMoveToReferencePoint());
    }

    /**
     * Each message is built new on every call from the current text resources, with OK and cancel
     * labels.
     */
    private ConfirmationMessage getWizardToggleWarningMessage() {
        return new ConfirmationMessage(textResource.warning(), textResource.switchToWizardWarning(), textResource.ok(), textResource.cancel());
    }

    private ConfirmationMessage getWizardCancelWarningMessage() {
        return new ConfirmationMessage(textResource.warning(), textResource.cancelWizardWarning(), textResource.ok(), textResource.cancel());
    }

    private ConfirmationMessage getManualResetWarningMessage() {
        return new ConfirmationMessage(textResource.warning(), textResource.manualSetWarning(), textResource.ok(), textResource.cancel());
    }

    /**
     * An empty message clears the text and shows no icon, yet next still becomes disabled. A
     * non-empty message also shows the warning icon.
     */
    void disableForwardNavigation(String message) {
        navigationInfo.setText(message);
        navigationInfo.setIcon(message.isEmpty() ? null : PalletImageResource.warning());
        next.setEnabled(false);
        styleNextButton(false);
    }

    /**
     * Clears the warning text and icon and turns next back on with its highlight. A later navigate
     * call sets next again from its NavigationControls.
     */
    void enableForwardNavigation() {
        navigationInfo.setText("");
        navigationInfo.setIcon(null);
        next.setEnabled(true);
        styleNextButton(true);
    }
}
