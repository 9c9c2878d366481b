package com.ur.polyscope.pallet.impl.layers;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.NamedUUID;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.util.DummyNamedUUID;
import com.ur.polyscope.pallet.impl.util.NamedUUIDRenderingStrategy;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.swing.ComboBoxRenderer;
import com.ur.swing.WidgetFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * @brief Line displayed in the layer view which is holding all information for a given layer.
 */
class LayerRowView extends JPanel {

  /**
   * Placeholder entry that always sits at index 0 of the combo model and stands for "no pattern".
   */
  private NamedUUID choosePattern;
  private int layerIndex;
  private JComboBox patternCombo;
  private JButton deleteButton;
  protected LayerSeparator separator;

  /**
   * @brief Builds a new row for representing a layer
   * @param aWidgetFactory          the current factory for generating UI widgets
   * @param aLayerIndex             the index of the layer represented by this row
   * @param aPatternList            the pattern that are available for pick for the layer
   * @param aTextResource           the text resources for the contribution
   * @param aLayerPatternSeparators the existing separator can be null in case of a newly created Layer
   */
  public LayerRowView(WidgetFactory aWidgetFactory, int aLayerIndex, List<Pattern> aPatternList,
                      TextResource aTextResource, boolean[] aLayerPatternSeparators) {
    super(new BorderLayout());
    initialize(aWidgetFactory, aLayerIndex, aPatternList, aTextResource);
    this.separator = new LayerSeparator(aWidgetFactory, aLayerPatternSeparators);
  }

  /**
   * @brief Builds a new row for representing a layer
   * @param aWidgetFactory the current factory for generating UI widgets
   * @param aLayerIndex    the index of the layer represented by this row
   * @param aPatternList   the pattern that are available for pick for the layer
   * @param aTextResource  the text resources for the contribution
   */
  public LayerRowView(WidgetFactory aWidgetFactory, int aLayerIndex, List<Pattern> aPatternList,
                      TextResource aTextResource) {
    super(new BorderLayout());
    initialize(aWidgetFactory, aLayerIndex, aPatternList, aTextResource);
    this.separator = new LayerSeparator(aWidgetFactory);
  }

  /**
   * Must run before the separator is built, because LayerSeparator reads layerIndex.
   */
  private void initialize(WidgetFactory aWidgetFactory, int aLayerIndex, List<Pattern> aPatternList, TextResource aTextResource) {
    choosePattern = new DummyNamedUUID(aTextResource.choosePattern(),
            UUID.fromString("0-0-0-0-0"));
    layerIndex = aLayerIndex;
    JPanel internalPanel = new JPanel();
    internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.LINE_AXIS));
    internalPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
    add(internalPanel, BorderLayout.CENTER);

    internalPanel.add(Box.createHorizontalStrut(10));
    // The label is 1-based and the combo name is 0-based. For example, aLayerIndex 2 gives a label
    // ending "_3" and a combo name ending "_2".
    String layerName = aTextResource.layer() + "_" + (aLayerIndex + 1);
    JLabel nameLabel = new JLabel(layerName);
    nameLabel.setPreferredSize(new Dimension(93, 32));
    internalPanel.add(nameLabel);

    internalPanel.add(Box.createGlue());
    patternCombo = aWidgetFactory.createComboBox();
    patternCombo.setName(aTextResource.layer() + "_" + aLayerIndex);
    patternCombo.setMinimumSize(new Dimension(150, 32));
    patternCombo.setPreferredSize(new Dimension(275, 32));
    patternCombo.setMaximumSize(new Dimension(275, 32));
    ComboBoxRenderer.bindRenderer(patternCombo,
            new NamedUUIDRenderingStrategy<>(aPatternList, choosePattern));

    // The placeholder is added first, so index 0 keeps meaning "no pattern" for setSelection and
    // getSelection.
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    model.addElement(choosePattern);
    for (NamedUUID pattern : aPatternList) {
      model.addElement(pattern);
    }
    patternCombo.setModel(model);

    internalPanel.add(patternCombo);

    deleteButton = new JButton();
    deleteButton.setIcon(PalletImageResource.delete());
    deleteButton.setPreferredSize(new Dimension(32, 32));
    deleteButton.setMaximumSize(new Dimension(32, 32));
    internalPanel.add(Box.createHorizontalStrut(5));
    internalPanel.add(deleteButton);
  }

  public void setSelection(NamedUUID aPattern) {
    // Null, or a pattern with the placeholder's UUID, selects the placeholder row instead.
    if (aPattern != null && !choosePattern.getUUID().equals(aPattern.getUUID())) {
      patternCombo.setSelectedItem(aPattern);
    } else {
      patternCombo.setSelectedIndex(0);
    }
  }

  public void setDeleteButtonEnabled(boolean anEnable) {
    deleteButton.setEnabled(anEnable);
  }

  public void addPatternListener(ActionListener aPatternListener) {
    patternCombo.addActionListener(aPatternListener);
  }

  public void addDeleteLayerListener(ActionListener aDeleteLayerListener) {
    deleteButton.addActionListener(aDeleteLayerListener);
  }

  public void addSeparatorListener(ActionListener listener) {
    separator.addActionListener(listener);
  }

  /**
   * @return the pattern selected by the combo box
   */
  public NamedUUID getSelection() {
    //0 is convention for the Choose Pattern item.
    if (patternCombo.getSelectedIndex() == 0) {
      return null;
    }
    // The cast holds because the model is filled only with NamedUUID entries.
    return (NamedUUID) patternCombo.getSelectedItem();
  }

  /**
   * @return the index of the layer represented by this row
   */
  public int getLayerIndex() {
    return layerIndex;
  }

  public class LayerSeparator {

    private final JCheckBox separator;

    /**
     * For a new row: the checkbox starts unchecked and disabled.
     */
    public LayerSeparator(WidgetFactory aWidgetFactory){
      separator = createCheckbox(aWidgetFactory);
      separator.setSelected(false);
      separator.setEnabled(false);
      // Both constructors place the checkbox panel in the row's NORTH region, above the combo
      // panel in CENTER.
      LayerRowView.this.add(createSeparatorPanel(separator), BorderLayout.NORTH);
    }

    /**
     * When an array is given, it must hold at least layerIndex + 1 entries; otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public LayerSeparator(WidgetFactory aWidgetFactory, boolean[] aLayerPatternSeparators) {
      separator = createCheckbox(aWidgetFactory);
      if(aLayerPatternSeparators != null){
        separator.setSelected(aLayerPatternSeparators[layerIndex]);
      }else{
        // With no stored separators, the checkbox starts checked and stays enabled.
        separator.setSelected(true);
      }
      LayerRowView.this.add(createSeparatorPanel(separator), BorderLayout.NORTH);
    }

    public boolean isSelected() {
      return separator.isSelected();
    }

    JPanel createSeparatorPanel(JCheckBox aSeparator) {
      JPanel separatorPanel = new JPanel();
      separatorPanel.setLayout(new BoxLayout(separatorPanel, BoxLayout.LINE_AXIS));
      separatorPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      separatorPanel.add(Box.createHorizontalStrut(10));
      separatorPanel.add(aSeparator);
      return separatorPanel;
    }

    public void addActionListener(ActionListener l) {
      separator.addActionListener(l);
    }

    private JCheckBox createCheckbox(WidgetFactory aWidgetFactory) {
      JCheckBox checkbox = aWidgetFactory.createCheckBox("Separator");
      checkbox.setFocusPainted(false);
      return checkbox;
    }
  }
}
