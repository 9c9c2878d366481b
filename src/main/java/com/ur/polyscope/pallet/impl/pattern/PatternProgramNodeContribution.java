/*
 * Stores one pallet pattern's type, dimensions, name variable and UUID in a DataModel, and keeps
 * its taught positions as child program nodes under its own locked tree node. Setting a type
 * writes initial dimensions, creates a name variable, refreshes the view and adds the type's
 * initial positions in one recorded undo step. Keyboard callbacks from the view feed dimension and
 * name edits back through the same setters, and dimension changes notify the owning pallet through
 * the parent Patterns contribution. For script output, the parent calls doGenerateScript, which
 * writes each position's script and then script that picks the current point and a joint-space
 * qNear from the layer count.
 */
package com.ur.polyscope.pallet.impl.pattern;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.NamedUUID;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.position.PositionNodeService;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.validators.OrValidator;
import com.ur.polyscope.pallet.impl.validators.VariableNameCompositeValidator;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.vecmath.Vector3d;

public class PatternProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Pattern, IconContribution {

    /**
     * Type prefixes for the suggested name variable, which createPatternNameVariable combines as
     * e.g. "Grid_Pattern_1"; NO_TYPE_NAME is used while no type is stored.
     */
    public final static String GRID_NAME = "Grid";
    public final static String IRREG_NAME = "Irreg";
    public final static String LINE_NAME = "Line";
	public final static String NO_TYPE_NAME = "No_Type";
	
    /**
     * The value under this key is a Variable, not a String; getName reads its display name.
     */
    private static final String KEY_NAME = "nameVariable";
    private static final String KEY_ROWS = "rows";
    /**
     * Each INITIAL_* count is both the value setPatternType writes and the default the getters
     * return while the key is unset.
     */
    private static final int INITIAL_ROW_COUNT = 4;
    private static final String KEY_OBJECTS = "objects";
    private static final int INITIAL_OBJECT_COUNT = 3;
    private static final String KEY_COLUMNS = "columns";
    private static final int INITIAL_COLUMN_COUNT = 3;
    private static final String KEY_PATTERN_TYPE = "patternType";
    private static final String KEY_UUID = "UUID";

	private static final String PATTERN_NAME = "Pattern";
    private final ProgramAPI programAPI;
    private final UndoRedoManager undoRedoManager;
    private final KeyboardInputFactory keyboardFactory;
    private final TextResource textResource;
    private final PatternProgramNodeView view;
    private final DataModel model;
    private final PalletNamingService palletNamingService;

    /**
     * Filled lazily and used only by getPositions; every other method asks the program model for
     * the root node again.
     */
    private TreeNode cachedRootNode = null;
	private final Icon patternUndefined;
	private final Icon patternDefined;

    PatternProgramNodeContribution(ProgramAPIProvider apiProvider,
                                   TextResource textResource,
                                   PatternProgramNodeView view,
                                   DataModel model,
								   PalletNamingService palletNamingService) {
        this.programAPI = apiProvider.getProgramAPI();
        this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
        this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
        this.textResource = textResource;
        this.view = view;
        this.model = model;
        this.palletNamingService = palletNamingService;
		// The child sequence is locked here and again in createChildren, so positions are added
		// only through this class's own methods.
		TreeNode rootTreeNode = this.programAPI.getProgramModel().getRootTreeNode(this);
        rootTreeNode.setChildSequenceLocked(true);
        // A UUID is generated only when none is stored, so a loaded node keeps its identity;
        // getUUID parses this string back.
        if (model.get(KEY_UUID, "").equals("")) {
            createUUID();
        }
		patternUndefined = PalletImageResource.patternUndefined();
		patternDefined = PalletImageResource.patternDefined();
    }
	
    private void createUUID(){
        model.set(KEY_UUID, UUID.randomUUID().toString());
    }

    @Override
    public Patterns getPatterns() {
        // The cast assumes the parent contribution is a Patterns; any other parent raises
        // ClassCastException.
        return (Patterns) getParentContribution();
    }

    public void openView() {
        view.setPatternName(getTitle());
        updateView();
    }

