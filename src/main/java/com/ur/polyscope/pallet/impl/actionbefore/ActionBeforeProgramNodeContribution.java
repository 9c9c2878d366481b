package com.ur.polyscope.pallet.impl.actionbefore;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * First sub node of a pallet. Its children run in the pallet's pass for the first item, before
 * the pallet's other sub nodes.
 */
public class ActionBeforeProgramNodeContribution extends AbstractCustomProgramNodeContribution implements ActionBefore {

    private final TextResource textResource;

    ActionBeforeProgramNodeContribution(TextResource textResource) {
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
        return textResource.actionBefore();
    }

    @Override
    public boolean isDefined() {
        return true;
    }

    /**
     * The pallet has already brought its counter into the range 1 to the item count when its
     * children run, and advances it after them.
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        String countVariableScriptName = writer.getResolvedVariableName(getPallet().getCountVariable());
        writer.ifCondition(countVariableScriptName + " == 1");
        writer.writeChildren();
        writer.end();
    }

    @Override
    public Pallet getPallet() {
        return (Pallet) getParentContribution();
    }
}
