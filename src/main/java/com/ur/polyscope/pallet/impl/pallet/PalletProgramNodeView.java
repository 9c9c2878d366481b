package com.ur.polyscope.pallet.impl.pallet;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.FormRows;
import com.ur.polyscope.valueobjects.Length;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningMessage;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.feature.BaseFeature;
import com.ur.urcap.api.domain.feature.Feature;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The Pallet screen: pallet and counter names, whether the counter is remembered, object height,
 * pallet feature, direction, and whether an Action Before or Action After node is used.
 * The widgets are made in the constructor, because the contribution sets their values from the
 * moment the node is inserted, which can be before buildUI has run.
 */
public class PalletProgramNodeView implements SwingProgramNodeView<PalletProgramNodeContribution> {

    /**
     * Heights are shown in mm with up to three decimals and '.' as separator, e.g. "150" or "82.5".
     */
    private static final DecimalFormat HEIGHT_FORMAT = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    private final TextResource textResource;
    private final InternalPalletUIService palletUIService;

    private final JButton palletNameButton;
    private final JButton counterNameButton;
    private final JCheckBox rememberTraversalCheckBox;
    private final JTextField objectHeightField;
    private final JComboBox<String> featureComboBox;
    private final JRadioButton palletizingButton;
    private final JRadioButton depalletizingButton;
    private final JCheckBox actionBeforeCheckBox;
    private final JCheckBox actionAfterCheckBox;

    private ContributionProvider<PalletProgramNodeContribution> contributionProvider;
    /**
     * The height the field shows, in mm; null when no height is set.
     */
    private Double shownHeight;
    /**
     * True while the feature list is refilled, so the selections that makes are not taken as the
     * user's.
     */
    private boolean updatingFeatures;

