// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (SwingProgramNodeView).
package com.ur.urcap.api.contribution.program.swing;

import javax.swing.JPanel;
import com.ur.urcap.api.contribution.ContributionProvider;

public interface SwingProgramNodeView<C> {
    void buildUI(JPanel panel, ContributionProvider<C> provider);
}
