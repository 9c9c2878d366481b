/*
 * Registers the palletizing program node: it gives the node its id and title, allows child nodes
 * under it, and creates the view and the contribution. createView and createNode each read the
 * robot's locale to build their own TextResourceImpl, and they pass on the UI, naming and feature
 * services held by the parent class. getTitle is localised too, except when the englishProgramming
 * feature toggle is on; then the default locale's text is used.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.lang.featuretoggle.FeatureToggle;
import com.ur.pallet.common.i18n.impl.TextResourceImpl;
import com.ur.polyscope.pallet.impl.util.AbstractPalletContribution;
import com.ur.polyscope.urcaps.nodeservices.PalletProgramNodeService;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class PalletNodeService extends AbstractPalletContribution implements
		SwingProgramNodeService<PalletProgramNodeContribution, PalletProgramNodeView>, PalletProgramNodeService {

	@Override
	public String getId() {
		return "PalletNode";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		// Allowing children lets other program nodes be placed under a pallet node.
		configuration.setChildrenAllowed(true);
	}

	@Override
	public String getTitle(Locale locale) {
		TextResourceImpl textResource = new TextResourceImpl(locale);
		if (FeatureToggle.isActive("englishProgramming"))
			textResource = (TextResourceImpl)textResource.getDefaultLocale();
		return textResource.palletizing();
	}

	@Override
	public PalletProgramNodeView createView(ViewAPIProvider apiProvider) {
		SystemAPI systemAPI = apiProvider.getSystemAPI();
		Locale locale = systemAPI.getSystemSettings().getLocalization().getLocale();
		return new PalletProgramNodeView(new TextResourceImpl(locale), internalPalletUIService);
	}

	@Override
	public PalletProgramNodeContribution createNode(ProgramAPIProvider apiProvider, PalletProgramNodeView view,
			DataModel model, CreationContext context) {
		Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
		return new PalletProgramNodeContribution(apiProvider, new TextResourceImpl(locale), view, model,
				palletNamingService, palletFeatureService);
	}
}
