/*
 * Implements a pallet program node whose settings (name, object height, feature, direction,
 * counter mode and the variables it uses) live in a DataModel, and whose fixed set of child nodes
 * it builds and manages under its own root tree node. Most setters wrap model or tree edits in
 * undoRedoManager.recordChanges and then refresh the view from the model through updateView. The
 * creating flag is true from construction until onInserted or loadComplete runs, and
 * isUnsuppressing reads it to skip re-initialisation. On a fresh insert it creates features,
 * variables and the Patterns, Layers and AtEach children; a clone instead re-creates variables
 * under their previous names; on load, features are re-registered under their stored names.
 * generateScript wraps the children's script between clamping and advancing the item counter.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.impl.actionafter.ActionAfter;
import com.ur.polyscope.pallet.impl.actionafter.ActionAfterNodeService;
import com.ur.polyscope.pallet.impl.actionbefore.ActionBefore;
import com.ur.polyscope.pallet.impl.actionbefore.ActionBeforeNodeService;
import com.ur.polyscope.pallet.impl.ateachposition.AtEach;
import com.ur.polyscope.pallet.impl.ateachposition.AtEachPositionNodeService;
import com.ur.polyscope.pallet.impl.generated.GeneratedMovement;
import com.ur.polyscope.pallet.impl.layers.Layers;
import com.ur.polyscope.pallet.impl.layers.LayersNodeService;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.patterns.PatternsNodeService;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.separatoraction.SeparatorAction;
import com.ur.polyscope.pallet.impl.separatoraction.SeparatorActionNodeService;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.nodes.move.Positional;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionRemovedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionRemovedListener;
import com.ur.swing.SwingUtil;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.BaseFeature;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.PersistedVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * Acts as the Pallet parent: through the Pallet methods it exposes its child nodes, its variables
 * and its reference and separator features, and it answers icon, position and removal callbacks
 * for the node.
 */
public class PalletProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Pallet, IconContribution, Positional, ContributionRemovedListener {

  /**
   * DataModel keys; the getters read values back under the same strings, so renaming a key leaves
   * any value already stored under the old key unreachable.
   */
  private static final String KEY_NAME = "name";
  private static final String KEY_BEFORE_SELECTED = "beforeSelected";
  private static final String KEY_AFTER_SELECTED = "afterSelected";
  private static final String KEY_PALLET_FEATURE = "palletFeature";
  private static final String KEY_OBJECT_HEIGHT = "objectHeight";
  private static final String KEY_COUNT_VARIABLE = "globalCountingVariable";
  private static final String KEY_LAYERNO_VARIABLE = "layerNumberVariable";
  private static final String KEY_LAYERCOUNT_VARIABLE = "layerCountingVariable";
  private static final String KEY_TOTALCOUNT_VARIABLE = "totalCountVariable";
  private static final String KEY_HANDLE_SEPARATOR_VARIABLE = "handleSeparatorVariable";
  private static final String KEY_REMEMBER_TRAVERSAL = "rememberTraversal";
  private static final String KEY_IS_PALLETIZING = "isPalletizing";
  private static final String KEY_REFERENCE_POINT_VARIABLE = "referencePoint";
  private static final String KEY_SEPARATOR_POINT_VARIABLE = "separatorPoint";
  /**
   * Suffixes joined to the pallet name with "_" to name derived variables, e.g. "Pallet_1" gives
   * "Pallet_1_cnt", "Pallet_1_lno", "Pallet_1_lct", "Pallet_1_sep" and "Pallet_1_tct".
   */
  private static final String COUNT_VARIABLE_SUFFIX = "cnt";
  private static final String LAYER_VARIABLE_SUFFIX = "lno";
  private static final String LAYER_COUNT_VARIABLE_SUFFIX = "lct";
  private static final String TOTAL_COUNT_VARIABLE_SUFFIX = "tct";
  private static final String SEPARATOR_VARIABLE_SUFFIX = "sep";
  /**
   * Stored in the model in place of the translated base feature name, and mapped back in
   * getFeatureFromModel.
   */
  private static final String BASE = "Base";
  /**
   * Used both as the DataModel key and as the global variable name of the approach joint vector.
   */
  private static final String Q_NEAR_NAME = "qNearApproach";
  /**
   * Tolerance used when comparing the object height and the mounting tilt angle against zero.
   */
  private static final double DELTA = 0.0001;

  private final ProgramAPI programAPI;
  private final UndoRedoManager undoRedoManager;
  private final TextResource textResource;
  private final KeyboardInputFactory keyboardFactory;
  private final PalletProgramNodeView view;
  private final DataModel model;
  private final PalletNamingService palletNamingService;
  private final PalletFeatureService palletFeatureService;
  private final String translatedBase;
  /**
   * True only between construction and the first onInserted or loadComplete; isUnsuppressing
   * treats a node that is no longer creating and whose reference feature is still registered as
   * being unsuppressed.
   */
  private volatile boolean creating;
  private final Icon palletUndefined;
  private final Icon palletDefined;
  /**
   * Cached lazily by getProgramNodeContributionChildren and read by addContributionIfNotNull;
   * other methods fetch the root tree node fresh each time.
   */
  private TreeNode rootNode = null;

