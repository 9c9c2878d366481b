package com.ur.polyscope.pallet.impl.patterns;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.pattern.PatternNodeService;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.position.PositionNodeService;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.Icon;

/**
 * Program node that holds a pallet's Pattern nodes, in the order they were added, followed by the
 * separator Position when separators are used. It writes no script of its own: the Layers node
 * writes each layer's pattern script.
 */
public class PatternsProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Patterns, IconContribution {

    private final ProgramAPI programAPI;
    private final UndoRedoManager undoRedoManager;
    private final TextResource textResource;
    private final PatternsProgramNodeView view;
    private final Icon patternsUndefined;
    private final Icon patternsDefined;

    PatternsProgramNodeContribution(ProgramAPIProvider apiProvider, TextResource textResource, PatternsProgramNodeView view) {
        this.programAPI = apiProvider.getProgramAPI();
        this.undoRedoManager = programAPI.getUndoRedoManager();
        this.textResource = textResource;
        this.view = view;
        patternsUndefined = PalletImageResource.patternsUndefined();
        patternsDefined = PalletImageResource.patternsDefined();
    }

    @Override
    public void openView() {
        view.setSeparatorSelected(getSeparator() != null);
    }

    @Override
    public void closeView() {
        // no action
    }

    @Override
    public String getTitle() {
        return textResource.patterns();
    }

    /**
     * Defined once at least one pattern is defined.
     */
    @Override
    public boolean isDefined() {
        return !getDefinedPatterns().isEmpty();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // The patterns' script is written by the Layers node, one pattern per layer.
    }

    @Override
    public Icon getIcon(boolean isUndefined) {
        return isUndefined ? patternsUndefined : patternsDefined;
    }

    @Override
    public Pallet getPallet() {
        return (Pallet) getParentContribution();
    }

    /**
     * The Pattern children and the separator, in tree order.
     */
    @Override
    protected List<AbstractCustomProgramNodeContribution> getProgramNodeContributionChildren() {
        List<AbstractCustomProgramNodeContribution> result = new ArrayList<>();
        for (TreeNode child : getRootTreeNode().getChildren()) {
            ProgramNode programNode = child.getProgramNode();
            if (programNode instanceof URCapProgramNode) {
                URCapProgramNode urCapProgramNode = (URCapProgramNode) programNode;
                if (urCapProgramNode.canGetAs(Pattern.class)) {
                    result.add((AbstractCustomProgramNodeContribution) urCapProgramNode.getAs(Pattern.class));
                } else if (urCapProgramNode.canGetAs(Position.class)) {
                    result.add((AbstractCustomProgramNodeContribution) urCapProgramNode.getAs(Position.class));
                }
            }
        }
        return result;
    }

    /**
     * A fresh insert happens while the pallet builds its sub nodes, before this node has a parent,
     * and finds no children. A pasted copy passes the insert on to its patterns and separator, so
     * each gets its own variables.
     */
    @Override
    public void onInserted(ContributionInsertedContext contributionInsertedContext) {
        super.onInserted(contributionInsertedContext);
        if (contributionInsertedContext.isCloning()) {
            getProgramNodeContributionChildren().forEach(child -> child.onInserted(contributionInsertedContext));
        }
    }

    @Override
    public List<Pattern> getDefinedPatterns() {
        List<Pattern> result = new ArrayList<>();
        for (Pattern pattern : getAllPatterns()) {
            if (pattern.isDefined()) {
                result.add(pattern);
            }
        }
        return result;
    }

    @Override
    public Position getSeparator() {
        TreeNode separatorTreeNode = getSeparatorTreeNode();
        return separatorTreeNode == null ? null : ((URCapProgramNode) separatorTreeNode.getProgramNode()).getAs(Position.class);
    }

    @Override
    public void deletePattern(Pattern pattern) {
        TreeNode rootTreeNode = getRootTreeNode();
        TreeNode patternTreeNode = getPatternTreeNode(pattern.getUUID());
        undoRedoManager.recordChanges(() -> {
            try {
                rootTreeNode.removeChild(patternTreeNode);
            } catch (TreeStructureException treeStructureException) {
                Log.error("Unable to remove pattern", treeStructureException);
            }
        });
    }

