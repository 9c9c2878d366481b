package com.ur.polyscope.pallet.impl.actionafter;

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
 * Service to provide the Action After node, which the pallet adds when its Action After option is
 * selected.
 */
public class ActionAfterNodeService extends AbstractPalletContribution implements SwingProgramNodeService<ActionAfterProgramNodeContribution, ActionAfterProgramNodeView> {

    @Override
    public String getId() {
        // Saved programs refer to nodes by this id, so it must stay unchanged.
        return "ActionAfterNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // The user puts the action's nodes under it; only the pallet creates it.
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).actionAfter();
    }

    @Override
    public ActionAfterProgramNodeView createView(ViewAPIProvider apiProvider) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new ActionAfterProgramNodeView(new TextResourceImpl(locale));
    }

    @Override
    public ActionAfterProgramNodeContribution createNode(ProgramAPIProvider apiProvider, ActionAfterProgramNodeView view, DataModel model, CreationContext context) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new ActionAfterProgramNodeContribution(new TextResourceImpl(locale));
    }
}