  PalletProgramNodeContribution(ProgramAPIProvider apiProvider, TextResource textResource, PalletProgramNodeView view,  DataModel model, PalletNamingService palletNamingService, PalletFeatureService palletFeatureService) {
    super();
    this.programAPI = apiProvider.getProgramAPI();

    this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
    this.textResource = textResource;
    this.view = view;
    this.model = model;
    this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
    this.palletNamingService = palletNamingService;
    this.palletFeatureService = palletFeatureService;
    this.translatedBase = programAPI.getFeatureModel().getBaseFeature().getName();

    // Locks the child sequence of this node's root tree node; onInserted and loadComplete lock it
    // again after their own tree edits.
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    rootTreeNode.setChildSequenceLocked(true);
    creating = true;
    palletUndefined = PalletImageResource.palletUndefined();
    palletDefined = PalletImageResource.palletDefined();
  }

  /**
   * Casts whatever the matching child returns, so each interface looked up this way must be
   * implemented by an AbstractCustomProgramNodeContribution, or the cast fails at run time.
   */
  private static AbstractCustomProgramNodeContribution getTreeNodeAsAbstracContribution(TreeNode rootTreeNode, Class<?> intf) {
    return (AbstractCustomProgramNodeContribution) getTreeNodeAsClass(rootTreeNode, intf);
  }

  /**
   * Returns null at any of three stages: no child can be viewed as intf, the child holds no
   * program node, or the node refuses canGetAs.
   */
  private static <T> T getTreeNodeAsClass(TreeNode rootTreeNode, Class<T> intf) {
    TreeNode childTreeNode = getChildTreeNode(rootTreeNode, intf);
    if (childTreeNode == null) {
      return null;
    }
    // The cast holds because getChildTreeNode only returns children whose program node is a
    // URCapProgramNode.
    URCapProgramNode programNode = (URCapProgramNode) childTreeNode.getProgramNode();
    if (programNode == null) {
      return null;
    }
    if (!programNode.canGetAs(intf)) {
      return null;
    }
    return programNode.getAs(intf);
  }

  /**
   * A TreeStructureException is logged and swallowed, so the calling code, including an undo
   * recording, carries on as if the removal happened.
   */
  private static void removeTreeNode(TreeNode rootTreeNode, TreeNode childTreeNode) {
    try {
      rootTreeNode.removeChild(childTreeNode);
    } catch (TreeStructureException e) {
      Log.error("Unable to remove child node", e);
    }
  }

  /**
   * Scans only direct children in tree order and returns the first match; a second child of the
   * same kind is never found here.
   */
  private static TreeNode getChildTreeNode(TreeNode rootTreeNode, Class<?> intf) {
    for (TreeNode treeNode : rootTreeNode.getChildren()) {
      ProgramNode programNode = treeNode.getProgramNode();
      if (programNode instanceof URCapProgramNode && ((URCapProgramNode) programNode).canGetAs(intf)) {
        return treeNode;
      }
    }
    return null;
  }

  /**
   * Gives a freshly inserted pallet its default name "Pallet_1" and derived variables; if the name
   * variable can't be created, none of the others are created either.
   */
  private void initializeGlobalVariables() {
    GlobalVariable palletNameVariable = createPalletNameVariable("Pallet_1");

    if (palletNameVariable == null) {
      return;
    }

    // The counting variable follows the remember-traversal setting, while the other four are
    // always plain global variables; all start at 1 except the separator flag, which starts at
    // False.
    createCountingVariableWithName(palletNameVariable.getDisplayName() + "_" + COUNT_VARIABLE_SUFFIX);
    createLayerNumberVariable(palletNameVariable.getDisplayName() + "_" + LAYER_VARIABLE_SUFFIX);
    createLayerCountVariable(palletNameVariable.getDisplayName() + "_" + LAYER_COUNT_VARIABLE_SUFFIX);
    createHandleSeperatorVariable(palletNameVariable.getDisplayName() + "_" + SEPARATOR_VARIABLE_SUFFIX);
    createTotalCountVariable(palletNameVariable.getDisplayName() + "_" + TOTAL_COUNT_VARIABLE_SUFFIX);
  }

  /**
   * The missing installation variable is recreated before updateView, so the view shows the new
   * counter name, and the feature check runs last because it may raise a warning in the view.
   */
  public void openView() {
    checkAndCreateMissingInstallationVariable();
    updateView();
    validateFeatureSelection();
  }

  /**
   * Only matters in remember-traversal mode, where the counter is a PersistedVariable that stops
   * resolving once its installation variable is gone.
   */
  private void checkAndCreateMissingInstallationVariable() {
    // Recreate the installation counting variable if it can no longer be resolved
    if (hasRememberTraversal()) {
      Variable variable = model.get(KEY_COUNT_VARIABLE, (Variable)null);
      if (variable instanceof PersistedVariable && !((PersistedVariable) variable).isResolvable()) {
        // The replacement is named after the current pallet name, not the lost variable, and
        // createInstallationVariable may add a numeric postfix if that name is taken.
        Variable globalCountVariable = createInstallationVariable(getPalletName() + "_" + COUNT_VARIABLE_SUFFIX);
        undoRedoManager.recordChanges(() -> {
          model.set(KEY_COUNT_VARIABLE, globalCountVariable);
        });
      }
    }
  }

  /**
   * Returns the height in millimetres, or 0.0 when no height has been stored.
   */
  @Override
  public double getObjectHeight() {
    return getMetricHeight();
  }

  /**
   * Only the model write is recorded for undo; the view refresh runs after the recording.
   */
  public void setObjectHeight(Length height) {
    undoRedoManager.recordChanges(() -> {
      setHeight(height);
    });
    updateView();
  }

