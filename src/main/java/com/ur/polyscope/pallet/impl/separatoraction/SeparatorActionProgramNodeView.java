/*
 * Builds and drives the Swing screen of a separator action program node: a six-step wizard (info,
 * move/teach approach, move/teach exit, done), plus a landing panel and a manual panel. buildUI
 * must run before any other method, because it creates every component that navigate,
 * updateGraphics, updateReferencePointSelection and the forward-navigation methods later change.
 * Clicks on the navigation, landing and manual buttons are forwarded to the contribution obtained
 * from the provider. Through navigate, the contribution then selects one WizardAction. navigate
 * shows the matching panel via stateToPanelMapping and fills in that step's texts, icons and
 * button wiring. The teach and move-here buttons are shared by several steps, so their listeners
 * are replaced on each step to carry the current waypoint name.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import com.google.common.collect.Maps;
import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.wizard.MoveDefinition;
import com.ur.polyscope.pallet.impl.wizard.MoveHereActionListener;
import com.ur.polyscope.pallet.impl.wizard.NavigationControls;
import com.ur.polyscope.pallet.impl.wizard.SetWaypointCallback;
import com.ur.polyscope.pallet.impl.wizard.WizardAction;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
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
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Optional;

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
import javax.swing.border.LineBorder;

/*
 * The SeparatorActionProgramNodeView creates the layout components and 
 * listens to user interaction on these components.
 */
public class SeparatorActionProgramNodeView implements SwingProgramNodeView<SeparatorActionProgramNodeContribution> {

	/**
	 * Fixed size of the "?" placeholder; its width (220) also sets the width of the teach panel's
	 * right column and its move-button panel.
	 */
	private static final Dimension ROBOT_3D_IMAGE_SIZE = new Dimension(220, 180);
	private static final Color BETWEEN_CARD_COLOR = new Color(230, 230, 230);
	/**
	 * Fixed width and height of each content card, so that switching cards does not resize the
	 * layout.
	 */
	private static final int CONTENT_WIDTH = 675;
	private static final int CONTENT_HEIGHT = 385;
	private static final Dimension CONTENT_PANEL_DIMENSION = new Dimension(CONTENT_WIDTH, CONTENT_HEIGHT);
	/**
	 * Denominator in the step title; navigate passes step indexes 1 to 6, one per wizard step.
	 */
	private static final int TOTAL_WIZARD_STEPS = 6;
	/**
	 * Format for the step header; for example, a title "X" with index 3 gives "<html><h2>X (3 /
	 * 6)</h2></html>", which JLabel renders as HTML.
	 */
	private static final String CONTENT_HEADER = "<html><h2>%s (%d / %d)</h2></html>";

	private final UserInterfaceAPI userInterfaceAPI;
	private final TextResource textResource;
	private final InternalPalletUIService palletUIService;
	/**
	 * Highlight colour with a black border, used for an enabled Next button and for a move-here
	 * button whose robot is not yet at the waypoint; white with a grey border marks the opposite
	 * state.
	 */
	private final Color NEXT_ENABLED = new Color(86, 160, 211); // blue
	private final int buttonHeight = 35;

	/**
	 * Button on the manual panel that moves the robot to the stored separator position; its
	 * enabled state is set from outside through updateReferencePointSelection.
	 */
	private JButton manualMoveToSeparatorButton;
	private JLabel approachIllustration;
	private JLabel actionPointIllustration;
	private JLabel exitIllustration;

	private JPanel navigationPanel;
	private JPanel manualPanel;
	private JButton next;
	private JButton previous;
	private JButton finish;
	private JButton cancel;

	private JPanel infoPanel;
	private JPanel teachPanel;
	private JPanel landingPanel;

	private JLabel teachIllustration;

	private JButton teachWaypointButton;
	private JButton moveRobotToWaypointButton;

