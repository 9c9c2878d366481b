/*
 * Immutable set of three flags telling the wizard view whether the previous, next and finish
 * buttons are enabled; each WizardAction constant builds one in its constructor.
 */
package com.ur.polyscope.pallet.impl.wizard;

public class NavigationControls {

	private final boolean previousEnabled;
	private final boolean nextEnabled;
	private final boolean finishEnabled;

	public NavigationControls(final boolean previousEnabled,
			final boolean nextEnabled,
			final boolean finishEnabled) {
		this.previousEnabled = previousEnabled;
		this.nextEnabled = nextEnabled;
		this.finishEnabled = finishEnabled;
	}

	public boolean isPreviousEnabled() {
		return previousEnabled;
	}

	public boolean isNextEnabled() {
		return nextEnabled;
	}

	public boolean isFinishEnabled() {
		return finishEnabled;
	}
}