  /**
   * The keyboard starts from the current pallet name and rejects input through PalletNameValidator
   * before onOk is called.
   */
  KeyboardTextInput getPalletNameKeyboard() {
    KeyboardTextInput keyboard = keyboardFactory.createStringKeyboardInput();

    keyboard.setInitialValue(getPalletName());

    keyboard.setErrorValidator(new PalletNameValidator(this, textResource, palletNamingService));

    return keyboard;
  }

  KeyboardInputCallback<String> getPalletNameCallback() {
    return new KeyboardInputCallback<String>() {
      @Override
      public void onOk(String name) {
        setPalletName(name);
      }
    };
  }

  /**
   * Same pattern as the pallet-name keyboard, validated by CounterNameValidator and starting from
   * the current counter name.
   */
  KeyboardTextInput getCounterNameKeyboard() {
    KeyboardTextInput keyboard = keyboardFactory.createStringKeyboardInput();

    keyboard.setInitialValue(getCountingVariableName());

    keyboard.setErrorValidator(new CounterNameValidator(this, textResource, palletNamingService));

    return keyboard;
  }

  KeyboardInputCallback<String> getCounterNameCallback() {
    return new KeyboardInputCallback<String>() {
      @Override
      public void onOk(String name) {
        // In remember-traversal mode the old installation variable is deleted first so it isn't
        // left behind; in the other mode the old global variable is simply replaced in the model.
        if(hasRememberTraversal()){
          palletNamingService.removeInstallationVariable(getCountingVariableName());
        }
        createCountingVariableWithName(name);    
      }
    };
  }

  public void closeView() {
    view.close();
  }

  public String getTitle() {
    return getPalletName();
  }

  /**
   * Returns children in the fixed order Layers, AtEach, Patterns, ActionBefore, SeparatorAction,
   * ActionAfter, whatever their order in the tree; children that are absent or can't be obtained
   * are left out.
   */
  @Override
  protected List<AbstractCustomProgramNodeContribution> getProgramNodeContributionChildren() {
    List<AbstractCustomProgramNodeContribution> result = new ArrayList<>();

    if (rootNode == null) {
      rootNode = programAPI.getProgramModel().getRootTreeNode(this);
    }

    addContributionIfNotNull(result, Layers.class);

    addContributionIfNotNull(result, AtEach.class);

    addContributionIfNotNull(result, Patterns.class);

    addContributionIfNotNull(result, ActionBefore.class);

    addContributionIfNotNull(result, SeparatorAction.class);

    addContributionIfNotNull(result, ActionAfter.class);

    return result;
  }

  /**
   * Relies on rootNode having been set by getProgramNodeContributionChildren, its only caller.
   */
  private void addContributionIfNotNull(List<AbstractCustomProgramNodeContribution> result, Class<?> intf) {
    AbstractCustomProgramNodeContribution contribution = getTreeNodeAsAbstracContribution(rootNode, intf);
    if (contribution != null) {
      result.add(contribution);
    }
  }
  /**
   * Besides answering, this may write: an undefined separator feature is given the separator
   * position taken from the Patterns child when that position is defined.
   */
  public boolean isDefined() {
    PalletProgramFeature separatorFeature = getSeparatorFeature();
    if (separatorFeature != null && separatorFeature.isUndefined()) {
      Position separator = getSeparator();
      if (separator != null && separator.isDefined() ) {
        setSeparatorFeaturePosition(separator);
      }
    }

    boolean defined = true;
    // In remember-traversal mode the node is undefined while its installation counting variable
    // doesn't resolve; with a plain global variable this check always passes.
    if (hasRememberTraversal()) {
      Variable variable = model.get(KEY_COUNT_VARIABLE, (Variable) null);
      if (variable instanceof PersistedVariable) {
        defined = ((PersistedVariable) variable).isResolvable();
      }
    }

    // A missing height reads as 0.0, and any height within DELTA of zero (e.g. 0.00005 mm) also
    // counts as undefined.
    return defined && !EqualsUtil.equals(getMetricHeight(), 0.0, DELTA);
  }

  /**
   * Emits the waypoint helper function, then the counter logic around the children's script,
   * reading the total item count from Layers at generation time.
   */
  public void generateScript(ScriptWriter writer) {
    String palletName = getPalletName();

    ScriptFunctions.generateComputePalletWaypointFunction(writer, palletName);

    Layers layers = getLayers();
    final int totalCountValue = layers.getPoints();

    // The total count is written as a literal each run, e.g. Layers reporting 12 points assigns 12
    // to the total-count variable.
    String totalCountVariableName = writer.getResolvedVariableName(model.get(KEY_TOTALCOUNT_VARIABLE, (Variable)null));
    writer.assign(totalCountVariableName, totalCountValue + "");

    String countVariableScriptName = writer.getResolvedVariableName(getCountVariable());

    //Setup Valid Count
    writer.ifCondition(countVariableScriptName + " > " + totalCountValue + " or " + countVariableScriptName + " < 1");
    writer.assign(countVariableScriptName, "1");
    writer.end();

    // Children run between the clamp and the increment, so they see the count of the item
    // currently being handled.
    writer.writeChildren();

    String handleSeparatorVariableScriptName = writer.getResolvedVariableName(getHandleSeparatorVariable());
    // The separator flag is cleared after the children have run, once per pass.
    writer.assign(handleSeparatorVariableScriptName, "False");

    // Advance the counter, wrapping back to 1 after the last item
    writer.ifCondition(countVariableScriptName + " >= " + totalCountValue);
    writer.assign(countVariableScriptName, "1");
    writer.elseCondition();
    writer.assign(countVariableScriptName, countVariableScriptName + " + 1");
    writer.end();
  }

