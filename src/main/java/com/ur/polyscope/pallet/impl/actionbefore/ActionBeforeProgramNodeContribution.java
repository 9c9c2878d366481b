package com.ur.polyscope.pallet.impl.actionbefore;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pallet.PalletActionProgramNodeContribution;

/**
 * First sub node of a pallet. Its children run in the pallet's pass for the first item, before
 * the pallet's other sub nodes.
 */
public class ActionBeforeProgramNodeContribution extends PalletActionProgramNodeContribution implements ActionBefore {

    private final TextResource textResource;

    ActionBeforeProgramNodeContribution(TextResource textResource) {
        this.textResource = textResource;
    }

    @Override
    public String getTitle() {
        return textResource.actionBefore();
    }

    @Override
    protected int getItem() {
        return 1;
    }
}
