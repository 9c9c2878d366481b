package com.ur.polyscope.pallet.impl.actionbefore;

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
 * Service to provide the Action Before node, which the pallet adds when its Action Before option is
 * selected.
 */
public class ActionBeforeNodeService extends AbstractPalletContribution implements SwingProgramNodeService<ActionBeforeProgramNodeContribution, ActionBeforeProgramNodeView> {

    @Override
    public String getId() {
        // Saved programs refer to nodes by this id, so it must stay unchanged.
        return "ActionBeforeNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // The user puts the action's nodes under it; only the pallet creates it.
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).actionBefore();
    }

    @Override
    public ActionBeforeProgramNodeView createView(ViewAPIProvider apiProvider) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new ActionBeforeProgramNodeView(new TextResourceImpl(locale));
    }

    @Override
    public ActionBeforeProgramNodeContribution createNode(ProgramAPIProvider apiProvider, ActionBeforeProgramNodeView view, DataModel model, CreationContext context) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new ActionBeforeProgramNodeContribution(new TextResourceImpl(locale));
    }
}