  void setFeature(String feature) {
    undoRedoManager.recordChanges(() -> {
      setFeatureOnModel(feature);
    });
    // Validation runs outside the undo recording, so it can only warn in the view and never
    // changes the model.
    validateFeatureSelection();
  }

  private void setFeatureOnModel(String feature) {
    // The translated base feature name is stored untranslated
    feature = feature.equals(translatedBase) ? BASE : feature;

    model.set(KEY_PALLET_FEATURE, feature);
  }  

  /**
   * defaultValue is returned unchanged when nothing is stored; a stored BASE is turned back into
   * the translated base feature name.
   */
  private String getFeatureFromModel(String defaultValue) {
    String feature = model.get(KEY_PALLET_FEATURE, defaultValue);

    return BASE.equals(feature) ? translatedBase : feature;
  }

  /**
   * Plain global variables start with the expression "1".
   */
  private Variable createNonInstallationVariable(String name) {
    return createNonInstallationVariable(name, "1");
  }

  /**
   * Returns null if the variable or its initial expression can't be created, and callers then
   * store that null in the model.
   */
  private Variable createNonInstallationVariable(String name,String value) {
    try {
      Expression expr = programAPI.getValueFactoryProvider().createExpressionBuilder().append(value).build();
      return programAPI.getVariableModel().getVariableFactory().createGlobalVariable(name, expr);
    } catch (VariableException e) {
      Log.error("Unable to create non installation variable", e);
    } catch (InvalidExpressionException e) {
      Log.error("Unable to create initial variable expression", e);
    }

    return null;
  }

  /**
   * Yields an empty string when no name variable is stored, which onInserted uses to tell a fresh
   * node from a named one.
   */
  String getPalletName() {
    Variable palletVarible = model.get(KEY_NAME, (Variable) null);
    return palletVarible == null ? "" : palletVarible.getDisplayName();
  }

  /**
   * When the variable can't be created the model keeps the old name, but the view is still
   * refreshed.
   */
  private void setPalletName(String name) {
    try {
      GlobalVariable variable = programAPI.getVariableModel().getVariableFactory().createGlobalVariable(name);
      undoRedoManager.recordChanges(() -> {
        model.set(KEY_NAME, variable);
      });
    } catch (VariableException e) {
      Log.error("Unable to create Pallet name variable", e);
    }
    updateView();
  }

  /**
   * Requires a counting variable to be stored under KEY_COUNT_VARIABLE.
   */
  String getCountingVariableName() {
    return model.get(KEY_COUNT_VARIABLE, (Variable) null).getDisplayName();
  }

  /**
   * The kind of variable depends on the remember-traversal setting at the moment of the call, and
   * creation and model write share one undo step.
   */
  private void createCountingVariableWithName(String suggestedName) {
    undoRedoManager.recordChanges(() -> {
      Variable variable;
      if(hasRememberTraversal()){
        variable = createInstallationVariable(suggestedName);
      }else{
        variable = createNonInstallationVariable(suggestedName);
      }
      model.set(KEY_COUNT_VARIABLE, variable);
    });
    updateView();
  }

  private boolean hasRememberTraversal() {
    return model.get(KEY_REMEMBER_TRAVERSAL, false);
  }

  void setRememberTraversal(boolean selected) {
    // Returning early avoids replacing the counter variable when the setting hasn't changed.
    if (selected == hasRememberTraversal()) {
      return;
    }
    undoRedoManager.recordChanges(() -> {
      model.set(KEY_REMEMBER_TRAVERSAL, selected);
      if (selected) {
        // The name is read before the key is removed, because getCountingVariableName reads it
        // from the model; the new installation variable may still get a postfix if the name is in
        // use.
        String countingName = getCountingVariableName();
        model.remove(KEY_COUNT_VARIABLE);
        Variable globalCountVariable = createInstallationVariable(countingName);
        model.set(KEY_COUNT_VARIABLE, globalCountVariable);
      } else {
        //Change InstallationVariable to GlobalVariable
        String countingName = getCountingVariableName();
        // The installation variable is deleted before the global one is made under the same name,
        // and the new global variable starts again at 1.
        palletNamingService.removeInstallationVariable(countingName);
        model.remove(KEY_COUNT_VARIABLE);
        model.set(KEY_COUNT_VARIABLE, createNonInstallationVariable(countingName));
      }
    });
    updateView();
  } 

  @Override
  public void resetItemCounter() {
    // Only an installation counter has a stored value to reset; in the other mode nothing happens
    // here.
    if (hasRememberTraversal()) {
      undoRedoManager.recordChanges(() -> {
          palletNamingService.updateInstallationVariableValue(getCountingVariableName(), "1");
      });
    }
  }

  /**
   * Finds a free display name by appending 1, 2, … to the original name; the one-element array
   * lets the lambda see the candidate as it changes.
   */
  private Variable createInstallationVariable(String name) {
    String[] checkName = { name };

    int postfix = 1;
    while (!programAPI.getVariableModel().get(item -> item.getDisplayName().equals(checkName[0])).isEmpty()) {
      // Candidates are kept to 15 characters by cutting the original name; e.g. a 15-character
      // name with postfix 1 keeps its first 14 characters plus "1", and with postfix 10 its first
      // 13 plus "10".
      if ((name + postfix).length() > 15) {
        checkName[0] = name.substring(0, 15 - ("" + postfix).length()) + postfix;
      } else {
        checkName[0] = name + postfix;
      }
      postfix++;
    }

    return palletNamingService.createInstallationVariable(checkName[0], programAPI.getVariableModel());
  }

