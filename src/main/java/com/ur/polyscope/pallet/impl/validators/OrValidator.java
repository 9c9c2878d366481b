/*
 * Combines two strategies so that a name passes when either one accepts it.
 */
package com.ur.polyscope.pallet.impl.validators;

import com.ur.swing.validation.ValidationStrategy;

public class OrValidator implements ValidationStrategy {

	private final ValidationStrategy val1;
	private final ValidationStrategy val2;

	public OrValidator(ValidationStrategy val1, ValidationStrategy val2) {
		this.val1 = val1;
		this.val2 = val2;
	}

	@Override
	public boolean isValid(String uncheckedString) {
		// Short-circuits, so the second strategy is not consulted when the first accepts.
		return val1.isValid(uncheckedString) || val2.isValid(uncheckedString);
	}

	@Override
	public String getErrorMessage(String uncheckedString) {
		// The result only fails when both reject, and then only the first strategy's message is
		// shown.
		return val1.getErrorMessage(uncheckedString);
	}
}
