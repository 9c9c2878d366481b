/*
 * Registers the pattern program node with the URCap framework by giving its id, title and
 * configuration, and by building a view and a contribution for each node. Both are localized with
 * the system's current locale. The view receives internalPalletUIService and the contribution
 * receives palletNamingService, fields inherited from AbstractPalletContribution.
 */
package com.ur.polyscope.pallet.impl.pattern;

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

public class PatternNodeService extends AbstractPalletContribution implements SwingProgramNodeService
<PatternProgramNodeContribution, PatternProgramNodeView> {

    @Override
    public String getId() {
        return "PatternNode";
    }

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // Other program nodes may be nested under this node, but the user cannot insert it
        // directly from the program's insert list.
        configuration.setChildrenAllowed(true);
        configuration.setUserInsertable(false);
    }

    @Override
    public String getTitle(Locale locale) {
        return new TextResourceImpl(locale).pattern();
    }

    @Override
    public PatternProgramNodeView createView(ViewAPIProvider apiProvider) {
        SystemAPI systemAPI = apiProvider.getSystemAPI();
        Locale locale = systemAPI.getSystemSettings().getLocalization().getLocale();
        return new PatternProgramNodeView(new TextResourceImpl(locale), internalPalletUIService );
    }

    @Override
    public PatternProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider, PatternProgramNodeView view, DataModel model, CreationContext context) {
        // The locale is read from this call's own provider, so the view and the node each build a
        // separate TextResourceImpl.
        Locale locale = programAPIProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
        return new PatternProgramNodeContribution(programAPIProvider, new TextResourceImpl(locale), view, model, palletNamingService);
    }
}
