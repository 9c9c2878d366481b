package com.ur.polyscope.pallet.impl.pallet;

import com.ur.swing.validation.ValidationStrategy;

/**
 * Accepts the counter's current name, so confirming the unchanged name in the keyboard passes
 * even though a variable of that name exists.
 */
class CurrentCountNameValidator implements ValidationStrategy {

    private final PalletProgramNodeContribution contribution;

    CurrentCountNameValidator(PalletProgramNodeContribution contribution) {
        this.contribution = contribution;
    }

    @Override
    public boolean isValid(String uncheckedString) {
        return contribution.getCountingVariableName().equals(uncheckedString);
    }

    @Override
    public String getErrorMessage(String uncheckedString) {
        // This check provides no message of its own.
        return "";
    }
}