    public void closeView() {
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Exposes the positions as generic contributions so onInserted can forward the insert context
     * to each of them.
     */
    @Override
    protected List<AbstractCustomProgramNodeContribution> getProgramNodeContributionChildren() {
        List<AbstractCustomProgramNodeContribution> result = new ArrayList<>();
        List<Position> positions = getPositions();
        positions.forEach(position -> result.add((AbstractCustomProgramNodeContribution) position));
		return result;
    }


	/**
	 * An unset type is undefined, a line needs at least one object, a grid at least one row and
	 * one column, and an irregular pattern counts as defined even with no positions.
	 */
	@Override
	public boolean isDefined() {
		boolean defined = false;
		PatternType patternType = getPatternType();
		if (patternType != null) {
			switch (patternType) {
				case LINE:
				    int objects = getObjects();
					defined = objects > 0;
					break;
				case GRID:
					int rows = getRows();
					int columns = getColumns();
					defined = rows >= 1 && columns >= 1;
					break;
				case IRREGULAR:
					defined = true;
					break;
				default:
					break;
			}
		}
		return defined;
	}

	/**
	 * Copies type and dimensions straight into the model, bypassing setPatternType, so no initial
	 * positions are created and no pallet notification is sent; the source must have a non-null
	 * type.
	 */
	@Override
    public void duplicate(Pattern patternToDuplicate) {
        model.set(KEY_PATTERN_TYPE, patternToDuplicate.getPatternType().name());
        model.set(KEY_COLUMNS, patternToDuplicate.getColumns());
        model.set(KEY_ROWS, patternToDuplicate.getRows());
        model.set(KEY_OBJECTS, patternToDuplicate.getObjects());

        model.set(KEY_NAME, createPatternNameVariable(patternToDuplicate.getName()));

        ProgramNodeFactory programNodeFactory = programAPI.getProgramModel().getProgramNodeFactory();
        TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
        // One new position is appended per source position and takes over its data; a position
        // that fails to be created is skipped.
        for (Position position : patternToDuplicate.getPositions()) {
            Position newPosition = createPosition(programNodeFactory, rootTreeNode);
            if (newPosition != null) {
                newPosition.duplicate(position);
            }
        }
    }

	@Override
	public Icon getIcon(boolean isUndefined) {
		return isUndefined ? this.patternUndefined : this.patternDefined;
	}

	/**
	 * Left empty because script for a pattern is written only when the parent calls
	 * doGenerateScript with the layer and point variable names.
	 */
	@Override
	public void generateScript(ScriptWriter writer) {
	}
	
	@Override
    public void doGenerateScript(ScriptWriter writer,
								 String layerCountVariableScriptName,
								 String	countVariableScriptName,
								 String pointName,
								 String qNear) {
		
		// Both maps are keyed by child index, so variable i and position i belong to the same
		// node.
		Map<Integer, Variable> teachedPositionVariables = getAllPositionVariables();
		Map<Integer, Position> teachedPositions = getAllPositions();
		// Each position writes its own script first, so the variables referenced below are
		// assigned before use.
		for(Position p : getAllPositions().values()){
			p.doGenerateScript(writer);
		}
		
		// Requires a stored pattern type; localCount turns the 1-based layer count into a 0-based
		// index expression.
		PatternType patternType = PatternType.valueOf(model.get(KEY_PATTERN_TYPE, ""));
		int totalPointsCount = 0;
		String localCount = "(" + layerCountVariableScriptName + " - 1)";
		switch (patternType) {
			case LINE:
				totalPointsCount = getObjects();
				
				// LINE interpolates between the first two positions at fraction index/(objects-1);
				// with 3 objects, layer 3 gives 2/2, which lands on the second position.
				String wp0 = writer.getResolvedVariableName(teachedPositionVariables.get(0));
				String wp1 = writer.getResolvedVariableName(teachedPositionVariables.get(1));
				writer.assign(pointName, "interpolate_pose(" + wp0 +  ", " + wp1 + ", " + localCount + "/" + (totalPointsCount - 1) + ")");
				// qNear comes from the nearer end: with 3 objects, indices 0 and 1 are below 1.5
				// and take the first position's joints, index 2 takes the second's.
				writer.ifCondition(localCount + " < " + (totalPointsCount / 2.0));
				writer.assign(qNear, teachedPositions.get(0).getActualJointPositions().toString());
				writer.elseCondition();
				writer.assign(qNear, teachedPositions.get(1).getActualJointPositions().toString());
				writer.end();
				break;
			case GRID:
				// The index is split into x = index % rows and y = floor(index / rows); with 4
				// rows and 3 columns, index 5 gives x = 1, y = 1.
				String countVariableScriptNameX = countVariableScriptName + "_x";
				String countVariableScriptNameY = countVariableScriptName + "_y";
				int yCount = getColumns();
				int xCount = getRows();

				writer.assign(countVariableScriptNameX, localCount + " % " + xCount);
				writer.assign(countVariableScriptNameY, "floor(" + localCount + " / " + xCount + ")");
				String wp0_d = writer.getResolvedVariableName(teachedPositionVariables.get(0));
				String wp1_d = writer.getResolvedVariableName(teachedPositionVariables.get(1));
				String wp2_d = writer.getResolvedVariableName(teachedPositionVariables.get(2));
				String wp3_d = writer.getResolvedVariableName(teachedPositionVariables.get(3));
				// The point is interpolated along edge 0→1 and along edge 3→2 at x/(rows-1), then
				// between those two results at y/(columns-1), so positions 0 to 3 act as the four
				// corners in order around the grid.
				writer.assign(pointName, "interpolate_pose(interpolate_pose(" + wp0_d +  ", " + wp1_d + ", " + countVariableScriptNameX + "/" + (xCount-1) + ")" +  ", interpolate_pose(" + wp3_d +  ", " + wp2_d + "," + countVariableScriptNameX + "/" + (xCount-1) + ")" + ", " + countVariableScriptNameY + "/" + (yCount-1) + ")");
				// The nested branches pick the nearest corner's joints: low x with low y gives
				// corner 0, low x with high y corner 3, high x with low y corner 1, otherwise
				// corner 2; x = 1, y = 1 above (1 < 2, 1 < 1.5) picks corner 0.
				writer.ifCondition(countVariableScriptNameX + " < " + (xCount / 2.0));
				writer.ifCondition(countVariableScriptNameY + " < " + (yCount / 2.0));
                writer.assign(qNear, teachedPositions.get(0).getActualJointPositions().toString());
				writer.elseCondition();
                writer.assign(qNear, teachedPositions.get(3).getActualJointPositions().toString());
				writer.end();
				writer.elseCondition();
				writer.ifCondition(countVariableScriptNameY + " < " + (yCount / 2.0));
                writer.assign(qNear, teachedPositions.get(1).getActualJointPositions().toString());
				writer.elseCondition();
                writer.assign(qNear, teachedPositions.get(2).getActualJointPositions().toString());
				writer.end();
				writer.end();

				break;
			case IRREGULAR:
				// IRREGULAR writes an if/else-if chain with one branch per taught position, so
				// index i selects position i and its joints directly.
				totalPointsCount = teachedPositionVariables.size();

				for (int i = 0; i < totalPointsCount; i++) {
					if (i == 0) {
						writer.ifCondition(localCount + " == 0");
					} else {
						writer.elseIfCondition(localCount + " == " + i);
					}
                    String wp = writer.getResolvedVariableName(teachedPositionVariables.get(i));
					writer.assign(pointName, wp);
                    writer.assign(qNear, teachedPositions.get(i).getActualJointPositions().toString());
                }

				// The chain is closed only when a branch was opened; with no positions, nothing is
				// written and the point is left unassigned.
				if (totalPointsCount > 0) {
					writer.end();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reads keys 0 to size-1 from getAllPositions and takes each position's variable.
	 */
	private Map<Integer, Variable> getAllPositionVariables() {
		Map<Integer, Variable> positionVariables = new HashMap<>();
		Map<Integer, Position> positions = getAllPositions();
		for (int i = 0; i < positions.size(); i++) {
			positionVariables.put(i, positions.get(i).getVariable());
		}
		return positionVariables;
	}
	
	/**
	 * Walks this node's subtree and keeps each node that can be viewed as a Position, keyed by the
	 * index the traversal reports; depth is not used.
	 */
	private Map<Integer, Position> getAllPositions() {
		Map<Integer, Position> positions = new HashMap<>();
		
		TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
		rootTreeNode.traverse(new ProgramNodeVisitor() {
		    @Override
		    public void visit(URCapProgramNode programNode, int index, int depth) {
				if (programNode.canGetAs(Position.class)){
					Position position = programNode.getAs(Position.class);
					positions.put(index, position);
				}
		    }
		});
		
		return positions;
	}
	
    @Override
    public PatternType getPatternType() {
        // Returns null while no type has been stored, which isDefined, getPoints and
        // createPatternNameVariable treat as "no type".
        String patternString = model.get(KEY_PATTERN_TYPE, "");
        if (!patternString.isEmpty()) {
            return PatternType.valueOf(patternString);
        } else {
            return null;
        }
    }

    @Override
    public void setPatternType(PatternType patternType) {
        // The type is stored first because createPatternNameVariable reads it from the model.
        model.set(KEY_PATTERN_TYPE, patternType.name());
        // LINE starts with 3 objects, GRID with 4 rows and 3 columns; IRREGULAR stores no
        // dimensions. Each setter may notify the pallet through updatePatternProperty.
        switch (patternType) {
            case LINE:
                setObjects(INITIAL_OBJECT_COUNT);
                break;
            case GRID:
                setRows(INITIAL_ROW_COUNT);
                setColums(INITIAL_COLUMN_COUNT);
                break;
            default:
            		//don't set anything
                break;
        }
        model.set(KEY_NAME, createPatternNameVariable());
        updateView();
        // Only the creation of the initial positions is recorded as an undo step; the type,
        // dimensions and name are written outside it.
        undoRedoManager.recordChanges(() -> createChildren(patternType));
    }

    @Override
    public List<Position> getPositions() {
        ArrayList<Position> positions = new ArrayList<>();
		if (cachedRootNode == null) {
			cachedRootNode = programAPI.getProgramModel().getRootTreeNode(this);
		}
		// Children are returned in tree order, and any child that cannot be viewed as a Position
		// is skipped.
		for (TreeNode child : cachedRootNode.getChildren()) {
			URCapProgramNode programNode = (URCapProgramNode) child.getProgramNode();
            if (programNode.canGetAs(Position.class)) {
                positions.add(programNode.getAs(Position.class));
            }
        }
		return positions;
    }

    @Override
    public void deletePosition(NamedUUID item) {
    	TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
		// Matches children by UUID; unlike getPositions, the filter calls getAs on every child
		// without a canGetAs check.
		List<TreeNode> treeNodes = rootTreeNode
				.getChildren()
				.stream()
				.filter(node -> {
					Position position = ((URCapProgramNode) node.getProgramNode()).getAs(Position.class);
					return position.getUUID().equals(item.getUUID());
				})
				.collect(Collectors.toList());
		// Each matching child is removed in its own recorded change, and a failed removal is
		// logged, not thrown.
		treeNodes.forEach(treeNode -> undoRedoManager.recordChanges(() -> {
			try {
				rootTreeNode.removeChild(treeNode);
			} catch (TreeStructureException treeStructureException) {
				Log.error("Unable to remove position", treeStructureException);
			}
		}));
	}

	/**
	 * LINE reports the object count, GRID rows times columns (4 × 3 = 12), IRREGULAR the number of
	 * child positions, and an unset type 0.
	 */
	@Override
	public int getPoints() {
		int result = 0;
		PatternType patternType = getPatternType();
		if (patternType != null) {
			switch (patternType) {
				case LINE:
					result = getObjects();
					break;
				case GRID:
					result = getRows() * getColumns();
					break;
				case IRREGULAR:
					result = getPositions().size();
					break;
				default:
					result = 0;
					break;
			}
		}
		return result;
	}

	/**
	 * Removal is done by the parent Patterns contribution.
	 */
	void deletePattern() {
		getPatterns().deletePattern(this);
	}

	@Override
	public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
		super.loadComplete(contributionLoadCompleteContext);
		// Runs after the base load handling and creates a name variable only for a model that was
		// saved without one.
		if (!model.isSet(KEY_NAME)) {
			model.set(KEY_NAME, createPatternNameVariable());
		}
	}

	/**
	 * Returns null when the factory throws; the error is logged and callers store whatever comes
	 * back.
	 */
	private Variable createPatternNameVariable(String suggestion) {
		Variable variable = null;
		try {
			variable = programAPI.getVariableModel().getVariableFactory().createGlobalVariable(suggestion);
		} catch (VariableException variableException) {
			Log.error("Unable to create pattern name variable", variableException);
		}
		return variable;
	}

	/**
	 * Builds the suggestion from the current type, e.g. LINE gives "Line_Pattern_1", then creates
	 * the global variable from it.
	 */
	private Variable createPatternNameVariable() {
		PatternType patternType = getPatternType();
		String typeName = "";
		if (patternType == null) {
			typeName = NO_TYPE_NAME;
		} else switch (patternType) {
			case LINE:
				typeName = LINE_NAME;
				break;
			case GRID:
				typeName = GRID_NAME;
				break;
			case IRREGULAR:
				typeName = IRREG_NAME;
				break;
			default:
				typeName = NO_TYPE_NAME;
				break;
		}
		String name = typeName + "_" + PATTERN_NAME + "_1";
		return createPatternNameVariable(name);
	}

	private void createChildren(PatternType patternType) {
		ProgramNodeFactory programNodeFactory = programAPI.getProgramModel().getProgramNodeFactory();
		TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
		rootTreeNode.setChildSequenceLocked(true);
		// The number of positions created comes from the type's getNumInitialPositions.
		for (int i = 0; i < patternType.getNumInitialPositions(); i++) {
			createPosition(programNodeFactory, rootTreeNode, patternType);
		}
	}

	private void createPosition(ProgramNodeFactory programNodeFactory, TreeNode rootTreeNode, PatternType patternType) {
		// The index is the child count before adding, so successive calls give the new positions
		// 0, 1, 2 and so on.
		int itemIndex = rootTreeNode.getChildren().size();
		Position pos = createPosition(programNodeFactory, rootTreeNode);
		if (pos != null) pos.initialize(patternType, itemIndex);
	}

	private Position createPosition(ProgramNodeFactory programNodeFactory, TreeNode rootTreeNode) {
		// The node is added under the root and linked back to this contribution as its parent;
		// null is returned when adding fails.
		URCapProgramNode positionNode = programNodeFactory.createURCapProgramNode(PositionNodeService.class);
		try {
			rootTreeNode.addChild(positionNode);
			Position position = positionNode.getAs(Position.class);
			((AbstractCustomProgramNodeContribution)position).setParentContribution(this);
			return position;
		} catch (TreeStructureException treeStructureException) {
			Log.error("Unable to create position", treeStructureException);
		}
		return null;
	}

    /**
     * One keyboard serves grid rows and line objects with a minimum of 2; the initial value is the
     * matching count and is set only when positive, so an irregular pattern gets none.
     */
    KeyboardNumberInput<Integer> getRowsKeyboard() {
        KeyboardNumberInput<Integer> keyboard =  getKeyboardForDimensionsField(2, getRowsErrorMessage());
		int initialValue = 0;
		if (PatternType.GRID == getPatternType()) {
			initialValue = getRows();
		} else if (PatternType.LINE == getPatternType()) {
			initialValue = getObjects();
		}
        if (initialValue > 0) {
            keyboard.setInitialValue(initialValue);
        }
        return keyboard;
    }

    /**
     * Entered values go through setRowsOrObjects, which stores them according to the current type.
     */
    KeyboardInputCallback<Integer> getRowsCallback() {
        return new KeyboardInputCallback<Integer>() {
	    	@Override
	    	public void onOk(Integer integer) {
                setRowsOrObjects(integer);
            }
        };
    }

	/**
	 * Any type other than GRID gets the line-objects message.
	 */
	private String getRowsErrorMessage() {
		if (getPatternType() == PatternType.GRID) {
			return textResource.gridRowErrorMessage();
		}
		return textResource.lineObjectsErrorMessage();
	}

    /**
     * Columns also need at least 2; the default of 3 shows when none is stored.
     */
    KeyboardNumberInput<Integer> getColumnsKeyboard() {
        KeyboardNumberInput<Integer> keyboard =  getKeyboardForDimensionsField(2, textResource.gridColumnsErrorMessage());
        int columns = getColumns();
        if (columns > 0) {
            keyboard.setInitialValue(columns);
        }

        return keyboard;
    }

    KeyboardInputCallback<Integer> getColumnsCallback() {
        return new KeyboardInputCallback<Integer>() {
	    	@Override
	    	public void onOk(Integer integer) {
                setColums(integer);
            }
        };

    }

    /**
     * GRID stores rows and LINE stores objects; any other type ignores the value, but the view is
     * still refreshed.
     */
    void setRowsOrObjects(int rowsOrObjects) {
		PatternType patternType = getPatternType();
		if (patternType == PatternType.GRID) {
			setRows(rowsOrObjects);
		}
		if (patternType == PatternType.LINE) {
			setObjects(rowsOrObjects);
		}
		updateView();
	}

	/**
	 * Stores columns whatever the current type is.
	 */
	void setColums(int colums) {
		updatePatternProperty(KEY_COLUMNS, colums);
		updateView();
	}

	/**
	 * Unset dimensions reach the view as their INITIAL_* defaults.
	 */
	private void updateView() {
        view.updateView(getPatternType(), getRows(), getColumns(), getObjects());
    }

    @Override
    public int getColumns() {
        return model.get(KEY_COLUMNS, INITIAL_COLUMN_COUNT);
    }

    @Override
    public int getRows() {
        return model.get(KEY_ROWS, INITIAL_ROW_COUNT);
    }

	private void setRows(int rows) {
		updatePatternProperty(KEY_ROWS, rows);
	}

    @Override
    public int getObjects() {
        return model.get(KEY_OBJECTS, INITIAL_OBJECT_COUNT);
    }

	private void setObjects(int objects) {
		updatePatternProperty(KEY_OBJECTS, objects);
	}

	/**
	 * Writes and notifies the pallet only when the key is unset or the value differs: setting rows
	 * to 4 when 4 is stored does nothing, but the first write of 4 still notifies even though the
	 * getter already returned 4.
	 */
	private void updatePatternProperty(String KEY, int value) {
		if (!model.isSet(KEY) || model.get(KEY, 0) != value) {
			model.set(KEY, value);
			getPatterns().getPallet().patternChanged(this);
		}
	}

	/**
	 * The validator accepts values at or above minvalue; with 2, entering 1 is rejected with the
	 * given message.
	 */
	private KeyboardNumberInput<Integer> getKeyboardForDimensionsField(int minvalue, String ErroMessage) {

		InputValidator<Integer> val = new InputValidator<Integer>() {
			@Override
			public boolean isValid(Integer integer) {
				return integer >= minvalue;
			}

			@Override
			public String getMessage(Integer integer) {
				return ErroMessage;
			}
		};

		KeyboardNumberInput<Integer> positiveIntegerKeypadInput = keyboardFactory.createPositiveIntegerKeypadInput();
		positiveIntegerKeypadInput.setErrorValidator(val);
		return positiveIntegerKeypadInput;
	}

	/**
	 * Shows the name variable's display name, or a fixed placeholder when no variable is stored.
	 */
	@Override
	public String getName() {
		Variable variable = model.get(KEY_NAME, (Variable) null);
		if (variable == null) {
			return "Patternplholder";
		}
		return variable.getDisplayName();
	}

	/**
	 * An unchanged name is ignored; otherwise a new global variable is created inside a recorded
	 * change, and the view is updated outside it.
	 */
	public void setName(String value) {
		if (value.equals(getName())) {
			return;
		}
		undoRedoManager.recordChanges(() -> model.set(KEY_NAME, createPatternNameVariable(value)));
		view.setPatternName(value);

	}

	@Override
	public UUID getUUID() {
		// Parses the UUID stored by createUUID.
		return UUID.fromString(model.get(KEY_UUID, ""));
	}

    void addPosition() {
		// The new position is appended with index equal to the current child count, all in one
		// undo step.
		undoRedoManager.recordChanges(() -> {
			ProgramNodeFactory programNodeFactory = programAPI.getProgramModel().getProgramNodeFactory();
			TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
			createPosition(programNodeFactory, rootTreeNode, getPatternType());
		});
	}

	/**
	 * Requires a stored pattern type, like doGenerateScript; GRID passes columns as the x count
	 * and rows as the y count to PatternPositions.
	 */
	@Override
	public Set<Vector3d> getPositionsAsVector3d() {

		PatternType patternType = PatternType.valueOf(model.get(KEY_PATTERN_TYPE, ""));
		Map<Integer, Position> teachedPositions = getAllPositions();
		Set<Vector3d> result;

		switch (patternType) {
			case LINE:
				result = PatternPositions.getLinePositionsAsVector3dSet(teachedPositions, getObjects());
				break;
			case GRID:
				int xCount = getColumns();
				int yCount = getRows();
        		result = PatternPositions.getGridPositionsAsVector3dSet(teachedPositions, xCount, yCount);
				break;
			case IRREGULAR:
				result = PatternPositions.getIrregularPositionsAsVector3dSet(teachedPositions);
				break;
			default:
				result = new HashSet<>();
				break;
		}
		return result;
	}

	/**
	 * Duplication is carried out by the parent Patterns, which looks this pattern up by UUID.
	 */
	void duplicatePatternSelected() {
		getPatterns().duplicatePattern(getUUID());
	}

	@Override
	public void onInserted(ContributionInsertedContext contributionInsertedContext) {
		super.onInserted(contributionInsertedContext);
		// On cloning, the copied name variable is replaced by a new one suggested from the same
		// name, and the insert context is forwarded to each child position.
		if (contributionInsertedContext.isCloning()) {
			model.set(KEY_NAME, createPatternNameVariable(getName()));
			getProgramNodeContributionChildren().forEach(child -> child.onInserted(contributionInsertedContext));
		}
	}

	/**
	 * Accepts a name that passes the variable-name checks or equals the current name, so
	 * re-entering the current name passes even if the composite checks would reject it.
	 */
	private class PatternNameValidator implements InputValidator<String> {

		private final ValidationStrategy validator;

		PatternNameValidator() {
			validator = new OrValidator(new VariableNameCompositeValidator(textResource, palletNamingService), new CurrentPatternNameValidator());
		}

		@Override
		public boolean isValid(String s) {
			return validator.isValid(s);
		}

		@Override
		public String getMessage(String s) {
			return validator.getErrorMessage(s);
		}
	}

	/**
	 * Matches only the pattern's current name and supplies an empty error message of its own.
	 */
	private class CurrentPatternNameValidator implements ValidationStrategy {

		@Override
		public boolean isValid(String uncheckedString) {
			return uncheckedString.equals(getName());
		}

		@Override
		public String getErrorMessage(String uncheckedString) {
			return "";
		}
	}

	/**
	 * The keyboard opens with the current name and validates input with PatternNameValidator.
	 */
	public KeyboardTextInput getPatternNameKeyboard() {
		KeyboardTextInput keyboard = keyboardFactory.createStringKeyboardInput();
		keyboard.setInitialValue(getName());
		keyboard.setErrorValidator(new PatternNameValidator());
		return keyboard;
	}

	/**
	 * Accepted input is passed to setName, which ignores a name equal to the current one.
	 */
	public KeyboardInputCallback<String> getPatternNameCallback() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(String s) {
				setName(s);
			}
		};
	}
}
