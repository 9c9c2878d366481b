package com.ur.polyscope.pallet.impl.generated;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import javax.swing.JPanel;

/**
 * The Generated Movements node has no screen of its own; its panel stays empty.
 */
public class GeneratedMovementProgramNodeView implements SwingProgramNodeView<GeneratedMovementNodeContribution> {

    @Override
    public void buildUI(JPanel panel, ContributionProvider<GeneratedMovementNodeContribution> contributionProvider) {
        // nothing to show
    }
}
