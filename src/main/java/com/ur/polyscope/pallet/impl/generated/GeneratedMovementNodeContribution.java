/*
 * Represents a generated-movements program node whose children form a locked sequence. It writes
 * no script of its own and emits only its children's script. Queries look up this node's root tree
 * node afresh through the ProgramAPI on every call. They map each
 * GeneratedMovement.MoveNodeFunction to a fixed child position: APPROACH to 0, TOOL_ACTION to 1
 * and EXIT to 3. From that child they return either the MoveNode or its fixed-position waypoints.
 * The child sequence is locked both when a program finishes loading and when the node is inserted,
 * which keeps those positions stable.
 */
package com.ur.polyscope.pallet.impl.generated;

import com.ur.lang.adt.Pair;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedListener;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompletedListener;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.FixedPositionDefinedWaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfig;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class GeneratedMovementNodeContribution extends AbstractCustomProgramNodeContribution implements ProgramNodeContribution, GeneratedMovement,
    IconContribution, ContributionLoadCompletedListener, ContributionInsertedListener {

  /**
   * Used on every query to reach the live program tree rather than holding a cached copy of the
   * children.
   */
  private ProgramAPI programAPI;
  private TextResource textResource;
  /**
   * Both icons are loaded once in the constructor and only handed out by getIcon.
   */
  private final Icon patternsUndefined;
  private final Icon patternsDefined;

  GeneratedMovementNodeContribution(ProgramAPI aProgramAPI, TextResource aTextResource) {
    programAPI = aProgramAPI;
    textResource = aTextResource;
    patternsUndefined = PalletImageResource.patternsUndefined();
    patternsDefined = PalletImageResource.patternsDefined();
  }

  @Override
  public void openView() {
    // no-op
  }

  @Override
  public void closeView() {
    // no-op
  }

  /**
   * @inheritDoc
   */
  @Override
  public String getTitle() {
    // The title comes from the locale-specific text resource rather than a fixed string.
    return textResource.generatedMovements();
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isDefined() {
    // The node always reports itself defined, whatever its children contain.
    return true;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void generateScript(ScriptWriter scriptWriter) {
    // Only the children's script is written, in tree order, so this node adds no script lines of
    // its own.
    scriptWriter.writeChildren();
  }

  /**
   * @inheritDoc
   */
  @Override
  public List<Pair<String, WaypointNode>> getWaypointsForMoveNode(
      GeneratedMovement.MoveNodeFunction moveNodeFunction) {
    final List<Pair<String, WaypointNode>> waypoints = new ArrayList<>();
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    TreeNode node = null;
    // The positional mapping assumes the root has at least four children; a smaller tree makes get
    // throw an IndexOutOfBoundsException. Position 2 is never read here.
    switch (moveNodeFunction) {
      case APPROACH:
        node = rootTreeNode.getChildren().get(0);
        break;
      case TOOL_ACTION:
        node = rootTreeNode.getChildren().get(1);
        break;
      case EXIT:
        node = rootTreeNode.getChildren().get(3);
        break;
      // Any function not matched above leaves node null, and the caller then gets an empty list.
      default:
        break;
    }

    if (node == null) {
      return waypoints;
    }

    // The visitor overrides only the WaypointNode visit, so it skips every other node kind
    // anywhere in the subtree.
    node.traverse(new ProgramNodeVisitor() {
      @Override
      public void visit(WaypointNode waypointNode, int index, int depth) {
        WaypointNodeConfig waypointNodeConfig = waypointNode.getConfig();
        // Waypoints with any other config type are left out.
        if (waypointNodeConfig instanceof FixedPositionDefinedWaypointNodeConfig) {
          // Each waypoint is paired with its toString text as the label, and entries follow
          // traversal order.
          waypoints.add(new Pair<>(waypointNode.toString(), waypointNode));
        }
      }
    });
    return waypoints;
  }

  /**
   * @inheritDoc
   */
  @Override
  public MoveNode getTopLevelMoveNode(GeneratedMovement.MoveNodeFunction moveNodeFunction) {
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    switch (moveNodeFunction) {
      case APPROACH:
        // The cast assumes the child at this position holds a MoveNode; any other node type raises
        // a ClassCastException.
        return (MoveNode) rootTreeNode.getChildren().get(0).getProgramNode();
      case TOOL_ACTION:
        return (MoveNode) rootTreeNode.getChildren().get(1).getProgramNode();
      case EXIT:
        return (MoveNode) rootTreeNode.getChildren().get(3).getProgramNode();
      default:
        // Unlike getWaypointsForMoveNode, which returns an empty list, an unmatched function
        // yields null here.
        return null;
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public Icon getIcon(boolean undefined) {
    return undefined ? patternsUndefined : patternsDefined;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void loadComplete(ContributionLoadCompleteContext context) {
    super.loadComplete(context);
    // Locking after the inherited handling stops users from adding, removing or reordering
    // children, so the fixed indices above stay valid for loaded programs.
    programAPI.getProgramModel().getRootTreeNode(this).setChildSequenceLocked(true);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void onInserted(ContributionInsertedContext context) {
    super.onInserted(context);
    // The same lock is applied for freshly inserted nodes, which never pass through loadComplete.
    programAPI.getProgramModel().getRootTreeNode(this).setChildSequenceLocked(true);
  }

}
