/*
 * Defines the wizard steps in the order SHOW_INFO, MOVE_APPROACH, TEACH_APPROACH, MOVE_EXIT,
 * TEACH_EXIT, SHOW_DONE, with LANDING and MANUAL outside that sequence. Each constant carries its
 * navigation button flags, nextState and previousState walk the sequence, and hasGraphics marks
 * the four move and teach steps.
 */
package com.ur.polyscope.pallet.impl.wizard;

/**
 * Various wizard steps and navigation for those wizard steps.
 */
public enum WizardAction {


	SHOW_INFO(false, true, false),
	MOVE_APPROACH(true, true, false),
	TEACH_APPROACH(true, true, false),
	MOVE_EXIT(true, true, false),
	TEACH_EXIT(true, true, false),
	SHOW_DONE(false, false, true),

	// Indicates the selection screen is visible.
	LANDING(false, false, false),

	MANUAL(false, false, false);

	private final NavigationControls navigationControls;

	/**
	 * Arguments are previous, next, finish in that order; for example, SHOW_DONE enables only
	 * finish and SHOW_INFO only next.
	 */
	WizardAction(boolean previousEnabled, boolean nextEnabled, boolean finishEnabled) {
		navigationControls = new NavigationControls(previousEnabled, nextEnabled, finishEnabled);
	}
	public NavigationControls getNavigationControls() { return navigationControls; }

	/**
	 *Determines the next wizard state
	 * @return the next wizard state
	 */
	public WizardAction nextState() {
		switch (this) {
			case SHOW_INFO : return MOVE_APPROACH;
			case MOVE_APPROACH : return TEACH_APPROACH;
			case TEACH_APPROACH : return MOVE_EXIT;
			case MOVE_EXIT : return TEACH_EXIT;
			case TEACH_EXIT : return SHOW_DONE;
			case SHOW_DONE : return LANDING;
		}

		// LANDING and MANUAL have no next step, so callers get null.
		return null;
	}

	public WizardAction previousState() {
		switch (this) {
			case SHOW_INFO : return null;
			case MOVE_APPROACH : return SHOW_INFO;
			case TEACH_APPROACH : return MOVE_APPROACH;
			case MOVE_EXIT : return TEACH_APPROACH;
			case TEACH_EXIT : return MOVE_EXIT;
			case SHOW_DONE : return TEACH_EXIT;
		}

		return null;
	}

	public boolean hasGraphics() {
		switch (this) {
			case MOVE_APPROACH:
			case TEACH_APPROACH:
			case MOVE_EXIT:
			case TEACH_EXIT:
				return true;
		}

		return false;
	}

}