	private JLabel contentTitle;
	private JPanel contentTitlePanel;
	private JLabel teachPanelDescription;
	private RobotCanvas3D teachCanvas;
	private ProgramVisualization teachVisualizer;
	/**
	 * Label shown in place of the 3D canvas while no defined joint positions are available.
	 */
	private ImagePlaceHolder undefinedGraphics;
	private JLabel navigationInfo;
	/**
	 * Maps each wizard state to the card it shows; the four move/teach states share teachPanel,
	 * and SHOW_INFO and SHOW_DONE share infoPanel.
	 */
	private Map<WizardAction, JPanel> stateToPanelMapping;

	private JLabel infoDescription;
	/**
	 * Normal size of Finish and Cancel, kept so that navigate can restore Cancel after SHOW_INFO
	 * widens it.
	 */
	private Dimension finishCancelDimension;

	/**
	 * Only stores the services; no components exist until buildUI runs.
	 */
	SeparatorActionProgramNodeView(UserInterfaceAPI userInterfaceAPI, TextResource textResource, InternalPalletUIService palletUIService) {
		this.userInterfaceAPI = userInterfaceAPI;
		this.textResource = textResource;
		this.palletUIService = palletUIService;
	}

	void updateReferencePointSelection(boolean enableMoveButton) {
		manualMoveToSeparatorButton.setEnabled(enableMoveButton);
	}

	/**
	 * Shared settings are reset first (title and navigation visible, Cancel text and size, Finish
	 * shown), so changes made by SHOW_INFO, LANDING or MANUAL do not carry over into the next
	 * state; the switch then applies the per-step texts, icons and button wiring.
	 */
	void navigate(WizardAction wizard, SetWaypointCallback callback, MoveDefinition moveDefinition, boolean palletizing) {
		toggleButtonsEnabled(wizard.getNavigationControls());
		contentTitlePanel.setVisible(true);
		navigationPanel.setVisible(true);
		togglePanelVisibility(wizard);
		cancel.setText(textResource.cancel());
		setDimensions(cancel, finishCancelDimension);
		finish.setVisible(true);

		switch (wizard) {
			case SHOW_INFO:
				// On the first step, Cancel is relabelled as the manual-configuration choice and
				// widened to 250, and Finish is hidden; the next navigate call undoes both.
				setContentTitle(textResource.wizardStepInfo(), 1);
				infoDescription.setText(textResource.separatorWizardDesc());
				cancel.setText(textResource.manualConfiguration());
				setDimensions(cancel, new Dimension(250, buttonHeight));
				finish.setVisible(false);
				break;
			case MOVE_APPROACH:
				// Move steps disable the teach button and wire move-here with a null waypoint name
				// and styling enabled, so its highlight depends on
				// moveDefinition.isAtPosition(null).
				setContentTitle(textResource.moveToSeparatorShort(), 2);
				teachPanelDescription.setText(textResource.wizardSeparator(textResource.approach()));
				teachIllustration.setIcon(PalletImageResource.seperatorReferencePointWizard());
				teachWaypointButton.setEnabled(false);
				setupMoveToWaypointButton(moveDefinition, null, false);
				break;
			case TEACH_APPROACH:
				// Teach steps bind the teach button to the "Approach" waypoint and callback;
				// move-here gets doNotStyleButton true, so it always stays white here.
				setContentTitle(textResource.wizardStepTeachApproach(), 3);
				teachPanelDescription.setText(textResource.separatorApproachDescription());
				teachIllustration.setIcon(PalletImageResource.seperatorApproachWizard());
				this.setupTeachButton("Approach", callback);
				setupMoveToWaypointButton(moveDefinition, "Approach", true);
				break;
			case MOVE_EXIT:
				// Same handling as MOVE_APPROACH, with the exit wording and step index 4.
				setContentTitle(textResource.moveToSeparatorShort(), 4);
				teachPanelDescription.setText(textResource.wizardSeparator(textResource.exit()));
				teachIllustration.setIcon(PalletImageResource.seperatorReferencePointWizard());
				teachWaypointButton.setEnabled(false);
				setupMoveToWaypointButton(moveDefinition, null, false);
				break;
			case TEACH_EXIT:
				// Same handling as TEACH_APPROACH, for the "Exit" waypoint at step 5.
				setContentTitle(textResource.wizardStepTeachExit(), 5);
				teachPanelDescription.setText(textResource.separatorExitDescription());
				teachIllustration.setIcon(PalletImageResource.seperatorExitWizard());
				this.setupTeachButton("Exit", callback);
				setupMoveToWaypointButton(moveDefinition, "Exit", true);
				break;
			case SHOW_DONE:
				setContentTitle(textResource.wizardStepFinished(), 6);
				// The completion text depends on the palletizing flag; the card shown is
				// infoPanel, the same card as SHOW_INFO.
				infoDescription.setText(palletizing ? textResource.separatorWizardCompletedPalletizing() : textResource.separatorWizardCompletedDepalletizing());
				break;
			case LANDING:
				// Landing and manual cards carry their own buttons, so the step title and wizard
				// navigation bar are hidden.
				contentTitlePanel.setVisible(false);
				navigationPanel.setVisible(false);
				break;
			case MANUAL:
				contentTitlePanel.setVisible(false);
				navigationPanel.setVisible(false);
				// The manual card's three illustrations receive their icons only here, not when
				// they are built.
				ImageIcon approachIcon = PalletImageResource.sepratorApproachManual();
				ImageIcon actionIcon = PalletImageResource.seperatorReferencePointManual();
				ImageIcon exitIcon = PalletImageResource.seperatorExitManual();
				approachIllustration.setIcon(approachIcon);
				actionPointIllustration.setIcon(actionIcon);
				exitIllustration.setIcon(exitIcon);
				break;
		}
	}

