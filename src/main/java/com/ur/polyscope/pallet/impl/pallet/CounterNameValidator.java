/*
 * Validates a counter name by combining two checks in an OrValidator: the general variable-name
 * rules from VariableNameCompositeValidator and a check bound to the pallet contribution's current
 * count name. isValid and getMessage both delegate to that one combined strategy, so the error
 * message comes from the same rules that decided validity.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.validators.OrValidator;
import com.ur.polyscope.pallet.impl.validators.VariableNameCompositeValidator;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

class CounterNameValidator implements InputValidator<String> {

    private final ValidationStrategy validator;

    CounterNameValidator(PalletProgramNodeContribution palletProgramNodeContribution, final TextResource textResource, final PalletNamingService palletNamingService) {
        validator = new OrValidator(
                new VariableNameCompositeValidator(
                        textResource, palletNamingService
                ),
                new CurrentCountNameValidator(
                        palletProgramNodeContribution
                )
        );
    }

    @Override
    public boolean isValid(final String value) {
        return validator.isValid(value);
    }

    @Override
    public String getMessage(final String value) {
        return validator.getErrorMessage(value);
    }
}