  /**
   * Function written to Insert the Action Before Node to the tree
   * @param selected boolean
   */
  @Override
  public void setActionBeforeSelected(boolean selected) {
    ProgramNodeFactory programNodeFactory = programAPI.getProgramModel().getProgramNodeFactory();
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    undoRedoManager.recordChanges(() -> {
      model.set(KEY_BEFORE_SELECTED, selected);
      if (selected) {
        URCapProgramNode nodeToAdd = programNodeFactory.createURCapProgramNode(ActionBeforeNodeService.class);
        // Inserting before the current first child makes Action Before the first child; get(0)
        // requires the root to have at least one child.
        TreeNode childTreeNodeAfter = rootTreeNode.getChildren().get(0);
        try {
          rootTreeNode.insertChildBefore(childTreeNodeAfter, nodeToAdd);
          ((AbstractCustomProgramNodeContribution) nodeToAdd.getAs(ActionBefore.class)).setParentContribution(this);
        } catch (TreeStructureException treeStructureException) {
          Log.error("Unable to insert Action Before node", treeStructureException);
        }
      } else {
        // Only the first ActionBefore child found is removed.
        TreeNode childTreeNode = getChildTreeNode(rootTreeNode, ActionBefore.class);
        removeTreeNode(rootTreeNode, childTreeNode);
      }
    });
  }

  /**
   * Function to add the Action After Node to the tree as the last child.
   * @param selected boolean
   */
  @Override
  public void setActionAfterSelected(boolean selected) {
    ProgramNodeFactory programNodeFactory = programAPI.getProgramModel().getProgramNodeFactory();
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    undoRedoManager.recordChanges(() -> {
      model.set(KEY_AFTER_SELECTED, selected);
      if (selected) {
        URCapProgramNode nodeToAdd = programNodeFactory.createURCapProgramNode(ActionAfterNodeService.class);
        try {
          // addChild appends, so Action After lands after every existing child.
          rootTreeNode.addChild(nodeToAdd);
          ((AbstractCustomProgramNodeContribution) nodeToAdd.getAs(ActionAfter.class)).setParentContribution(this);
        } catch (TreeStructureException treeStructureException) {
          Log.error("Unable to insert Action After node", treeStructureException);
        }
      } else {
        TreeNode childTreeNode = getChildTreeNode(rootTreeNode, ActionAfter.class);
        removeTreeNode(rootTreeNode, childTreeNode);
      }
    });
  }

  @Override
  public void setSeparatorsEnabled(boolean isEnabled) {
    ProgramNodeFactory nodeFactory = programAPI.getProgramModel().getProgramNodeFactory();
    TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);

    // Unlike the other action toggles, this tree edit is not wrapped in an undo recording here.
    if (isEnabled) {
      URCapProgramNode separatorAction = nodeFactory.createURCapProgramNode(SeparatorActionNodeService.class);
      try {
        // Palletizing puts the separator action after AtEach and depalletizing before it, the same
        // rule setItemsBeforeSeparator applies when the direction changes.
        if (isPalletizing()) {
          root.insertChildAfter(getChildTreeNode(root, AtEach.class), separatorAction);
        } else {
          root.insertChildBefore(getChildTreeNode(root, AtEach.class), separatorAction);
        }
        ((AbstractCustomProgramNodeContribution) separatorAction.getAs(SeparatorAction.class)).setParentContribution(this);
      } catch (TreeStructureException e) {
        Log.error("Unable to create Separator Action", e);
      }
    } else {
      // Disabling removes every SeparatorAction child, not just the first.
      for (TreeNode child : root.getChildren()) {
        ProgramNode programNode = child.getProgramNode();
        if (programNode instanceof URCapProgramNode && ((URCapProgramNode) programNode).canGetAs(SeparatorAction.class)) {
          removeTreeNode(root, child);
        }
      }
    }

    // Layers is told about the change whether the node was added or removed, and separatorChanged
    // then resets the counter if Layers uses a separator.
    TreeNode layersNode = getChildTreeNode(root, Layers.class);
    if (layersNode != null) {
      Layers layers = ((URCapProgramNode) layersNode.getProgramNode()).getAs(Layers.class);
      layers.setSeparatorEnabled(isEnabled);
    }

