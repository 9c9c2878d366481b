package com.ur.polyscope.pallet.impl.actionafter;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pallet.PalletActionProgramNodeContribution;

/**
 * Last sub node of a pallet. Its children run in the pallet's pass for the last item, after the
 * pallet's other sub nodes.
 */
public class ActionAfterProgramNodeContribution extends PalletActionProgramNodeContribution implements ActionAfter {

    private final TextResource textResource;

    ActionAfterProgramNodeContribution(TextResource textResource) {
        this.textResource = textResource;
    }

    @Override
    public String getTitle() {
        return textResource.actionAfter();
    }

    /**
     * The last item is the layers' item count, written as a literal like the pallet's own
     * wrap-around test.
     */
    @Override
    protected int getItem() {
        return getPallet().getLayers().getPoints();
    }
}
