/*
 * Defines the program node type that holds the steps run at each pallet position, for PolyScope's
 * Swing program tree. A view and a node contribution are created separately. Both get localized
 * text built from the system locale. They also get pallet services held by
 * AbstractPalletContribution: the view gets the UI service, and the node gets the motion and
 * feature services.
 */
package com.ur.polyscope.pallet.impl.ateachposition;

import com.ur.pallet.common.i18n.impl.TextResourceImpl;
import com.ur.polyscope.pallet.impl.util.AbstractPalletContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class AtEachPositionNodeService extends AbstractPalletContribution implements
        SwingProgramNodeService<AtEachPositionProgramNodeContribution, AtEachPositionProgramNodeView> {

    @Override
    public String getId() {
        // The type id returned here must stay stable, since it is what identifies this node type.
        return "AtEachPositionNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // The node may hold child nodes, but users cannot add it from the insert menu, so only
        // other code creates it.
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        // A new TextResourceImpl is built for each call, so the title follows whatever locale is
        // passed in.
        return new TextResourceImpl(locale).atEachItem();
    }

    @Override
    public AtEachPositionProgramNodeView createView(ViewAPIProvider apiProvider) {
        SystemAPI systemAPI = apiProvider.getSystemAPI();
        Locale locale = systemAPI.getSystemSettings().getLocalization().getLocale();
        return new AtEachPositionProgramNodeView(apiProvider.getUserInterfaceAPI(), new TextResourceImpl(locale), internalPalletUIService);
    }

    @Override
    public AtEachPositionProgramNodeContribution createNode(ProgramAPIProvider apiProvider, AtEachPositionProgramNodeView view, DataModel model, CreationContext context) {
        Locale locale = apiProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        // The node reads the locale through the ProgramAPIProvider rather than reusing the view's
        // text resource.
        return new AtEachPositionProgramNodeContribution(apiProvider, new TextResourceImpl(locale), view, model, palletMotionService, palletFeatureService);
    }
}
