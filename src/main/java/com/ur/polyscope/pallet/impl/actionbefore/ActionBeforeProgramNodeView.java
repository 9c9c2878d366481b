/*
 * Builds the Action Before node's screen from the text resource the node service passes in: one
 * label with the Action Before description, placed at the top of the panel.
 */
package com.ur.polyscope.pallet.impl.actionbefore;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Screen of the Action Before node: one line saying when its children run.
 */
public class ActionBeforeProgramNodeView implements SwingProgramNodeView<ActionBeforeProgramNodeContribution> {

    private final TextResource textResource;

    ActionBeforeProgramNodeView(TextResource textResource) {
        this.textResource = textResource;
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<ActionBeforeProgramNodeContribution> contributionProvider) {
        // BorderLayout.NORTH gives the label its preferred height at the top instead of stretching
        // it over the whole panel.
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(textResource.actionBeforeDescription()), BorderLayout.NORTH);
    }
}