	/**
	 * Builds the "title (index / 6)" header from CONTENT_HEADER.
	 */
	private void setContentTitle(String title, int index) {
		contentTitle.setText(String.format(CONTENT_HEADER, title, index, TOTAL_WIZARD_STEPS));
	}

	/**
	 * A null or undefined vector shows the "?" placeholder, hides the canvas and disables
	 * move-here. Otherwise, the robot pose update is queued on the canvas through addQueue instead
	 * of being set directly, and the canvas is shown. The queued task attaches the robot, applies
	 * the joint angles and clears any program visualization.
	 */
	void updateGraphics(JointPositionVector jpv) {
		final boolean undefined = jpv == null || jpv.isUndefined();

		if (!undefined) {
            this.teachCanvas.setVisible(true);
            this.teachCanvas.addQueue(() -> {
                this.teachCanvas.setRobotAttached(true);
                this.teachCanvas.setJointAngleVector(jpv);
                this.teachVisualizer.clearVisualization();
            });
		}
		this.undefinedGraphics.setVisible(undefined);
		this.teachCanvas.setVisible(!undefined);
		this.moveRobotToWaypointButton.setEnabled(!undefined);
	}

	/**
	 * Copies the state's NavigationControls onto Previous, Next and Finish; Next is restyled too,
	 * so its colour matches its enabled state.
	 */
	private void toggleButtonsEnabled(NavigationControls navigationControls) {
		previous.setEnabled(navigationControls.isPreviousEnabled());
		next.setEnabled(navigationControls.isNextEnabled());
		styleNextButton(navigationControls.isNextEnabled());
		finish.setEnabled(navigationControls.isFinishEnabled());
	}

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
	 * Shows the mapped card and hides every other value in the map; the identity check matters
	 * because teachPanel appears under four keys and would otherwise be hidden right after being
	 * shown.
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
	 * Landing card: Manual calls the contribution directly, while Redo Wizard first asks for
	 * confirmation and calls wizard() only when OK is clicked.
	 */
	private void createLandingPanel(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		landingPanel = createContentPanel();
		landingPanel.setLayout(new BoxLayout(landingPanel, BoxLayout.Y_AXIS));

		JButton manualButton = new JButton(textResource.manual());
		manualButton.addActionListener(actionEvent -> provider.get().manual());

		JButton wizardButton = new JButton(textResource.redoWizard());
		wizardButton.addActionListener(actionEvent ->
						palletUIService.confirmMessageDialog(getWizardToggleWarningMessage(), new ConfirmationDialogListener() {
							@Override
							public void onOkClicked() {
								provider.get().wizard();
							}
						})
		);

		JLabel landingDescription = new JLabel(textResource.landingDescription());
		setDimensions(landingDescription, new Dimension(CONTENT_WIDTH, 100));
		landingDescription.setBorder(new EmptyBorder(10, 10, 10, 10));
		landingDescription.setAlignmentX(Component.CENTER_ALIGNMENT);

		JPanel buttonPanel = new JPanel();
		setDimensions(buttonPanel, new Dimension(CONTENT_WIDTH, 40));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(manualButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		buttonPanel.add(wizardButton);
		buttonPanel.add(Box.createHorizontalGlue());

		landingPanel.add(landingDescription);
		landingPanel.add(buttonPanel);
	}

	/**
	 * Card for SHOW_INFO and SHOW_DONE; its single label's text is filled in by navigate.
	 */
	private void createInfoPanel() {
		infoPanel = createContentPanel();
		infoDescription = new JLabel();
		setDimensions(infoDescription, new Dimension(CONTENT_WIDTH - 10, 200));
		infoDescription.setBorder(new EmptyBorder(5, 10, 0, 10));
		infoDescription.setVerticalAlignment(JLabel.TOP);
		infoPanel.add(infoDescription, BorderLayout.NORTH);
	}

	/**
	 * Row of three captioned labels (approach, action point, exit) separated by 8-pixel struts;
	 * their fields are assigned here so that navigate can set icons later.
	 */
	private JPanel createIllustrationPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(new EmptyBorder(10, 0, 20, 0));

		approachIllustration = new JLabel();
		actionPointIllustration = new JLabel();
		exitIllustration = new JLabel();

		panel.add(createIllustrationWithCaption(textResource.approach(), approachIllustration));
		panel.add(Box.createHorizontalStrut(8));
		panel.add(createIllustrationWithCaption(textResource.actionPoint(), actionPointIllustration));
		panel.add(Box.createHorizontalStrut(8));
		panel.add(createIllustrationWithCaption(textResource.exit(), exitIllustration));
		return panel;
	}

