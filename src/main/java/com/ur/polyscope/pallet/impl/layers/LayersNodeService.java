/*
 * Registers the Layers program node with the URCap framework. It supplies the node's id, its
 * configuration and a title localized for the requested locale. It builds the Swing view with the
 * inherited widget factory. It builds the contribution from the view, the data model and the
 * inherited pallet motion and feature services.
 */
package com.ur.polyscope.pallet.impl.layers;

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

public class LayersNodeService extends AbstractPalletContribution implements SwingProgramNodeService<LayersProgramNodeContribution, LayersProgramNodeView> {

  @Override
  public String getId() {
    return "LayersNode";
  }

  @Override
  public void configureContribution(ContributionConfiguration aContributionConfiguration) {
    // The node can have no children and is hidden from the user's insert menu, so only program
    // code can create it.
    aContributionConfiguration.setChildrenAllowed(false);
    aContributionConfiguration.setUserInsertable(false);
  }

  @Override
  public String getTitle(Locale aLocale) {
    // The locale is taken as given, so no system settings are needed here.
    return new TextResourceImpl(aLocale).layers();
  }

  @Override
  public LayersProgramNodeView createView(ViewAPIProvider aViewAPIProvider) {
    SystemAPI systemAPI = aViewAPIProvider.getSystemAPI();
    // Both the view and the contribution read the locale from the system settings, which keeps
    // their texts consistent.
    Locale locale = systemAPI.getSystemSettings().getLocalization().getLocale();
    return new LayersProgramNodeView(internalPalletUIService.getWidgetFactory(), new TextResourceImpl(locale));
  }

  @Override
  public LayersProgramNodeContribution createNode(ProgramAPIProvider aProgramAPIProvider, LayersProgramNodeView aLayersProgramNodeView, DataModel aDataModel, CreationContext aCreationContext) {
    Locale locale = aProgramAPIProvider.getSystemAPI().getSystemSettings().getLocalization().getLocale();
    // palletMotionService and palletFeatureService are not declared in this class, so they come
    // from AbstractPalletContribution.
    return new LayersProgramNodeContribution(aProgramAPIProvider, new TextResourceImpl(locale), aLayersProgramNodeView, aDataModel, palletMotionService, palletFeatureService);
  }
}
