/*
 * Lays out the Patterns node's panel top to bottom: three add-pattern buttons, each tied to one
 * PatternType, then the separator check box. Each widget looks up the contribution through the
 * provider only when it is clicked, so the view holds no contribution of its own. The component
 * names set here are what lookups by name, such as PalletHost.find in the tests, depend on.
 */
package com.ur.polyscope.pallet.impl.patterns;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Screen of the Patterns node: one button per pattern type to add a pattern, and a check box that
 * turns separators on or off. setSeparatorSelected may be called before buildUI; the value is
 * kept and shown once the check box exists.
 */
public class PatternsProgramNodeView implements SwingProgramNodeView<PatternsProgramNodeContribution> {

    /**
     * Source of every visible label; it is read each time buildUI runs.
     */
    private final TextResource textResource;
    private JCheckBox useSeparatorCheckBox;
    /**
     * Last value given to setSeparatorSelected; it stays false until that call, so a check box
     * built first starts unchecked.
     */
    private boolean separatorSelected = false;

    PatternsProgramNodeView(TextResource textResource) {
        this.textResource = textResource;
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<PatternsProgramNodeContribution> contributionProvider) {
        // Y_AXIS stacks the widgets in the order they are added; the struts put 10 pixels between
        // the buttons and 20 before the check box.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // The second argument becomes the component name; keep it unchanged when changing the
        // label text, or lookups by name stop finding the button.
        panel.add(createAddPatternButton(textResource.addLinePattern(), "addLinePattern", PatternType.LINE, contributionProvider));
        panel.add(Box.createVerticalStrut(10));
        panel.add(createAddPatternButton(textResource.addGridPattern(), "addGridPattern", PatternType.GRID, contributionProvider));
        panel.add(Box.createVerticalStrut(10));
        panel.add(createAddPatternButton(textResource.addIrregularPattern(), "addIrregularPattern", PatternType.IRREGULAR, contributionProvider));
        panel.add(Box.createVerticalStrut(20));

        useSeparatorCheckBox = new JCheckBox(textResource.useSeparator());
        useSeparatorCheckBox.setName("useSeparator");
        useSeparatorCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        // If buildUI runs again, the field is pointed at the new box, so later
        // setSeparatorSelected calls update the box that is shown.
        useSeparatorCheckBox.setSelected(separatorSelected);
        // An action listener only hears the user, not setSelected from setSeparatorSelected.
        useSeparatorCheckBox.addActionListener(e -> contributionProvider.get().setSeparatorEnabled(useSeparatorCheckBox.isSelected()));
        panel.add(useSeparatorCheckBox);
    }

    /**
     * The listener captures patternType, so each button adds a pattern only of its own type.
     */
    private JButton createAddPatternButton(String text, String name, PatternType patternType,
                                           ContributionProvider<PatternsProgramNodeContribution> contributionProvider) {
        JButton button = new JButton(text);
        button.setName(name);
        button.setAlignmentX(Component.LEFT_ALIGNMENT);
        // get() runs at click time, so the call reaches whichever contribution the provider holds
        // then.
        button.addActionListener(e -> contributionProvider.get().addPattern(patternType));
        return button;
    }

    /**
     * The value is stored first so that it survives until buildUI; if the box already exists, it
     * is updated at once as well.
     */
    void setSeparatorSelected(boolean selected) {
        separatorSelected = selected;
        if (useSeparatorCheckBox != null) {
            useSeparatorCheckBox.setSelected(selected);
        }
    }
}
