/*
 * Bundles the four checks used for variable names: no spaces, the naming service's own waypoint
 * validator, the service's existing-name check, and the 15-character URCap name format.
 */
package com.ur.polyscope.pallet.impl.validators;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.swing.validation.ValidationStrategy;

public class VariableNameCompositeValidator extends ValidationStrategy.Composite {
    public VariableNameCompositeValidator(TextResource textResource, PalletNamingService palletNamingService) {
        super(new ValidationStrategy[]{new NoSpacesValidator(textResource),
                palletNamingService.getWaypointNameValidator(),
                new NamingServiceValidator(palletNamingService),
                new URCapVariableNameValidator(textResource)}
        );
    }

}
