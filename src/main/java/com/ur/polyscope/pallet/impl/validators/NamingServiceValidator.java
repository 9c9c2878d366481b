/*
 * Adapts the pallet naming service to the validation strategy interface: validity comes from its
 * waypoint-name check, and the error text is always the service's variable-already-exists message,
 * whatever the input.
 */
package com.ur.polyscope.pallet.impl.validators;

import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.swing.validation.ValidationStrategy;

public class NamingServiceValidator implements ValidationStrategy {

	private final PalletNamingService palletNamingService;

	public NamingServiceValidator(PalletNamingService palletNamingService) {
		this.palletNamingService = palletNamingService;
    }

    @Override
    public boolean isValid(String uncheckedString) {
        return palletNamingService.isWaypointNameValid(uncheckedString);
    }

	@Override
	public String getErrorMessage(String uncheckedString) {
		return palletNamingService.getVariableAlreadyExistsMessage();
	}
}
