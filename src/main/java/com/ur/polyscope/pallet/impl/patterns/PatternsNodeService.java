package com.ur.polyscope.pallet.impl.patterns;

import com.ur.pallet.common.i18n.impl.TextResourceImpl;
import com.ur.polyscope.pallet.impl.util.AbstractPalletContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

/**
 * Service to provide the Patterns node, the first sub node of a pallet.
 */
public class PatternsNodeService extends AbstractPalletContribution implements SwingProgramNodeService<PatternsProgramNodeContribution, PatternsProgramNodeView> {

    @Override
    public String getId() {
        // Saved programs refer to nodes by this id, so it must stay unchanged.
        return "PatternsNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // It holds the Pattern nodes and the separator position, and only the pallet creates it.
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).patterns();
    }

    @Override
    public PatternsProgramNodeView createView(ViewAPIProvider apiProvider) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new PatternsProgramNodeView(new TextResourceImpl(locale));
    }

    @Override
    public PatternsProgramNodeContribution createNode(ProgramAPIProvider apiProvider, PatternsProgramNodeView view, DataModel model, CreationContext context) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new PatternsProgramNodeContribution(apiProvider, new TextResourceImpl(locale), view);
    }
}