	/**
	 * Teach card: a description line on top, then a two-column grid with the step illustration on
	 * the left and, on the right, the 3D robot view above the teach and move-here buttons.
	 */
	private void createTeachPanel() {
		teachPanel = createContentPanel();
		teachPanel.setLayout(new BoxLayout(teachPanel, BoxLayout.Y_AXIS));

		// TEXT DESCRIPTION
		teachPanelDescription = new JLabel();
		teachPanelDescription.setAlignmentX(Component.CENTER_ALIGNMENT);
		teachPanelDescription.setHorizontalAlignment(JLabel.CENTER);
		teachPanelDescription.setVerticalAlignment(JLabel.TOP);
		teachPanelDescription.setBorder(new EmptyBorder(0, 10, 0, 10));
		// Width 665 (content width minus 10) leaves room for the 10-pixel side insets inside the
		// card border.
		setDimensions(teachPanelDescription, new Dimension(CONTENT_WIDTH - 10, 50));

		// IMAGE
		JPanel leftSide = new JPanel();
		leftSide.setLayout(new BoxLayout(leftSide, BoxLayout.Y_AXIS));
		// Left column is 340 wide and 325 high (content height minus 60 for the description and
		// title).
		setDimensions(leftSide, new Dimension(340, CONTENT_HEIGHT - 60));

		teachIllustration = new JLabel();
		teachIllustration.setAlignmentX(Component.CENTER_ALIGNMENT);
		setDimensions(teachIllustration, new Dimension(275, 275));
		leftSide.add(Box.createVerticalStrut(40));
		leftSide.add(teachIllustration);

		// BUTTONS
		Dimension buttonSize = new Dimension(220, buttonHeight + 5);

		teachWaypointButton = new JButton(textResource.setItem(textResource.waypoint()));
		teachWaypointButton.setName("SeparatorActionProgramNodeView.setWaypoint");
		setDimensions(teachWaypointButton, buttonSize);
		teachWaypointButton.setAlignmentX(Component.CENTER_ALIGNMENT);

		moveRobotToWaypointButton = new JButton(textResource.moveHere());
		setDimensions(moveRobotToWaypointButton, buttonSize);
		moveRobotToWaypointButton.setAlignmentX(Component.CENTER_ALIGNMENT);

		// ----- Move Buttons Panel -----
		int moveButtonPanelWidth = ROBOT_3D_IMAGE_SIZE.width;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		setDimensions(buttonPanel, new Dimension(moveButtonPanelWidth, 100));
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		buttonPanel.add(teachWaypointButton);
		buttonPanel.add(Box.createVerticalGlue());
		buttonPanel.add(moveRobotToWaypointButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));

