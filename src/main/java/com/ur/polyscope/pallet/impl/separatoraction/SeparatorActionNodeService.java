/*
 * Registers the separator action as a Swing program node that can hold children but that users
 * cannot insert themselves. Title, view and node all get their text in the robot's current locale,
 * and the view and node also get the pallet services inherited from the base contribution.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import com.ur.pallet.common.i18n.impl.TextResourceImpl;
import com.ur.polyscope.pallet.impl.util.AbstractPalletContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class SeparatorActionNodeService extends AbstractPalletContribution implements SwingProgramNodeService<SeparatorActionProgramNodeContribution, SeparatorActionProgramNodeView> {
    
    public String getId() {
        return "SeparatorActionNode";
    }
    
    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }
    
    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).separatorAction();
    }
    
    @Override
    public SeparatorActionProgramNodeView createView(ViewAPIProvider apiProvider) {
        // The view and the node are created through separate calls, so each one reads the locale
        // from its own API provider.
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new SeparatorActionProgramNodeView(apiProvider.getUserInterfaceAPI(), new TextResourceImpl(locale), internalPalletUIService);
    }
    
    @Override
    public SeparatorActionProgramNodeContribution createNode(ProgramAPIProvider apiProvider, SeparatorActionProgramNodeView view, DataModel model, CreationContext context) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        // The node is handed the view created by createView, along with the motion and feature
        // services it needs for teaching and feature updates.
        return new SeparatorActionProgramNodeContribution(new TextResourceImpl(locale), apiProvider.getProgramAPI(), view, model, this.palletMotionService, this.palletFeatureService);
    }
}
