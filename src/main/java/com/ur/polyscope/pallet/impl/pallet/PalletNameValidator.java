/*
 * Validates a pallet name with the same OrValidator scheme as the counter name: general
 * variable-name rules from VariableNameCompositeValidator combined with CurrentPalletNameValidator
 * bound to the contribution. isValid and getMessage both delegate to that single strategy, so the
 * verdict and the message always come from the same rules.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.validators.OrValidator;
import com.ur.polyscope.pallet.impl.validators.VariableNameCompositeValidator;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

class PalletNameValidator implements InputValidator<String> {
    private final ValidationStrategy validator;

    PalletNameValidator(PalletProgramNodeContribution contribution, final TextResource textResource, final PalletNamingService palletNamingService) {
        validator = new OrValidator(
                new VariableNameCompositeValidator(
                        textResource, palletNamingService
                ),
                new CurrentPalletNameValidator(
                        contribution
                )
        );
    }

    @Override
    public boolean isValid(String value) {
        return validator.isValid(value);
    }

    @Override
    public String getMessage(String value) {
        return validator.getErrorMessage(value);
    }
}
