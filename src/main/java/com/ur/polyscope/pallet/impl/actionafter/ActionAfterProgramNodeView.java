/*
 * Builds the Action After node's screen from the text resource the node service passes in: one
 * label with the Action After description, placed at the top of the panel.
 */
package com.ur.polyscope.pallet.impl.actionafter;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Screen of the Action After node: one line saying when its children run.
 */
public class ActionAfterProgramNodeView implements SwingProgramNodeView<ActionAfterProgramNodeContribution> {

    private final TextResource textResource;

    ActionAfterProgramNodeView(TextResource textResource) {
        this.textResource = textResource;
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<ActionAfterProgramNodeContribution> contributionProvider) {
        // BorderLayout.NORTH gives the label its preferred height at the top instead of stretching
        // it over the whole panel.
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(textResource.actionAfterDescription()), BorderLayout.NORTH);
    }
}