    PalletProgramNodeView(TextResource textResource, InternalPalletUIService palletUIService) {
        this.textResource = textResource;
        this.palletUIService = palletUIService;
        WidgetFactory widgetFactory = palletUIService.getWidgetFactory();

        palletNameButton = new JButton();
        palletNameButton.setName("palletName");
        palletNameButton.addActionListener(e -> {
            if (contributionProvider != null) {
                PalletProgramNodeContribution contribution = contributionProvider.get();
                contribution.getPalletNameKeyboard().show(palletNameButton, contribution.getPalletNameCallback());
            }
        });

        counterNameButton = new JButton();
        counterNameButton.setName("counterName");
        counterNameButton.addActionListener(e -> {
            if (contributionProvider != null) {
                PalletProgramNodeContribution contribution = contributionProvider.get();
                contribution.getCounterNameKeyboard().show(counterNameButton, contribution.getCounterNameCallback());
            }
        });

        // Check boxes and radio buttons report only user clicks to their action listeners, so
        // setting them from the contribution calls nothing back.
        rememberTraversalCheckBox = widgetFactory.createCheckBox(textResource.rememberTraversal());
        rememberTraversalCheckBox.setName("rememberTraversal");
        rememberTraversalCheckBox.addActionListener(e -> {
            if (contributionProvider != null) {
                contributionProvider.get().setRememberTraversal(rememberTraversalCheckBox.isSelected());
            }
        });

        objectHeightField = new JTextField(8);
        objectHeightField.setName("objectHeight");
        objectHeightField.addActionListener(e -> commitObjectHeight());
        objectHeightField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitObjectHeight();
            }
        });

        featureComboBox = widgetFactory.createComboBox();
        featureComboBox.setName("palletFeature");
        featureComboBox.addActionListener(e -> {
            Object selected = featureComboBox.getSelectedItem();
            if (!updatingFeatures && contributionProvider != null && selected != null
                    && !selected.equals(contributionProvider.get().getPalletFeatureName())) {
                contributionProvider.get().setFeature((String) selected);
            }
        });

        palletizingButton = new JRadioButton(textResource.palletizing());
        palletizingButton.setName("palletizing");
        palletizingButton.addActionListener(e -> setDirectionOnContribution(true));
        depalletizingButton = new JRadioButton(textResource.depalletizing());
        depalletizingButton.setName("depalletizing");
        depalletizingButton.addActionListener(e -> setDirectionOnContribution(false));
        ButtonGroup directionGroup = new ButtonGroup();
        directionGroup.add(palletizingButton);
        directionGroup.add(depalletizingButton);
        palletizingButton.setSelected(true);

        actionBeforeCheckBox = widgetFactory.createCheckBox(textResource.actionBefore());
        actionBeforeCheckBox.setName("actionBefore");
        actionBeforeCheckBox.addActionListener(e -> {
            if (contributionProvider != null) {
                contributionProvider.get().setActionBeforeSelected(actionBeforeCheckBox.isSelected());
            }
        });

        actionAfterCheckBox = widgetFactory.createCheckBox(textResource.actionAfter());
        actionAfterCheckBox.setName("actionAfter");
        actionAfterCheckBox.addActionListener(e -> {
            if (contributionProvider != null) {
                contributionProvider.get().setActionAfterSelected(actionAfterCheckBox.isSelected());
            }
        });
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<PalletProgramNodeContribution> contributionProvider) {
        this.contributionProvider = contributionProvider;

        JPanel form = new JPanel(new GridBagLayout());
        int row = 0;
        FormRows.addRow(form, row++, new JLabel(textResource.palletName()), palletNameButton);
        FormRows.addRow(form, row++, new JLabel(textResource.counterName()), counterNameButton);
        FormRows.addRow(form, row++, null, rememberTraversalCheckBox);
        FormRows.addRow(form, row++, new JLabel(textResource.objectHeight()), objectHeightField);
        FormRows.addRow(form, row++, new JLabel(textResource.palletFeature()), featureComboBox);
        JPanel directionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        directionPanel.add(palletizingButton);
        directionPanel.add(depalletizingButton);
        FormRows.addRow(form, row++, null, directionPanel);
        FormRows.addRow(form, row++, null, actionBeforeCheckBox);
        FormRows.addRow(form, row, null, actionAfterCheckBox);

        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(form);
    }

    /**
     * Clicking the direction already chosen sends nothing, because every call resets the item
     * counter.
     */
    private void setDirectionOnContribution(boolean palletizing) {
        if (contributionProvider != null && contributionProvider.get().isPalletizing() != palletizing) {
            contributionProvider.get().setDirectionPalletizing(palletizing);
        }
    }

    /**
     * Sends the typed height to the contribution. Text that is not a number of at least 0, or the
     * height already shown, sends nothing; the field then shows the current height again.
     */
    private void commitObjectHeight() {
        if (contributionProvider == null) {
            return;
        }
        Double typed;
        try {
            typed = Double.valueOf(objectHeightField.getText().trim());
        } catch (NumberFormatException e) {
            typed = null;
        }
        if (typed == null || typed < 0 || typed.equals(shownHeight)) {
            showObjectHeight();
            return;
        }
        contributionProvider.get().setObjectHeight(new Length(typed, Length.Unit.MM));
    }

    private void showObjectHeight() {
        objectHeightField.setText(shownHeight == null ? "" : HEIGHT_FORMAT.format(shownHeight));
    }

    /**
     * No keyboard is open when the screen closes: the keyboards are modal, so each one is closed
     * before anything else on the screen can happen.
     */
    void close() {
    }

    void setPalletNameLabel(String palletName) {
        palletNameButton.setText(palletName);
    }

    void setActionAfter(boolean selected) {
        actionAfterCheckBox.setSelected(selected);
    }

    void setActionBefore(boolean selected) {
        actionBeforeCheckBox.setSelected(selected);
    }

    /**
     * Null clears the field.
     */
    void setObjectHeight(Length height) {
        shownHeight = height == null ? null : height.getAs(Length.Unit.MM);
        showObjectHeight();
    }

    void setDirectionPalletizing(boolean palletizing) {
        if (palletizing) {
            palletizingButton.setSelected(true);
        } else {
            depalletizingButton.setSelected(true);
        }
    }

    /**
     * Lists the features by name with the Base feature first, and selects the named one. A
     * selected name that is not among the features, such as a feature no longer in the
     * installation, is listed first so the selection stays visible.
     */
    void updateFeatureModel(Collection<Feature> features, String selectedFeatureName) {
        List<String> names = new ArrayList<>();
        for (Feature feature : features) {
            if (feature instanceof BaseFeature) {
                names.add(0, feature.getName());
            } else {
                names.add(feature.getName());
            }
        }
        if (selectedFeatureName != null && !names.contains(selectedFeatureName)) {
            names.add(0, selectedFeatureName);
        }

        updatingFeatures = true;
        try {
            featureComboBox.removeAllItems();
            for (String name : names) {
                featureComboBox.addItem(name);
            }
            featureComboBox.setSelectedItem(selectedFeatureName);
        } finally {
            updatingFeatures = false;
        }
    }

    void setCountingVariable(String countingVariableName) {
        counterNameButton.setText(countingVariableName);
    }

    void setRememberTraversal(boolean selected) {
        rememberTraversalCheckBox.setSelected(selected);
    }

    /**
     * Warns that the Base feature is selected while the robot is mounted tilted, so Base does not
     * lie in the plane of the pallet.
     */
    void nonVerticalBaseSelected(double mountingTiltAngle) {
        String degrees = String.format(Locale.ENGLISH, "%.1f", Math.toDegrees(mountingTiltAngle));
        palletUIService.warningMessageDialog(new WarningMessage(textResource.warning(), textResource.nonVerticalBase(degrees)),
                new OkDialogListener());
    }
}