    separatorChanged();
  }

  /**
   * Requires a registered separator feature; it copies the position's tool position, tool axis
   * angle and base-to-feature transform, tied to the pallet's selected feature name.
   */
  private void setSeparatorFeaturePosition(Position selectedPosition) {
    PalletProgramFeature separatorFeature = getSeparatorFeature();
    separatorFeature.setPosition(getPalletFeatureName(), selectedPosition.getToolPosition(), selectedPosition.getToolAxisAngle(), selectedPosition.getBaseToFeature());
  }

  /**
   * The separator position belongs to the Patterns child; with no Patterns child the result is
   * null.
   */
  @Override
  public Position getSeparator() {
    TreeNode patternsTreeNode = getChildTreeNode(programAPI.getProgramModel().getRootTreeNode(this), Patterns.class);

    if (patternsTreeNode != null) {
      Patterns patterns = ((URCapProgramNode) patternsTreeNode.getProgramNode()).getAs(Patterns.class);
      return patterns.getSeparator();
    }

    return null;
  }

  @Override
  public void setSeparator(Position selectedPosition) {
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    TreeNode separatorTreeNode = getChildTreeNode(rootTreeNode, SeparatorAction.class);

    // Nothing happens when there is no SeparatorAction child, so the feature keeps its old
    // position.
    if (separatorTreeNode != null) {
      setSeparatorFeaturePosition(selectedPosition);
      separatorTreeNode.setChildSequenceLocked(false);
      separatorChanged();
    }
  }

  @Override
  public boolean isPalletizing() {
    // Unset means palletizing, the same default updateView and setDirectionPalletizing use.
    return model.get(KEY_IS_PALLETIZING, true);
  }

  private Length getHeight() {
    return model.get(KEY_OBJECT_HEIGHT, (Length) null);
  }

  private void setHeight(Length h) {
    model.set(KEY_OBJECT_HEIGHT, h);
  }

  private double getMetricHeight() {
    Length length = getHeight();

    return length == null ? 0.0 : length.getAs(Length.Unit.MM);
  }

  private void updateView() {
    view.setPalletNameLabel(getPalletName());
    view.setActionAfter(model.get(KEY_AFTER_SELECTED, false));
    view.setActionBefore(model.get(KEY_BEFORE_SELECTED, false));
    // The stored Length is cast to the view's Length type, so the stored object must be that
    // implementation.
    view.setObjectHeight((com.ur.polyscope.valueobjects.Length)getHeight());
    view.setDirectionPalletizing(model.get(KEY_IS_PALLETIZING, true));

    Collection<Feature> features = palletFeatureService.getApplicablePalletFeatures();
    BaseFeature baseFeature = programAPI.getFeatureModel().getBaseFeature();
    // With no feature stored, the base feature is shown as selected.
    String selectedFeature = getFeatureFromModel(baseFeature.getName());
    view.updateFeatureModel(features, selectedFeature);

    Variable countingVariable = model.get(KEY_COUNT_VARIABLE, (Variable) null);
    view.setCountingVariable(countingVariable != null ? countingVariable.getDisplayName() : "");
    view.setRememberTraversal(model.get(KEY_REMEMBER_TRAVERSAL, false));
  }

  /**
   * Warns only when the base feature is selected and the mounting tilt differs from zero by more
   * than DELTA; a tilt of 0.00005 gives no warning.
   */
  private void validateFeatureSelection() {
    String feature = getFeatureFromModel("");
    if (programAPI.getFeatureModel().getBaseFeature().getName().equals(feature)) {
      double mountingTiltAngle = palletFeatureService.getMountingTiltAngle();
      if (!EqualsUtil.equals(mountingTiltAngle, 0.0, DELTA)) {
        view.nonVerticalBaseSelected(mountingTiltAngle);
      }
    }
  }

  /**
   * Inserts the Patterns, Layers and At Each nodes into the tree
   *
   */
  private void buildSubNodes() {
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    ProgramNodeFactory programNodeFactory = programAPI.getProgramModel().getProgramNodeFactory();

    URCapProgramNode patternsNode = programNodeFactory.createURCapProgramNode(PatternsNodeService.class);
    URCapProgramNode atEachNode = programNodeFactory.createURCapProgramNode(AtEachPositionNodeService.class);
    URCapProgramNode layersNode = programNodeFactory.createURCapProgramNode(LayersNodeService.class);
    try {
      // Children are appended in the order Patterns, Layers, AtEach; an exception aborts the adds
      // that remain.
      rootTreeNode.addChild(patternsNode);
      rootTreeNode.addChild(layersNode);
      rootTreeNode.addChild(atEachNode);
    } catch (TreeStructureException e) {
      Log.error("Unable to insert Layers and At Each nodes", e);
    }
  }

  @Override
  public Patterns getPatterns() {
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    return getTreeNodeAsClass(rootTreeNode, Patterns.class);
  }

  @Override
  public Layers getLayers() {
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    return getTreeNodeAsClass(rootTreeNode, Layers.class);
  }

  /**
   * Registers a new program feature under a name made unique by the naming service, then stores
   * the variable the naming service returns for it under variableKey.
   */
  private void createFeature(String name, String variableKey) {
    String uniqueName = palletNamingService.getUniqueFeatureName(name);
    PalletProgramFeature palletProgramFeature = palletFeatureService.createProgramFeature();
    palletProgramFeature.setName(uniqueName);
    palletFeatureService.addProgramFeature(palletProgramFeature);
    Variable featureVariable = palletNamingService.getFeatureVariable(palletProgramFeature, programAPI.getVariableModel());
    model.set(variableKey, featureVariable);
  }

  @Override
  public String getPalletFeatureName() {
    return getFeatureFromModel("");
  }

  void setDirectionPalletizing(final boolean palletizing) {
    undoRedoManager.recordChanges(() -> {
      // The model, the separator position and the view change only when the direction actually
      // flips, all in one undo step.
      if (model.get(KEY_IS_PALLETIZING, true) != palletizing) {
        model.set(KEY_IS_PALLETIZING, palletizing);
        setItemsBeforeSeparator(palletizing);
        view.setDirectionPalletizing(palletizing);
      }
    });
    // The counter reset runs on every call, even when the direction was already the requested one.
    resetItemCounter();
  }

  @Override
  public Variable getCountVariable() {
    return model.get(KEY_COUNT_VARIABLE, (Variable) null);
  }

  @Override
  public Variable getReferencePointVariable() {
    return model.get(KEY_REFERENCE_POINT_VARIABLE, (Variable) null);
  }

  @Override
  public Variable getSeparatorPointVariable() {
    return model.get(KEY_SEPARATOR_POINT_VARIABLE, (Variable) null);
  }

  @Override
  public Variable getLayerNumberVariable() {
    return model.get(KEY_LAYERNO_VARIABLE, (Variable) null);
  }

  @Override
  public Variable getLayerCountVariable() {
    return model.get(KEY_LAYERCOUNT_VARIABLE, (Variable) null);
  }

  @Override
  public Variable getHandleSeparatorVariable(){
    return model.get(KEY_HANDLE_SEPARATOR_VARIABLE, (Variable) null);
  }

  @Override
  public Variable getQNearApproachVariable() {
    return model.get(Q_NEAR_NAME, (Variable) null);
  }

  private void checkAndCreateMissingQNearVariable() {
    // Only creates the variable when the key has never been set, so a loaded program keeps its
    // stored one.
    if (!model.isSet(Q_NEAR_NAME)) {
      createQNearVariable();
    }
  }

  private void createQNearVariable() {
    try {
      // The variable starts as a list of six zeros.
      Expression expr = programAPI.getValueFactoryProvider().createExpressionBuilder().append("[0,0,0,0,0,0]").build();
      Variable qNearVariable = programAPI.getVariableModel().getVariableFactory().createGlobalVariable(Q_NEAR_NAME, expr);
      model.set(Q_NEAR_NAME, qNearVariable);
    } catch (VariableException e) {
      Log.error("Unable to create non installation variable", e);
    } catch (InvalidExpressionException e) {
      Log.error("Unable to create initial variable expression", e);
    }
  }

  private Variable getTotalCountVariable(){
    return model.get(KEY_TOTALCOUNT_VARIABLE, (Variable) null);
  }

  @Override
  public void patternChanged(Pattern pattern) {
    // The counter is reset only for a defined pattern that Layers actually uses.
    if (pattern.isDefined() && getLayers().isPatternUsed(pattern)) {
      resetItemCounter();
    }    
  }

  /**
   *
   * @return the start item of the pallet
   */
  @Override
  public int getStartItemCount() {
    // In global-variable mode every run starts at item 1; in remember-traversal mode the stored
    // installation value is used, or 1 when none is stored.
    if (!hasRememberTraversal()) {
      return 1;
    }
    String variableValue = palletNamingService.getInstallationVariableValue(getCountingVariableName());
    // A stored value that isn't an integer makes parseInt throw NumberFormatException.
    return variableValue == null ? 1 : Integer.parseInt(variableValue);
  }

  private void separatorChanged() {
    if (getLayers().isSeparatorUsed()) {
      resetItemCounter();
    }
  }
  
  public Icon getIcon(boolean isUndefined) {
    return isUndefined ? palletUndefined : palletDefined;
  }

  @Override
  public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
    // Cleared first so a later onInserted counts as unsuppressing once the reference feature is
    // registered.
    creating = false;
    super.loadComplete(contributionLoadCompleteContext);
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    rootTreeNode.setChildSequenceLocked(true);

    // Both point variables must already be stored; only their display names are kept so the
    // features are re-created under the same names.
    Variable referencePointVariable = model.get(KEY_REFERENCE_POINT_VARIABLE, (Variable) null);
    String referencePointName = referencePointVariable.getDisplayName();

    Variable separatorPointVariable = model.get(KEY_SEPARATOR_POINT_VARIABLE, (Variable) null);
    String separatorPointName = separatorPointVariable.getDisplayName();

    // The four steps run on the Swing thread as a single undo step, and this call waits for them
    // to finish.
    SwingUtil.invokeAndWait(() -> undoRedoManager.recordChanges(() -> {
      createFeature(referencePointName, KEY_REFERENCE_POINT_VARIABLE);
      checkAndCreateMissingInstallationVariable();
      createFeature(separatorPointName, KEY_SEPARATOR_POINT_VARIABLE);
      checkAndCreateMissingQNearVariable();
    }));

    // Runs after createFeature, since setSeparatorFeaturePosition needs the separator feature to
    // be registered again.
    Position separator = getSeparator();
    if (separator != null && separator.isDefined()) {
      setSeparatorFeaturePosition(separator);
    }
  }

  @Override
  public void onInserted(ContributionInsertedContext contributionInsertedContext) {
    // An unsuppressed node still has its features and variables, so none of the set-up below is
    // repeated.
    if (isUnsuppressing()) {
      return;
    }
    creating = false;
    createFeature("referencePoint", KEY_REFERENCE_POINT_VARIABLE);
    createFeature("separatorPoint", KEY_SEPARATOR_POINT_VARIABLE);
    createQNearVariable();

    // Only a non-cloned node without a pallet name gets defaults; a clone, or any node that
    // already has a name, takes the clone path.
    if (!contributionInsertedContext.isCloning() && getPalletName().isEmpty()) {
      initializeGlobalVariables();

      // Existing children are kept, so sub-nodes are built only for an empty node.
      if (!isChildrenCreated()) {
        buildSubNodes();
      }

      // BASE is stored directly because setFeatureOnModel keeps it as is; it isn't the translated
      // name.
      setFeatureOnModel(BASE);
      model.set(KEY_IS_PALLETIZING, true);

      super.onInserted(contributionInsertedContext);
    }
    else {
      insertAsAClone(contributionInsertedContext);
    }

    programAPI.getProgramModel().getRootTreeNode(this).setChildSequenceLocked(true);
  }

  /**
   * Gives the copy its own variables under the names already stored, restores its separator
   * feature position, and then passes the insert event on to each child.
   */
  private void insertAsAClone(ContributionInsertedContext contributionInsertedContext) {
    super.onInserted(contributionInsertedContext);
    createPalletNameVariable(getPalletName());
    setVariablesToPreviousNames();
    Position separatorPosition = getSeparator();
    if (separatorPosition != null && separatorPosition.isDefined() ) {
      setSeparatorFeaturePosition(separatorPosition);
    }
    callOnInsertedOnChildren(contributionInsertedContext);
  }

  private void callOnInsertedOnChildren(ContributionInsertedContext contributionInsertedContext) {
    // Children are notified in the fixed order of getProgramNodeContributionChildren, not in tree
    // order.
    getProgramNodeContributionChildren().forEach(child -> {
      child.onInserted(contributionInsertedContext);
    });
  }

  private void setVariablesToPreviousNames() {
    // Each variable is re-created from its current display name; the counter goes through
    // createCountingVariableWithName, so in remember mode its name may gain a postfix.
    createCountingVariableWithName(getCountingVariableName());
    createLayerCountVariable(getLayerCountVariable().getDisplayName());
    createLayerNumberVariable(getLayerNumberVariable().getDisplayName());
    createHandleSeperatorVariable(getHandleSeparatorVariable().getDisplayName());
    createTotalCountVariable(getTotalCountVariable().getDisplayName());
  }

  /**
   * Stores the variable in the model before returning it; on failure the model is left as it was
   * and null is returned.
   */
  private GlobalVariable createPalletNameVariable(String name) {
    try {
      GlobalVariable palletNameVariable = programAPI.getVariableModel().getVariableFactory().createGlobalVariable(name);
      model.set(KEY_NAME, palletNameVariable);
      return palletNameVariable;
    } catch (VariableException e) {
      Log.error("Unable to create variables", e);
    }
    return null;
  }

  private void createLayerCountVariable(String name) {
    Variable variable = createNonInstallationVariable(name);
    model.set(KEY_LAYERCOUNT_VARIABLE, variable);
  }

  private void createLayerNumberVariable(String name) {
    Variable variable = createNonInstallationVariable(name);
    model.set(KEY_LAYERNO_VARIABLE, variable);
  }

  private void createHandleSeperatorVariable(String name) {
    // The separator flag starts as False, matching the value generateScript assigns after each
    // pass.
    Variable variable = createNonInstallationVariable(name,"False");
    model.set(KEY_HANDLE_SEPARATOR_VARIABLE, variable);
  }

  private void createTotalCountVariable(String name) {
    Variable variable = createNonInstallationVariable(name);
    model.set(KEY_TOTALCOUNT_VARIABLE, variable);
  }

  /**
   * Requires both that set-up has passed and that the feature service still knows the reference
   * point feature.
   */
  private boolean isUnsuppressing() {
    return !creating && isGeomFeatureRegistered();
  }

  private boolean isGeomFeatureRegistered() {
    Variable referencePointVariable = model.get(KEY_REFERENCE_POINT_VARIABLE, (Variable) null);
    return palletFeatureService.getFeature(referencePointVariable) != null;
  }

  /**
   * True as soon as the root has any child, of any kind.
   */
  protected boolean isChildrenCreated() {
    return !programAPI.getProgramModel().getRootTreeNode(this).getChildren().isEmpty();
  }

  @Override
  public PalletProgramFeature getSeparatorFeature() {
    return palletFeatureService.getFeature(getSeparatorPointVariable());
  }

  @Override
  public PalletProgramFeature getReferencePointFeature() {
    return palletFeatureService.getFeature(getReferencePointVariable());
  }

  @Override
  public GeneratedMovement getGeneratedMovement() {
    // Unlike the other lookups, this one searches the children of the AtEach node instead of this
    // node's own children.
    TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
    TreeNode atEachNode = getChildTreeNode(rootTreeNode, AtEach.class);

    return getTreeNodeAsClass(atEachNode, GeneratedMovement.class);
  }

  @Override
  public String getComputePalletWaypointFunctionName() {
    return ScriptFunctions.getComputePalletWaypointFunctionName(getPalletName());
  }

  private void setItemsBeforeSeparator(boolean itemsBeforeSeparator) {
    TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);

    try {
      TreeNode sepChildTreeNode = getChildTreeNode(root, SeparatorAction.class);
      if (sepChildTreeNode == null) {
        return;
      }
      ((URCapProgramNode) sepChildTreeNode.getProgramNode()).getAs(SeparatorAction.class).setMovingNodeInProgramTree(true);
      root.removeChild(sepChildTreeNode);
      if (itemsBeforeSeparator) {
        // Re-inserting the same program node yields a new tree node, so the reference is replaced
        // before the flag is cleared on it.
        sepChildTreeNode = root.insertChildAfter(getChildTreeNode(root, AtEach.class), sepChildTreeNode.getProgramNode());
      } else {
        sepChildTreeNode = root.insertChildBefore(getChildTreeNode(root, AtEach.class), sepChildTreeNode.getProgramNode());
      }
      ((URCapProgramNode) sepChildTreeNode.getProgramNode()).getAs(SeparatorAction.class).setMovingNodeInProgramTree(false);
    } catch (TreeStructureException e) {
      Log.error("Unable to create Separator Action", e);
    }
  }

  public boolean isUndefined() {
    // Undefined when the layers are undefined or when Layers gives no joint position vector.
    if (!getLayers().isDefined()) {
      return true;
    }

    return getActualJointPositionVector() == null;
  }
  
  public JointPositionVector getActualJointPositionVector() {
    return getLayers().getActualJointPositionVector();
  }

  public PositionNodeType getPositionNodeType() {
    return PositionNodeType.FIXED;
  }

  public void onRemoved(ContributionRemovedContext contributionRemovedContext) {
    // Only an installation counter is removed with the node; plain global variables are not
    // touched here.
    if (hasRememberTraversal()) {
      palletNamingService.removeInstallationVariable(getCountingVariableName());
    }
  }
}
