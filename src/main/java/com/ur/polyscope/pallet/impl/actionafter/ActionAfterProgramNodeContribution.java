package com.ur.polyscope.pallet.impl.actionafter;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Last sub node of a pallet. Its children run in the pallet's pass for the last item, after the
 * pallet's other sub nodes.
 */
public class ActionAfterProgramNodeContribution extends AbstractCustomProgramNodeContribution implements ActionAfter {

    private final TextResource textResource;

    ActionAfterProgramNodeContribution(TextResource textResource) {
        this.textResource = textResource;
    }

    @Override
    public void openView() {
        // no action
    }

    @Override
    public void closeView() {
        // no action
    }

    @Override
    public String getTitle() {
        return textResource.actionAfter();
    }

    @Override
    public boolean isDefined() {
        return true;
    }

    /**
     * The last item is the layers' item count, written as a literal like the pallet's own
     * wrap-around test. The pallet has already brought its counter into the range 1 to that count
     * when its children run, and advances it after them.
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        Pallet pallet = getPallet();
        String countVariableScriptName = writer.getResolvedVariableName(pallet.getCountVariable());
        writer.ifCondition(countVariableScriptName + " == " + pallet.getLayers().getPoints());
        writer.writeChildren();
        writer.end();
    }

    @Override
    public Pallet getPallet() {
        return (Pallet) getParentContribution();
    }
}
