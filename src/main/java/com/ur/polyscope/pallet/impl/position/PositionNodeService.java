/*
 * Registers the "PositionNode" program node, which holds no children and cannot be inserted by the
 * user. createView builds its Swing view from localized texts and the inherited pallet UI and
 * naming services. createNode joins that view and the node's data model with the inherited motion
 * and feature services.
 */
package com.ur.polyscope.pallet.impl.position;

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
 * Service to provide the Position node
 */
public class PositionNodeService extends AbstractPalletContribution
        implements SwingProgramNodeService<PositionProgramNodeContribution, PositionProgramNodeView> {

    @Override
    public String getId() {
        // The framework uses this string to identify the node type.
        return "PositionNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration contributionConfiguration) {
        contributionConfiguration.setChildrenAllowed(false);
        // With insertion turned off, the node is absent from the user's node list and only appears
        // when code creates it.
        contributionConfiguration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).item();
    }

    @Override
    public PositionProgramNodeView createView(ViewAPIProvider viewAPIProvider) {
        // The locale comes from the robot's system settings, so the view's texts use the language
        // chosen there.
        Locale locale = viewAPIProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new PositionProgramNodeView(viewAPIProvider.getUserInterfaceAPI(),
                new TextResourceImpl(locale),
                this.internalPalletUIService,
                palletNamingService);
    }

    @Override
    public PositionProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider, PositionProgramNodeView positionProgramNodeView, DataModel dataModel, CreationContext creationContext) {
        // The view passed in is the one createView returned, so node and view are paired one to
        // one.
        return new PositionProgramNodeContribution (programAPIProvider, positionProgramNodeView, dataModel,
                palletMotionService, palletFeatureService);
    }

}
