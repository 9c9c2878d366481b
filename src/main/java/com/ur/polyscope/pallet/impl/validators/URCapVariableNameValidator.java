/*
 * Checks that a name is 1 to 15 characters long, starts with an ASCII letter and continues with
 * letters, digits or underscores; a null name returns false.
 */
package com.ur.polyscope.pallet.impl.validators;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.swing.validation.ValidationStrategy;

import java.util.regex.Pattern;

public class URCapVariableNameValidator implements ValidationStrategy {
	private final TextResource textResource;
	private static final int MAX_VARIBLE_NAME_LENGTH = 15;
	/**
	 * The quantifier is {0,14}, so with the leading letter a name is at most 15 characters:
	 * "pallet_1" passes, "1pallet" fails.
	 */
	private final Pattern legalName = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]{0," + (MAX_VARIBLE_NAME_LENGTH - 1) + "}");
	public URCapVariableNameValidator(TextResource textResource) {
		this.textResource = textResource;
	}

	@Override
	public boolean isValid(String uncheckedString) {
		return (uncheckedString != null) && legalName.matcher(uncheckedString).matches();
	}

	@Override
	public String getErrorMessage(String uncheckedString) {
		// Names rejected only for length also get this text.
		return textResource.invalidCharacters();
	}
}
