/*
 * Builds and refreshes the Swing editor for one pallet position node, and wires its buttons to
 * that node's contribution. buildUI lays out a help text, a left column with rename, delete and
 * set-position buttons, a right column with a 3D robot view (or a "?" placeholder) above a
 * move-here button, and a bottom pattern illustration. It stores the widgets that updateUI later
 * changes, so buildUI must run before updateUI. Every action fetches the contribution from the
 * ContributionProvider at click time, so it always acts on the current node state rather than a
 * copy taken at build time.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.PatternIconResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.validators.OrValidator;
import com.ur.polyscope.pallet.impl.validators.VariableNameCompositeValidator;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.FormBuilder;
import com.ur.swing.SwingFormBuilder;
import com.ur.swing.WidgetFactory;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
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
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class PositionProgramNodeView implements SwingProgramNodeView<PositionProgramNodeContribution> {

    /**
     * 200x180 size shared by the 3D canvas, its card panel and the placeholder label; its width
     * (200) also fixes the widths of the move button and the whole right column.
     */
    private static final Dimension ROBOT_3D_IMAGE_SIZE = new Dimension(200,180);
    /**
     * Light grey used both for the 3-pixel frame around the robot image and for the 1-pixel
     * divider under the top half.
     */
    private static final Color BETWEEN_CARD_COLOR = new Color(230, 230, 230);

    private final UserInterfaceAPI userInterfaceAPI;
    private final WidgetFactory widgetFactory;
    private final TextResource textResource;
    private final PalletNamingService palletNamingService;
    private InternalPalletUIService palletUIService;

    /**
     * These widgets are assigned in buildUI and stay null until then; updateUI dereferences them
     * without checks.
     */
    private RobotCanvas3D robotCanvas3D;
    private ProgramVisualization programVisualizer;
    private ImagePlaceHolder undefinedGraphics;
    private JLabel positionNameLabel;
    private JButton deletePositionButton;
    private JLabel illustration;
    private JButton moveRobotHereButton;
    private JButton setPositionButton;

    PositionProgramNodeView(final UserInterfaceAPI userInterfaceAPI,
                            final TextResource textResource,
                            final InternalPalletUIService palletUIService,
                            final PalletNamingService palletNamingService) {
        this.userInterfaceAPI = userInterfaceAPI;
        this.textResource = textResource;
        // The widget factory is taken from the UI service once, so palletUIService must be
        // non-null here.
        this.widgetFactory = palletUIService.getWidgetFactory();
        this.palletUIService = palletUIService;
        this.palletNamingService = palletNamingService;
    }

    @Override
    public void buildUI(final JPanel panel, final ContributionProvider<PositionProgramNodeContribution> contributionProvider) {

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final SwingFormBuilder formBuilder = new SwingFormBuilder(widgetFactory);

        final JPanel helpPanel = new JPanel();
        // Fixed 680x60 so the help band keeps its height in the vertical BoxLayout instead of
        // stretching.
        final Dimension helpPanelSize = new Dimension(680, 60);
        helpPanel.setMaximumSize(helpPanelSize);
        helpPanel.setMinimumSize(helpPanelSize);
        helpPanel.setPreferredSize(helpPanelSize);
        final JLabel helpText = new JLabel(textResource.positionTeachHelp());
        helpPanel.add(helpText);
        panel.add(helpPanel);

        // Two equal-height rows: the controls and 3D view on top, the pattern illustration below.
        final JPanel contentPanel = new JPanel(new GridLayout(2,1));

        // The action is created before the button, and bind is called after it, because the text
        // picker is attached to the created button component.
        final RenamePositionAction renamePositionAction = new RenamePositionAction(contributionProvider);
        final JButton renamePositionButton = widgetFactory.createButton(renamePositionAction);
        renamePositionButton.setIcon(PalletImageResource.rename());
        renamePositionButton.setName("rename.PositionProgramNodeView");
        renamePositionAction.bind(renamePositionButton);

        positionNameLabel = new JLabel();

        // Whether this button is shown is decided on every updateUI call, not here.
        deletePositionButton = widgetFactory.createButton(new DeletePositionAction(contributionProvider));
        deletePositionButton.setIcon(PalletImageResource.delete());

        // One form row: rename button, the name label spanning three columns, then the delete
        // button.
        final JPanel renamePanel = formBuilder.component(renamePositionButton)
                .component(positionNameLabel, FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .component(deletePositionButton)
                .getRow();
        setPositionButton = widgetFactory.createButton(new SetPositionAction(contributionProvider));
        final JPanel leftSide = formBuilder.component(renamePanel).end()
                .end()
                .component(setPositionButton, FormBuilder.PanelConstraints.BUTTON_ROW)
                .end()
                .end()
                .getPanel();

        final Dimension moveButtonSize = new Dimension(ROBOT_3D_IMAGE_SIZE.width, 40);
        moveRobotHereButton = new JButton(textResource.moveHere());
        // Joint positions are read from the contribution on each click, so the latest taught
        // position is used; they are converted to the URCap joint type before the move request.
        // updateUI keeps this button disabled while the position is undefined.
        moveRobotHereButton.addActionListener(actionEvent -> {
            final JointPositionVector actualJointPositions = contributionProvider.get().getActualJointPositions();
            userInterfaceAPI.getUserInteraction().getRobotMovement().requestUserToMoveRobot(
                    TypeConversion.getURCapJPV(actualJointPositions), new RobotMovementCallback(){
                        // Completion of the move is not acted on; nothing in the view changes
                        // afterwards.
                        @Override
                        public void onComplete(final MovementCompleteEvent movementCompleteEvent) {
                            //Do nothing
                        }
                    }
            );
        });

        moveRobotHereButton.setMaximumSize(moveButtonSize);
        moveRobotHereButton.setMinimumSize(moveButtonSize);
        moveRobotHereButton.setPreferredSize(moveButtonSize);

        final int moveButtonPanelWidth = ROBOT_3D_IMAGE_SIZE.width;
        final JPanel moveButtonPanel = new JPanel();
        moveButtonPanel.setLayout(new BorderLayout());
        // WEST keeps the button at its preferred 200x40 size on the left instead of stretching to
        // fill the panel.
        moveButtonPanel.add(moveRobotHereButton, BorderLayout.WEST);

        moveButtonPanel.setMaximumSize(new Dimension(moveButtonPanelWidth, 40));
        moveButtonPanel.setMinimumSize(new Dimension(moveButtonPanelWidth, 40));
        moveButtonPanel.setPreferredSize(new Dimension(moveButtonPanelWidth, 40));

        //Create 3D view of robot showing move position
        robotCanvas3D = palletUIService.createRobotCanvas3d();
        robotCanvas3D.setDebugName("Pallet Position Node 3D Canvas");
        programVisualizer = palletUIService.createProgramVisualization(robotCanvas3D);
        // The canvas starts cleared and hidden; it is only shown once updateUI receives defined
        // joint positions.
        programVisualizer.clearVisualization();
        robotCanvas3D.setVisible(false);
        robotCanvas3D.getComponent().setPreferredSize(ROBOT_3D_IMAGE_SIZE);
        robotCanvas3D.getComponent().setMaximumSize(ROBOT_3D_IMAGE_SIZE);

        // CardLayout stacks the placeholder card and the canvas card in the same 200x180 slot;
        // updateUI switches between them by toggling each card's visibility.
        final JPanel imagePlaceholder = new JPanel(new CardLayout());
        imagePlaceholder.setBorder(BorderFactory.createLineBorder(BETWEEN_CARD_COLOR, 3));

        imagePlaceholder.setPreferredSize(ROBOT_3D_IMAGE_SIZE);
        imagePlaceholder.setMaximumSize(ROBOT_3D_IMAGE_SIZE);
        undefinedGraphics = new ImagePlaceHolder();
        imagePlaceholder.add(undefinedGraphics);
        imagePlaceholder.add(robotCanvas3D.getComponent());

        final JPanel posePanel = new JPanel();
        posePanel.setLayout(new BorderLayout());
        posePanel.add(imagePlaceholder, BorderLayout.CENTER);


        //Holds 3D robot view and button panel
        final JPanel rightSide = new JPanel(new BorderLayout(10,10));
        // 10 pixels of padding above and below; together with the 10-pixel BorderLayout gaps this
        // fits the image and the 40-pixel button into the fixed 250 height.
        rightSide.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
        rightSide.setMaximumSize(new Dimension(moveButtonPanelWidth, 250));
        rightSide.setMinimumSize(new Dimension(moveButtonPanelWidth, 250));
        rightSide.setPreferredSize(new Dimension(moveButtonPanelWidth, 250));
        rightSide.add(posePanel, BorderLayout.CENTER);
        rightSide.add(moveButtonPanel, BorderLayout.SOUTH);

        //Top part of content panel
        final JPanel middle = new JPanel();
        middle.setLayout(new BoxLayout(middle, BoxLayout.X_AXIS));
        // Halves are sized from the panel's size at the moment buildUI runs; for example, an
        // 800x600 panel gives a top half of 800x300.
        middle.setPreferredSize(new Dimension(panel.getWidth(), panel.getHeight()/2));
        middle.setMaximumSize(new Dimension(panel.getWidth(), panel.getHeight()/2));
        middle.setMinimumSize(new Dimension(panel.getWidth(), panel.getHeight()/2));
        // 75-pixel margins on both outer edges and a 30-pixel gap between the left and right
        // columns.
        middle.add(Box.createHorizontalStrut(75));
        middle.add(leftSide);
        middle.add(Box.createHorizontalStrut(30));
        middle.add(rightSide);
        middle.add(Box.createHorizontalStrut(75));
        middle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, BETWEEN_CARD_COLOR));
        contentPanel.add(middle);

        //Bottom part of content panel
        final JPanel bottom = new JPanel();
        bottom.setPreferredSize(new Dimension(panel.getWidth(), panel.getHeight()/2));
        bottom.setMaximumSize(new Dimension(panel.getWidth(), panel.getHeight()/2));
        bottom.setMinimumSize(new Dimension(panel.getWidth(), panel.getHeight()/2));
        illustration = new JLabel();
        illustration.setBorder( new EmptyBorder(15,0,0,0));
        bottom.add(illustration);
        contentPanel.add(bottom);


        panel.add(contentPanel);

    }

    /**
     * Refreshes the view for a node: name label, set-button text, delete visibility, 3D pose or
     * placeholder, move-button state and pattern illustration. A null or undefined joint vector
     * counts as undefined: the placeholder is shown, the canvas hidden and the move button
     * disabled.
     */
    void updateUI(final JointPositionVector actualJointPositions, final String positionName,
            final PatternType patternType, final int positionIndex) {
        positionNameLabel.setText(positionName);
        // The set-button label is built from the position name through the text resource.
        setPositionButton.setText(textResource.setItem(positionName));
        // Deleting is offered only for IRREGULAR patterns; every other pattern type hides the
        // button.
        deletePositionButton.setVisible(patternType == PatternType.IRREGULAR);
        final boolean undefined = actualJointPositions == null || actualJointPositions.isUndefined();
        if (!undefined) {
            robotCanvas3D.setVisible(true);
            // Canvas changes are queued through addQueue rather than applied directly on this
            // call; the queued task attaches the robot, applies the joint angles and clears any
            // program visualization so only the pose is drawn.
            robotCanvas3D.addQueue(() -> {
                robotCanvas3D.setRobotAttached(true);
                robotCanvas3D.setJointAngleVector(actualJointPositions);
                programVisualizer.clearVisualization();
            });
        }
        // For example, undefined = true shows the "?" card, hides the canvas and disables the move
        // button; false does the reverse.
        undefinedGraphics.setVisible(undefined);
        robotCanvas3D.setVisible(!undefined);
        moveRobotHereButton.setEnabled(!undefined);

        //Show illustration
        final ImageIcon imageIcon = PatternIconResource.getPatternImageIcon(patternType, positionIndex);
        illustration.setIcon(imageIcon);
    }

    /**
     * Placeholder shown instead of the 3D robot view while the position is undefined.
     */
    private static class ImagePlaceHolder extends JLabel {
        /**
         * Bold 20-point font for the large "?" drawn in place of the robot.
         */
        final Font tempFont = new Font("Verdana", Font.BOLD, 20);

        ImagePlaceHolder() {
            initComponent();
        }

        private void initComponent() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setPreferredSize(PositionProgramNodeView.ROBOT_3D_IMAGE_SIZE);
            setMaximumSize(PositionProgramNodeView.ROBOT_3D_IMAGE_SIZE);
            setAlignmentX(Component.LEFT_ALIGNMENT);
            setText("?");
            setFont(tempFont);
        }
    }

    /**
     * Accepts a string only when it equals the contribution's current name, read at check time; it
     * is combined with the variable-name validator in the rename action's OrValidator.
     */
    private static class CurrentNameValidator implements ValidationStrategy {
        private final ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        CurrentNameValidator(final ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            this.contributionProvider = contributionProvider;
        }

        @Override
        public boolean isValid(final String uncheckedString) {
            // uncheckedString must be non-null here; a null current name makes the check fail.
            return uncheckedString.equals(contributionProvider.get().getName());
        }

        @Override
        public String getErrorMessage(final String uncheckedString) {
            // Returns an empty message, so this validator adds no error text of its own.
            return "";
        }
    }

    /**
     * Non-static so it can use the enclosing view's textResource and palletNamingService when
     * building its validator.
     */
    private class RenamePositionAction extends AbstractActionDefinition {
        private final transient ContributionProvider<PositionProgramNodeContribution> contributionProvider;
        private final transient ValidationStrategy validator;

        RenamePositionAction(final ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            this.contributionProvider = contributionProvider;
            this.validator = new OrValidator(new VariableNameCompositeValidator(textResource, palletNamingService),
                    new CurrentNameValidator(contributionProvider));
        }

        void bind(final JComponent component) {
            // The holder reads and writes the name on the contribution on every call, so the
            // picker never works from a stale cached name.
            final TextHolder textHolder = new TextHolder() {
                @Override
                public String getText() {
                    return contributionProvider.get().getName();
                }

                @Override
                public void setText(final String text) {
                    contributionProvider.get().setName(text);
                }
            };
            TextFieldUtils.bindTextPicker(component, textHolder, validator);
        }

        @Override
        public void actionPerformed(final ActionEvent actionEvent) {

        }
    }

    /**
     * Static because it needs nothing from the enclosing view beyond the provider it is given.
     */
    private static class DeletePositionAction extends AbstractActionDefinition {
        private final transient ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        DeletePositionAction(final ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            this.contributionProvider = contributionProvider;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Removes the node's position through the contribution; the button calling this is
            // only visible for IRREGULAR patterns.
            contributionProvider.get().deletePosition();
        }

    }

    /**
     * Non-static so it can reach the enclosing view's userInterfaceAPI when clicked.
     */
    private class SetPositionAction extends AbstractActionDefinition {
        private final transient ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        SetPositionAction(final ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            this.contributionProvider = contributionProvider;
            initAction();
        }

        private void initAction() {
            // Marks this as the primary action and gives it an internal name through the action's
            // property keys.
            putValue("Function", ActionDefinition.Function.PRIMARY);
            putValue("InternalName", "PositionProgramNodeView.setPosition");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Opens the user-defined robot position dialog; only when the user confirms is the
            // chosen pose and its joint positions stored on the contribution.
            userInterfaceAPI.getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
                @Override
                public void onOk(final Pose pose, final JointPositions jointPositions) {
                    contributionProvider.get().setPosition(pose, jointPositions);
                }
            });
        }
    }
}