    /**
     * The copy gets its parent before duplicate runs, because duplicate reaches the pallet through
     * it. The whole copy is one undo step.
     */
    @Override
    public void duplicatePattern(UUID uuid) {
        Pattern source = ((URCapProgramNode) getPatternTreeNode(uuid).getProgramNode()).getAs(Pattern.class);
        undoRedoManager.recordChanges(() -> {
            Pattern newPattern = addPatternNode();
            if (newPattern != null) {
                newPattern.duplicate(source);
            }
        });
    }

    /**
     * Adds a pattern of the given type after the others, with its initial positions. The parent is
     * set before the type, because setting the type tells the pallet about the change.
     */
    void addPattern(PatternType patternType) {
        undoRedoManager.recordChanges(() -> {
            Pattern newPattern = addPatternNode();
            if (newPattern != null) {
                newPattern.setPatternType(patternType);
            }
        });
    }

    /**
     * Turns separators on or off: creates or removes the separator Position, then tells the pallet,
     * which adds or removes its Separator Action and sets the layers' separator flags. One undo
     * step.
     */
    void setSeparatorEnabled(boolean enabled) {
        if (enabled == (getSeparator() != null)) {
            return;
        }
        TreeNode rootTreeNode = getRootTreeNode();
        undoRedoManager.recordChanges(() -> {
            if (enabled) {
                URCapProgramNode separatorNode = programAPI.getProgramModel().getProgramNodeFactory().createURCapProgramNode(PositionNodeService.class);
                try {
                    rootTreeNode.addChild(separatorNode);
                    Position separator = separatorNode.getAs(Position.class);
                    ((AbstractCustomProgramNodeContribution) separator).setParentContribution(this);
                    separator.initialize(PatternType.SEPARATOR, 0);
                } catch (TreeStructureException treeStructureException) {
                    Log.error("Unable to create separator", treeStructureException);
                }
            } else {
                try {
                    rootTreeNode.removeChild(getSeparatorTreeNode());
                } catch (TreeStructureException treeStructureException) {
                    Log.error("Unable to remove separator", treeStructureException);
                }
            }
            getPallet().setSeparatorsEnabled(enabled);
        });
        view.setSeparatorSelected(getSeparator() != null);
    }

    /**
     * Creates a Pattern node, adds it after the other patterns (ahead of the separator, which stays
     * last) and makes this node its parent. Returns null if it could not be added.
     */
    private Pattern addPatternNode() {
        TreeNode rootTreeNode = getRootTreeNode();
        URCapProgramNode patternNode = programAPI.getProgramModel().getProgramNodeFactory().createURCapProgramNode(PatternNodeService.class);
        try {
            TreeNode separatorTreeNode = getSeparatorTreeNode();
            if (separatorTreeNode == null) {
                rootTreeNode.addChild(patternNode);
            } else {
                rootTreeNode.insertChildBefore(separatorTreeNode, patternNode);
            }
            Pattern pattern = patternNode.getAs(Pattern.class);
            ((AbstractCustomProgramNodeContribution) pattern).setParentContribution(this);
            return pattern;
        } catch (TreeStructureException treeStructureException) {
            Log.error("Unable to create pattern", treeStructureException);
        }
        return null;
    }

    private List<Pattern> getAllPatterns() {
        List<Pattern> result = new ArrayList<>();
        for (TreeNode child : getRootTreeNode().getChildren()) {
            ProgramNode programNode = child.getProgramNode();
            if (programNode instanceof URCapProgramNode && ((URCapProgramNode) programNode).canGetAs(Pattern.class)) {
                result.add(((URCapProgramNode) programNode).getAs(Pattern.class));
            }
        }
        return result;
    }

    private TreeNode getPatternTreeNode(UUID uuid) {
        for (TreeNode child : getRootTreeNode().getChildren()) {
            ProgramNode programNode = child.getProgramNode();
            if (programNode instanceof URCapProgramNode && ((URCapProgramNode) programNode).canGetAs(Pattern.class)
                    && ((URCapProgramNode) programNode).getAs(Pattern.class).getUUID().equals(uuid)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Only the separator is a Position directly under this node.
     */
    private TreeNode getSeparatorTreeNode() {
        for (TreeNode child : getRootTreeNode().getChildren()) {
            ProgramNode programNode = child.getProgramNode();
            if (programNode instanceof URCapProgramNode && ((URCapProgramNode) programNode).canGetAs(Position.class)) {
                return child;
            }
        }
        return null;
    }

    private TreeNode getRootTreeNode() {
        return programAPI.getProgramModel().getRootTreeNode(this);
    }
}
