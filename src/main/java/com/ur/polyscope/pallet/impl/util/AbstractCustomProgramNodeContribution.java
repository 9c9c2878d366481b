package com.ur.polyscope.pallet.impl.util;

import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedListener;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompletedListener;
import com.ur.urcap.api.contribution.ProgramNodeContribution;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pallet program node contributions. Each node knows the contribution of its parent
 * node, which reaches it through the node's own child list: when the node is inserted or a program
 * has been loaded, it makes itself the parent of each of its children.
 */
public abstract class AbstractCustomProgramNodeContribution implements ProgramNodeContribution,
        ContributionLoadCompletedListener, ContributionInsertedListener {

    private AbstractCustomProgramNodeContribution parentContribution;

    public void setParentContribution(AbstractCustomProgramNodeContribution parent) {
        this.parentContribution = parent;
    }

    /**
     * Null until a parent has set itself, either directly or through its child list.
     */
    protected AbstractCustomProgramNodeContribution getParentContribution() {
        return parentContribution;
    }

    /**
     * The contributions of this node's children that need to know their parent. None by default.
     */
    protected List<AbstractCustomProgramNodeContribution> getProgramNodeContributionChildren() {
        return new ArrayList<>();
    }

    /**
     * Links the children to this node. The call is not passed on to the children: the host calls
     * every node itself, parents before children.
     */
    @Override
    public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
        adoptChildren();
    }

    /**
     * Links the children to this node. The call is not passed on to the children; a node that must
     * tell its children about a clone does so itself.
     */
    @Override
    public void onInserted(ContributionInsertedContext contributionInsertedContext) {
        adoptChildren();
    }

    private void adoptChildren() {
        for (AbstractCustomProgramNodeContribution child : getProgramNodeContributionChildren()) {
            child.setParentContribution(this);
        }
    }
}
