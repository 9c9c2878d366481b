/*
 * Builds and refreshes the Swing panel for a layers program node: a description and illustration
 * at the top, an add-layer button on the right and a scrolling column of layer rows. buildUI must
 * run first, because it creates the panels and labels and stores the contribution provider that
 * every listener and the add action later read. setLayers rebuilds all rows from the selected
 * patterns and picks an illustration by layer count. It routes each row's pattern, delete and
 * separator events back to the contribution by layer index, and setSeparatorEnabled only takes
 * effect on the next setLayers call.
 */
package com.ur.polyscope.pallet.impl.layers;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LayersProgramNodeView implements SwingProgramNodeView<LayersProgramNodeContribution> {
    private JPanel layersPanel;
    private WidgetFactory widgetFactory;
    private final TextResource textResource;
    private ContributionProvider<LayersProgramNodeContribution> layersProgramNodeContributionContributionProvider;

    /**
     * Decides whether setLayers builds rows with separator checkboxes and a separator listener; it
     * stays false until setSeparatorEnabled is called.
     */
    private boolean separatorEnabled = false;
    private JLabel illustration;
    private JLabel layersDescription;

    public LayersProgramNodeView(WidgetFactory widgetFactory, TextResource textResource) {
        this.widgetFactory = widgetFactory;
        this.textResource = textResource;
    }


    @Override
    public void buildUI(JPanel panel, ContributionProvider<LayersProgramNodeContribution> contributionProvider) {
        layersProgramNodeContributionContributionProvider = contributionProvider;
        panel.setLayout(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout());
        JPanel northEastPanel = new JPanel();
        illustration = new JLabel();
        setDimensions(illustration, new Dimension(184,95));
        northEastPanel.add(illustration);
        // One width is shared by the illustration, its panel, the add button and the lower east
        // panel, so the right-hand column lines up from top to bottom.
        int eastPanelWidth = 184;
        setDimensions(northEastPanel, new Dimension(eastPanelWidth,100));
        northPanel.add(northEastPanel, BorderLayout.EAST);
        JPanel northCenterPanel = new JPanel(new BorderLayout());

        layersDescription = new JLabel();
        northCenterPanel.add(layersDescription, BorderLayout.NORTH);
        JButton addLayersButton = widgetFactory.createButton(new AddLayersAction());

        setDimensions(addLayersButton, new Dimension(eastPanelWidth, 40));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(addLayersButton);
        buttonPanel.add(Box.createHorizontalGlue());


        northPanel.add(northCenterPanel, BorderLayout.CENTER);
        panel.add(northPanel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout());
        JPanel centerEastPanel = new JPanel();
        setDimensions(centerEastPanel, new Dimension(eastPanelWidth, 500));
        centerEastPanel.add(buttonPanel);
        centerPanel.add(centerEastPanel, BorderLayout.EAST);

        JScrollPane layersScrollPane = new JScrollPane();
        centerPanel.add(layersScrollPane, BorderLayout.CENTER );

        panel.add(centerPanel, BorderLayout.CENTER);

        layersPanel = new JPanel();
        layersPanel.setLayout(new BoxLayout(layersPanel, BoxLayout.Y_AXIS));
         // FlowLayout with LEFT alignment and no gaps keeps the layer rows at their preferred
         // width. Placed directly in the viewport they would stretch to its width.
         JPanel scrollViewPortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
         scrollViewPortPanel.add(layersPanel);
        layersScrollPane.setViewportView(scrollViewPortPanel);
        layersScrollPane.setBackground(G5LookAndFeel.DEFAULT_BACKGROUND);
    }
    void updateIllustration(boolean isPalletizing, String featureName ) {
        // Only the description text changes here; the illustration icon is chosen from the layer
        // count in setLayers.
        layersDescription.setText(isPalletizing ? textResource.layersPalletizing(featureName) : textResource.layersDepalletizing(featureName));
    }

    /**
     * Setting minimum, preferred and maximum to the same size pins the component to that size
     * under layout managers that honour these sizes, such as BoxLayout.
     */
    private void setDimensions(JComponent component, Dimension dimension) {
        component.setMaximumSize(dimension);
        component.setMinimumSize(dimension);
        component.setPreferredSize(dimension);
    }

    /**
     * Maps the layer count to one of three images: 0 or 1 gives layer1, 2 gives layer2, and 3 or
     * more gives layer3.
     */
    private void selectIllustration(int size) {
        if (size < 2) illustration.setIcon(PalletImageResource.layer1());
        else if (size < 3) illustration.setIcon(PalletImageResource.layer2());
        else illustration.setIcon(PalletImageResource.layer3());
    }

    /**
     * selectedPatterns holds one entry per layer, and an entry may be null for a layer with no
     * pattern; patterns is the list each row offers for selection. Every call discards the old
     * rows and builds new ones.
     */
    void setLayers(List<Pattern> selectedPatterns, List<Pattern> patterns, boolean[] separators) {
        selectIllustration(selectedPatterns.size());
        layersPanel.removeAll();

        // With a single layer the delete button is disabled, so this view never lets the last
        // layer be removed.
        boolean multiplePatterns = selectedPatterns.size() > 1;
        for (int i = 0; i < selectedPatterns.size(); ++i) {
            LayerRowView layerRow;
            if (separatorEnabled)
                layerRow = new LayerRowView(widgetFactory, i, patterns, textResource, separators);
            else
                layerRow = new LayerRowView(widgetFactory, i, patterns, textResource);
            layerRow.setDeleteButtonEnabled(multiplePatterns);
            Pattern p = selectedPatterns.get(i);
            if (p == null) {
                layerRow.setSelection(null);
            } else {
                // Matching is by name, not identity, so a selected pattern whose name is absent
                // from patterns leaves the row with no selection.
                Optional<Pattern> optional = patterns.stream().filter(pattern -> pattern.getName().equals(p.getName())).findFirst();
                layerRow.setSelection(optional.isPresent() ? optional.get() : null);
            }
            // Each listener reads the row's layer index and fetches the contribution through the
            // provider when the event fires, not when the row is built.
            layerRow.addPatternListener(e -> layersProgramNodeContributionContributionProvider.get().patternSelectedForLayer(layerRow.getSelection(), layerRow.getLayerIndex()));
            layerRow.addDeleteLayerListener(e -> layersProgramNodeContributionContributionProvider.get().deleteLayer(layerRow.getLayerIndex()));
            if (separatorEnabled) {
                layerRow.addSeparatorListener(e -> layersProgramNodeContributionContributionProvider.get().separatorChanged(layerRow.getLayerIndex(), layerRow.separator.isSelected()));
            }
            // Insert at the top so the highest layer is listed first
            layersPanel.add(layerRow, 0);
        }
        // Revalidate and repaint are queued on the event dispatch thread, so the panel lays out
        // and draws the new rows after they have replaced the old ones.
        SwingUtilities.invokeLater(() -> {
            layersPanel.revalidate();
            layersPanel.repaint();
        });
    }

    /**
     * The flag is only stored; rows already shown keep their form until setLayers rebuilds them.
     */
    void setSeparatorEnabled(boolean separatorEnabled) {
        this.separatorEnabled = separatorEnabled;
    }

    /**
     * Clicking the add button asks the contribution for a new layer; the rows here change only
     * when setLayers is called again.
     */
    private class AddLayersAction extends AbstractActionDefinition {

        AddLayersAction() {
            putValue(Action.NAME, textResource.addLayer());
            putValue("Function", ActionDefinition.Function.PRIMARY);
            putValue("InternalName", "ADD_LAYER");
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            layersProgramNodeContributionContributionProvider.get().addLayer();
        }
    }
}
