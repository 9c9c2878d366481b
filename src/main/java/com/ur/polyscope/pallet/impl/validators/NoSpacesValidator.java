/*
 * Rejects names that contain a space and reports the localized spaces-not-allowed text.
 */
package com.ur.polyscope.pallet.impl.validators;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.swing.validation.ValidationStrategy;

public class NoSpacesValidator implements ValidationStrategy {

	private TextResource textResource;

	public NoSpacesValidator(TextResource textResource) {
		this.textResource = textResource;
	}

	@Override
	public boolean isValid(String uncheckedString) {
		// Only the plain space character counts, so a tab passes; the input must be non-null.
		return !uncheckedString.contains(" ");
	}

	@Override
	public String getErrorMessage(String uncheckedString) {
		return textResource.spacesNotAllowed();
	}
}
