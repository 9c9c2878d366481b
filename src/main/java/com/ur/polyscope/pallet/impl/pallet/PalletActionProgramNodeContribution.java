package com.ur.polyscope.pallet.impl.pallet;

import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Base of the Action Before and Action After nodes: sub nodes of a pallet whose children run in the
 * pallet's pass for one item.
 */
public abstract class PalletActionProgramNodeContribution extends AbstractCustomProgramNodeContribution implements PalletAction {

    @Override
    public void openView() {
        // no action
    }

    @Override
    public void closeView() {
        // no action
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
        writer.ifCondition(countVariableScriptName + " == " + getItem());
        writer.writeChildren();
        writer.end();
    }

    @Override
    public Pallet getPallet() {
        return (Pallet) getParentContribution();
    }

    /**
     * @return the counter value of the item whose pass runs the children
     */
    protected abstract int getItem();
}
