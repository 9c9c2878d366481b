package com.ur.polyscope.pallet.impl.generated;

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
 * Service to provide the Generated Movements node, which the At Each Item wizard creates.
 */
public class GenerateMovementNodeService extends AbstractPalletContribution implements SwingProgramNodeService<GeneratedMovementNodeContribution, GeneratedMovementProgramNodeView> {

    @Override
    public String getId() {
        // Saved programs refer to nodes by this id, so it must stay unchanged.
        return "GeneratedMovementNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // The wizard adds its move nodes and the tool action folder under it; users cannot insert
        // it themselves.
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).generatedMovements();
    }

    @Override
    public GeneratedMovementProgramNodeView createView(ViewAPIProvider apiProvider) {
        return new GeneratedMovementProgramNodeView();
    }

    @Override
    public GeneratedMovementNodeContribution createNode(ProgramAPIProvider apiProvider, GeneratedMovementProgramNodeView view, DataModel model, CreationContext context) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new GeneratedMovementNodeContribution(apiProvider.getProgramAPI(), new TextResourceImpl(locale));
    }
}