		// 3D IMAGE PLACEHOLDER
		teachCanvas = palletUIService.createRobotCanvas3d();
		teachCanvas.setDebugName("Pallet separator 3D Canvas");
		teachVisualizer = palletUIService.createProgramVisualization(teachCanvas);
		teachVisualizer.clearVisualization();
		teachCanvas.setVisible(false);
		Dimension canvasDimension = new Dimension(220, 220);
		teachCanvas.getComponent().setPreferredSize(canvasDimension);
		teachCanvas.getComponent().setMaximumSize(canvasDimension);
		teachCanvas.getComponent().setMinimumSize(canvasDimension);

		// CardLayout stacks the placeholder and the canvas in the same 220 by 220 area;
		// updateGraphics toggles which of the two is visible.
		final JPanel imagePlaceholder = new JPanel(new CardLayout());
		imagePlaceholder.setBorder(BorderFactory.createLineBorder(BETWEEN_CARD_COLOR, 3));
		setDimensions(imagePlaceholder, canvasDimension);
		this.undefinedGraphics = new ImagePlaceHolder();
		imagePlaceholder.add(this.undefinedGraphics);
		imagePlaceholder.add(this.teachCanvas.getComponent());

		// ----- Content right -----
		JPanel rightSide = new JPanel();
		rightSide.setLayout(new BoxLayout(rightSide, BoxLayout.Y_AXIS));
		setDimensions(rightSide, new Dimension(moveButtonPanelWidth, 250));
		rightSide.add(Box.createRigidArea(new Dimension(0, 10)));
		rightSide.add(imagePlaceholder);
		rightSide.add(Box.createVerticalGlue());
		rightSide.add(buttonPanel);
		rightSide.add(Box.createRigidArea(new Dimension(0, 10)));

		// ----- left right content -----
		JPanel contentPanel = new JPanel(new GridLayout(1, 2));
		contentPanel.add(leftSide);
		contentPanel.add(rightSide);

		teachPanel.add(teachPanelDescription);
		teachPanel.add(contentPanel);
	}

	/**
	 * The button is reused by both teach steps, so all old listeners are removed first; without
	 * this, one click would call the callback once for each waypoint bound so far. A click opens
	 * the robot position dialog, and only its OK result is handled: waypointName, pose and joint
	 * positions are passed to the callback.
	 */
	private void setupTeachButton(final String waypointName, final SetWaypointCallback callback) {
		for (ActionListener actionListener : teachWaypointButton.getActionListeners()) {
			teachWaypointButton.removeActionListener(actionListener);
		}
		teachWaypointButton.setEnabled(true);

		teachWaypointButton.addActionListener(event ->
						userInterfaceAPI.getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
							@Override
							public void onOk(Pose pose, JointPositions jointPositions) {
								callback.apply(waypointName, pose, jointPositions);
							}
						})
		);
	}

	/**
	 * Replaces the move-here listener in the same way, with a completion callback that does
	 * nothing. The button is highlighted only when doNotStyleButton is false and moveDefinition
	 * reports that the robot is not at waypointName; in every other case it is white.
	 */
	protected void setupMoveToWaypointButton(MoveDefinition moveDefinition, final String waypointName, boolean doNotStyleButton) {
		for (ActionListener actionListener : moveRobotToWaypointButton.getActionListeners()) {
			moveRobotToWaypointButton.removeActionListener(actionListener);
		}
		moveRobotToWaypointButton.addActionListener(new MoveHereActionListener(userInterfaceAPI, moveDefinition, waypointName, new RobotMovementCallback() {
			@Override
			public void onComplete(MovementCompleteEvent movementCompleteEvent) {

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
	 * Every wizard card gets the same fixed size, centring and rounded 2-pixel border, so the
	 * cards line up when they are swapped.
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(BETWEEN_CARD_COLOR, 2, true));
		setDimensions(panel, CONTENT_PANEL_DIMENSION);
		panel.setAlignmentX(Component.CENTER_ALIGNMENT);
		return panel;
	}

	/**
	 * Fixed 160 by 192 cell, with the illustration in the centre and a 150 by 30 centred caption
	 * below it.
	 */
	private JPanel createIllustrationWithCaption(String caption, JComponent component) {
		JPanel jPanel = new JPanel(new BorderLayout());
		Dimension dimension = new Dimension(160, 192);
		jPanel.setMinimumSize(dimension);
		jPanel.setPreferredSize(dimension);
		jPanel.setMaximumSize(dimension);

		jPanel.add(component, BorderLayout.CENTER);

		JLabel lb = new JLabel(caption);
		lb.setHorizontalAlignment(JLabel.CENTER);
		setDimensions(lb, new Dimension(150, 30));
		jPanel.add(lb, BorderLayout.SOUTH);

		return jPanel;
	}

	@Override
	public void buildUI(JPanel mainPanel, final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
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

		stateToPanelMapping = Maps.newHashMap();
		stateToPanelMapping.put(WizardAction.SHOW_INFO, infoPanel);
		stateToPanelMapping.put(WizardAction.MOVE_APPROACH, teachPanel);
		stateToPanelMapping.put(WizardAction.TEACH_APPROACH, teachPanel);
		stateToPanelMapping.put(WizardAction.MOVE_EXIT, teachPanel);
		stateToPanelMapping.put(WizardAction.TEACH_EXIT, teachPanel);
		stateToPanelMapping.put(WizardAction.SHOW_DONE, infoPanel);
		stateToPanelMapping.put(WizardAction.LANDING, landingPanel);
		stateToPanelMapping.put(WizardAction.MANUAL, manualPanel);

		WizardAction initialState = WizardAction.SHOW_INFO;
		togglePanelVisibility(initialState);
		toggleButtonsEnabled(initialState.getNavigationControls());
	}

	/**
	 * Header row of 675 by 40, with the 450-wide title centred between two glues.
	 */
	private void createContentPanelTitle() {
		contentTitlePanel = new JPanel();
		contentTitlePanel.setLayout(new BoxLayout(contentTitlePanel, BoxLayout.X_AXIS));
		setDimensions(contentTitlePanel, new Dimension(CONTENT_WIDTH, 40));
		contentTitlePanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		contentTitle = new JLabel();
		contentTitle.setHorizontalAlignment(JLabel.CENTER);
		contentTitle.setVerticalAlignment(JLabel.CENTER);
		setDimensions(contentTitle, new Dimension(450, 30));

		contentTitlePanel.add(Box.createHorizontalGlue());
		contentTitlePanel.add(contentTitle);
		contentTitlePanel.add(Box.createHorizontalGlue());
	}

	/**
	 * Navigation bar of 675 by 90: a warning line on top, written by disableForwardNavigation, and
	 * the button row at the bottom.
	 */
	private void createNavigationPanel(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		// NAVIGATION PANEL
		navigationPanel = new JPanel();
		navigationPanel.setLayout(new BorderLayout(10, 0));
		navigationPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		setDimensions(navigationPanel, new Dimension(CONTENT_WIDTH, 90));

		navigationInfo = new JLabel("");
		setDimensions(navigationInfo, new Dimension(CONTENT_WIDTH, 30));
		navigationPanel.add(navigationInfo, BorderLayout.NORTH);

		JPanel navigationButtonsPanel = createNavigationButtonsPanel(provider);
		navigationPanel.add(navigationButtonsPanel, BorderLayout.SOUTH);
	}


	/**
	 * Previous and Finish start disabled, until toggleButtonsEnabled applies a state's controls.
	 * Each button forwards to the matching contribution method, and Cancel goes through a
	 * confirmation dialog first.
	 */
	private JPanel createNavigationButtonsPanel(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		Dimension navButtonDimension = new Dimension(166, buttonHeight);

		previous = new JButton(textResource.previous(), PalletImageResource.buttonBack());
		setDimensions(previous, navButtonDimension);
		previous.setEnabled(false);
		previous.addActionListener(event -> provider.get().previous());

		next = new JButton(textResource.next(), PalletImageResource.buttonForward());
		setDimensions(next, navButtonDimension);
		next.setName("SeparatorActionProgramNodeView.next");
		next.setHorizontalTextPosition(SwingConstants.LEADING);
		next.addActionListener(event -> provider.get().next());

		// 135 by 35, shared by Finish and Cancel and reused by navigate to undo the SHOW_INFO
		// widening.
		finishCancelDimension = new Dimension(135, buttonHeight);

		finish = new JButton(textResource.finish(), PalletImageResource.buttonFinish());
		setDimensions(finish, finishCancelDimension);
		finish.setName("SeparatorActionProgramNodeView.finish");
		finish.setEnabled(false);
		finish.addActionListener(event -> provider.get().finish());

		cancel = new JButton(textResource.cancel());
		setDimensions(cancel, finishCancelDimension);
		cancel.addActionListener(event ->
						palletUIService.confirmMessageDialog(getWizardCancelWarningMessage(), new ConfirmationDialogListener() {
							@Override
							public void onOkClicked() {
								provider.get().cancel();
							}
						})
		);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
		setDimensions(buttonsPanel, new Dimension(CONTENT_WIDTH, 60));
		buttonsPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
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
	 * The manual card keeps JPanel's default FlowLayout. Each child is as wide as the card, so
	 * every child overflows a row and lands on its own line. The height of 525 (385 plus 140) fits
	 * all five rows.
	 */
	private void createManualPanel(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		manualPanel = new JPanel();
		setDimensions(manualPanel, new Dimension(CONTENT_WIDTH, CONTENT_HEIGHT + 140));
		manualPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		JPanel manualTitlePanel = createManualTitlePanel(provider);
		JPanel manualDescriptionPanel = createManualDescriptionPanel();
		JPanel manualMovePanel = createManualMovePanel(provider);
		JPanel illustrationTitlePanel = createTeachTitlePanel();
		JPanel illustrationPanel = createIllustrationPanel();

		manualPanel.add(manualTitlePanel);
		manualPanel.add(manualDescriptionPanel);
		manualPanel.add(manualMovePanel);
		manualPanel.add(illustrationTitlePanel);
		manualPanel.add(illustrationPanel);
	}

	private JPanel createTeachTitlePanel() {
		Dimension teachTitleDimension = new Dimension(CONTENT_WIDTH, 60);
		JPanel teachTitlePanel = new JPanel(new BorderLayout());
		JLabel teachTitle = new JLabel(textResource.separatorSubNodes());
		teachTitlePanel.add(teachTitle, BorderLayout.CENTER);
		teachTitlePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		setDimensions(teachTitlePanel, teachTitleDimension);
		return teachTitlePanel;
	}

	/**
	 * Move-to-separator button next to a 200 by 100 separator-height illustration;
	 * createMoveHereButton must run first because it assigns the button field added here.
	 */
	private JPanel createManualMovePanel(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		JLabel separatorIllustration = new JLabel(PalletImageResource.separatorHeight());
		setDimensions(separatorIllustration, new Dimension(200, 100));

		createMoveHereButton(provider);

		JPanel manualMovePanel = new JPanel();
		manualMovePanel.setLayout(new BoxLayout(manualMovePanel, BoxLayout.X_AXIS));
		manualMovePanel.add(manualMoveToSeparatorButton);
		manualMovePanel.add(separatorIllustration);
		return manualMovePanel;
	}

	/**
	 * On click, an empty separator position returns silently. Otherwise, its actual joint
	 * positions are converted to the URCap type and the user is asked to move the robot there. The
	 * contribution is put into manual mode only when the movement callback reports completion.
	 */
	private void createMoveHereButton(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		manualMoveToSeparatorButton = new JButton(textResource.moveToSeparatorShort());
		manualMoveToSeparatorButton.addActionListener(actionEvent -> {
					Optional<Position> separatorPosition = provider.get().getSeparatorPosition();
					if (!separatorPosition.isPresent()) {
						return;
					}

					JointPositionVector actualJointPositions = separatorPosition.get().getActualJointPositions();
					userInterfaceAPI.getUserInteraction().getRobotMovement().requestUserToMoveRobot(TypeConversion.getURCapJPV(actualJointPositions), new RobotMovementCallback() {
						@Override
						public void onComplete(MovementCompleteEvent movementCompleteEvent) {
							provider.get().setInManualMode(true);
						}
					});
				}
		);
	}

	private JPanel createManualDescriptionPanel() {
		JPanel selectionTitlePanel = new JPanel(new BorderLayout());
		JLabel selectionTitle = new JLabel(textResource.moveToSeparator());
		selectionTitlePanel.add(selectionTitle, BorderLayout.CENTER);
		Dimension selectionTitleDimension = new Dimension(CONTENT_WIDTH, 50);
		setDimensions(selectionTitlePanel, selectionTitleDimension);
		selectionTitlePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		return selectionTitlePanel;
	}

	/**
	 * Manual title row: the description on the left and a wizard icon button on the right. The
	 * button asks for confirmation before switching back to the wizard.
	 */
	private JPanel createManualTitlePanel(final ContributionProvider<SeparatorActionProgramNodeContribution> provider) {
		final Dimension titlePanelDimension = new Dimension(CONTENT_WIDTH, 53);
		final JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
		setDimensions(titlePanel, titlePanelDimension);
		titlePanel.setBorder(new EmptyBorder(10, 0, 0, 0));

		final JLabel title = new JLabel(textResource.separatorDescription());

		final JButton wizardButton = new JButton(PalletImageResource.wizard());
		wizardButton.addActionListener(event ->
						palletUIService.confirmMessageDialog(getWizardToggleWarningMessage(), new ConfirmationDialogListener() {
							@Override
							public void onOkClicked() {
								provider.get().wizard();
							}
						})
		);

		titlePanel.add(title);
		titlePanel.add(Box.createHorizontalGlue());
		titlePanel.add(wizardButton);
		return titlePanel;
	}

	/**
	 * Setting preferred, minimum and maximum to the same size stops BoxLayout from stretching or
	 * shrinking the component.
	 */
	private void setDimensions(final JComponent component, final Dimension dimensions) {
		component.setPreferredSize(dimensions);
		component.setMaximumSize(dimensions);
		component.setMinimumSize(dimensions);
	}

	/**
	 * Confirmation shown before switching from the manual or landing card into the wizard.
	 */
	private ConfirmationMessage getWizardToggleWarningMessage() {
		return new ConfirmationMessage(textResource.warning(), textResource.separatorSwitchToWizardWarning(), textResource.ok(), textResource.cancel());
	}

	/**
	 * Confirmation shown before the wizard's Cancel is carried out.
	 */
	private ConfirmationMessage getWizardCancelWarningMessage() {
		return new ConfirmationMessage(textResource.warning(), textResource.separatorCancelWizardWarning(), textResource.ok(), textResource.cancel());
	}

	/**
	 * An empty message clears both text and icon; any other message is shown with a warning icon.
	 * Next is disabled and restyled grey in both cases.
	 */
	void disableForwardNavigation(String message) {
		navigationInfo.setText(message);
		navigationInfo.setIcon(message.isEmpty() ? null : PalletImageResource.warning());
		next.setEnabled(false);
		styleNextButton(false);

	}

	/**
	 * Clears the warning line and restores an enabled, highlighted Next button.
	 */
	void enableForwardNavigation() {
		navigationInfo.setText("");
		navigationInfo.setIcon(null);
		next.setEnabled(true);
		styleNextButton(true);
	}

	/**
	 * Bold 20-point "?" label, fixed at ROBOT_3D_IMAGE_SIZE, shown in the teach card until a robot
	 * pose can be drawn.
	 */
	private static class ImagePlaceHolder extends JLabel {
		final Font tempFont = new Font("Verdana", Font.BOLD, 20);

		ImagePlaceHolder() {
			initComponent();
		}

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
}
