/*
 * Backs the layers node of a pallet program. It stores, for each layer, the chosen pattern and
 * whether a separator goes on that layer, and turns them into robot script, a start joint position
 * and a set of preview positions. Layer state lives in the data model as two parallel arrays,
 * pattern UUID strings and separator flags; the initial setup, addLayer and deleteLayer all change
 * their lengths together. The parent contribution is cast to Pallet, which supplies patterns, the
 * separator, script variables and the feature name. Script, start position and preview each build
 * a PalletLayersTraverse from the current arrays, and it supplies per-layer heights.
 */
package com.ur.polyscope.pallet.impl.layers;

import com.ur.lang.adt.Pair;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.NamedUUID;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.impl.generated.GeneratedMovement;
import com.ur.polyscope.pallet.impl.layers.layertraversal.PalletLayersTraverse;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.program.nodes.NonVisitable;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.VisualizedContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.swing.Icon;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Add as many patterns as layers and assign them the correct order
 */
public class LayersProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Layers, IconContribution, VisualizedContribution, NonVisitable{

	/**
	 * Model key for the per-layer pattern UUID strings. A null entry means no pattern has been
	 * picked for that layer yet.
	 */
	private static final String KEY_PATTERN_SELECTION = "selectedPatterns";
	/**
	 * Model key for the per-layer separator flags, indexed the same way as the pattern selection
	 * array.
	 */
	private static final String KEY_SELECTED_SEPARATORS = "separators";

	private final UndoRedoManager undoRedoManager;
	private final TextResource textResource;
	private final LayersProgramNodeView view;
	private final DataModel model;
	private final ProgramAPIProvider apiProvider;
	private final PalletMotionService palletMotionService;
	private final PalletFeatureService palletFeatureService;

	public LayersProgramNodeContribution(ProgramAPIProvider apiProvider, TextResource textResource,
			LayersProgramNodeView view, DataModel model, PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
		// Model edits are wrapped in this manager's recordChanges, so each edit can be undone as
		// one step.
		this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.textResource = textResource;
		this.view = view;
		this.model = model;
		this.apiProvider = apiProvider;
		this.palletMotionService = palletMotionService;
		this.palletFeatureService = palletFeatureService;
	}

	@Override
	public void openView() {
		// The first opening of a fresh node seeds one empty layer, so the view has at least one
		// row to show.
		if (!model.isSet(KEY_PATTERN_SELECTION)) {
			initializePatternAndSeparator();
		}
		updateLayers();
		view.updateIllustration(getPallet().isPalletizing(), getPallet().getPalletFeatureName());
	}

	private void initializePatternAndSeparator() {
		// One-element arrays: a single layer with no pattern chosen and its separator off.
		String[] patternIds = { null };
		model.set(KEY_PATTERN_SELECTION, patternIds);
		boolean[] separators = { false };
		model.set(KEY_SELECTED_SEPARATORS, separators);
	}

	@Override
	public void closeView() {
		// no action
	}

	private void updateLayers() {
		view.setSeparatorEnabled(getPallet().getSeparator() != null);
		// The view gets the layers as resolved Pattern objects, with null for unselected or
		// unknown IDs. It also gets only the fully defined patterns as choices, plus the raw
		// separator flags.
		view.setLayers(getPatternsWithIDs(getPatternSelections()), getDefinedPatterns(), getSeparators());
	}

	/**
	 * Resolves each stored UUID string against the pallet's patterns and keeps positions. Null IDs
	 * and IDs with no matching pattern both give null at that index. Without a pallet the result
	 * is empty, however many IDs were given. A malformed ID string makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	private List<Pattern> getPatternsWithIDs(String[] ids) {
		List<Pattern> list = new ArrayList<Pattern>();
		Pallet pallet = getPallet();
		if (pallet != null) {
			List<Pattern> patterns = pallet.getPatterns().getDefinedPatterns();
			for (String id : ids) {
				if (id == null) {
					list.add(null);
				} else {
					UUID uuid = UUID.fromString(id);
					Pattern patternFromList = getPatternFromList(uuid, patterns);
					list.add(patternFromList);
				}
			}
		}
		return list;
	}

	/**
	 * Linear search by UUID. Returns the first match, or null when none matches.
	 */
	private Pattern getPatternFromList(UUID uuid, List<Pattern> patterns) {
		for (Pattern pattern : patterns) {
			if (pattern.getUUID().equals(uuid)) {
				return pattern;
			}
		}
		return null;
	}

	/**
	 * Only patterns whose isDefined returns true are offered as choices for a layer.
	 */
	private List<Pattern> getDefinedPatterns() {
		List<Pattern> patterns = getPallet().getPatterns()
				.getDefinedPatterns();
		ArrayList<Pattern> list = new ArrayList<Pattern>();
		for (Pattern pattern : patterns) {
			if (pattern.isDefined()) {
				list.add(pattern);
			}
		}
		return list;
	}

	/**
	 * The node must sit under a Pallet; any other parent makes this cast throw ClassCastException.
	 */
	private Pallet getPallet() {
		return (Pallet) getParentContribution();
	}

	@Override
	public String getTitle() {
		return textResource.layers();
	}

	@Override
	public boolean isDefined() {
		// The node is defined only when there is at least one layer and every layer resolves to a
		// pattern. An unselected layer or a stale UUID leaves it undefined.
		String[] patternIds = getPatternSelections();
		if (patternIds.length == 0) {
			return false;
		}
		List<Pattern> patternsWithIDs = getPatternsWithIDs(patternIds);
		for (Pattern pattern : patternsWithIDs) {
			if (pattern == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Pattern getFirstLayerPattern() {
		// Looks at the first stored layer, not the traversal order used for script. Returns null
		// when there are no layers or that layer has no pattern.
		String[] patternIds = getPatternSelections();
		if (patternIds.length > 0) {
			String patternId = patternIds[0];
			if(patternId != null) {
				return getPatternFromList(UUID.fromString(patternId), getPallet().getPatterns().getDefinedPatterns());
			}
		}
		return null;
	}

	private String[] getPatternSelections() {
		// Falls back to an empty array when the key was never set, so callers see zero layers
		// rather than null.
		String[] empty = new String[0];
		return model.get(KEY_PATTERN_SELECTION, empty);
	}

	private boolean[] getSeparators() {
		boolean[] empty = new boolean[0];
		return model.get(KEY_SELECTED_SEPARATORS, empty);
	}

	/**
	 * Writes two script assignments: a unit direction along the pallet feature's z-axis, then the
	 * pose named by toDisplace moved along that direction. On the base feature, the direction is
	 * the base z-axis itself. Otherwise p[0,0,1,0,0,0] is rotated by only the rotation part
	 * (elements 3 to 5) of the feature pose, so the feature's position does not shift the
	 * direction.
	 */
	private void generatePoseDisplacement(ScriptWriter writer, String palletFeatureName, String toDisplace, double displacementMm) {
		if (palletFeatureName.equals(apiProvider.getProgramAPI().getFeatureModel().getBaseFeature().getName())) {
			writer.assign("direction", "p[0,0,1,0,0,0]");
		} else {
			palletFeatureName = TypeConversion.toScriptCode(palletFeatureName);
			writer.assign("direction", "pose_trans(p[0,0,0," + palletFeatureName + "[3]," + palletFeatureName
					+ "[4]," + palletFeatureName + "[5]], p[0,0,1,0,0,0])");
		}
		// Scaled by 0.001 before it is written into the script, so a displacementMm of 150 gives "0.15"
		// as the factor on each direction component.
		String displ = (0.001 * displacementMm) + "";
		writer.assign(toDisplace, "pose_add (" + toDisplace + ",p[" + displ + "*direction[0]," + displ + "*direction[1]," + displ + "*direction[2],0,0,0])");
	}

	/**
	 * Emits two if/elif chains. The first sets the separator flag and separator point on the
	 * matching item counts. The second, over cumulative item counts, sets the layer number and the
	 * item count within the layer, runs that layer's pattern script and raises the reference point
	 * by the layer height. Generated movement waypoints come last.
	 */
	@Override
	public void generateScript(ScriptWriter writer) {
		Pallet pallet = getPallet();

		// The traversal reorders layers and separators and takes isPalletizing into account, so
		// the loops below use its ordered lists rather than the stored arrays.
		PalletLayersTraverse palletTraverse = PalletLayersTraverse.createPalletLayersTraverse(pallet.isPalletizing(), pallet, getPatternsWithIDs(getPatternSelections()), getSeparators());

		List<Pattern> patternsWithIDs = palletTraverse.getOrderedPatterns();
		boolean[] separators = palletTraverse.getOrderedSeparators();

		// Each pallet variable is resolved to its script name once, so every branch below writes
		// the same names.
		String countVariableScriptName = writer.getResolvedVariableName(pallet.getCountVariable());
		String layerNoVariableScriptName = writer.getResolvedVariableName(pallet.getLayerNumberVariable());
		String layerCountVariableScriptName = writer.getResolvedVariableName(pallet.getLayerCountVariable());
		String referencePointName = writer.getResolvedVariableName(pallet.getReferencePointVariable());
		String handleSeparatorVariableScriptName = writer.getResolvedVariableName(pallet.getHandleSeparatorVariable());
		String separatorFeaturePointName = writer.getResolvedVariableName(pallet.getSeparatorPointVariable());
		String qNearVariableName = writer.getResolvedVariableName(pallet.getQNearApproachVariable());

		Position separator = pallet.getPatterns().getSeparator();
		if (separator != null) {
			String separatorPositionPoseForScript = separator.createPositionPoseForScript();
			// sepCount counts the branches written so far, plus one. Only the first enabled
			// separator opens an if; later ones chain elif. For example, flags {true,false,true}
			// write if count == a ... elif count == b ..., then one end.
			int sepCount = 1;
			for (int i = 0; i < separators.length; i++) {
				if (separators[i]) {
					int countValue = palletTraverse.getItemCountforSeparatorOnLayer(i);
					if (sepCount == 1) {
						writer.ifCondition(countVariableScriptName + " == " + countValue);
						writer.assign(handleSeparatorVariableScriptName, "True");
					} else {
						writer.elseIfCondition(countVariableScriptName + " == " + countValue);
						writer.assign(handleSeparatorVariableScriptName, "True");
					}
					// Inside the branch, the separator point is reset to the stored separator
					// pose, then lifted by the height the traversal gives for that layer.
					writer.assign(separatorFeaturePointName, separatorPositionPoseForScript);
					double totalHeight = palletTraverse.getDisplacementForSeparator(i);
					generatePoseDisplacement(writer, pallet.getPalletFeatureName(), separatorFeaturePointName, totalHeight);
					sepCount++;
				}
			}
			if(sepCount > 1) {
				writer.end();
			}
		}

		// start holds the cumulative item count of earlier layers. With patterns of 4 and 6
		// points, the first branch is count < 5, with layer 1 and layer count = count. The second
		// is count < 11, with layer 2 and layer count = count - 4.
		int start = 0;
		int layerIndex = 0;
		for (Pattern p : patternsWithIDs) {
			int count = start + p.getPoints();
			if (start == 0) {
				writer.ifCondition(countVariableScriptName + " < " + (count + 1));
				writer.assign(layerNoVariableScriptName, "1");
				writer.assign(layerCountVariableScriptName, countVariableScriptName);
			} else {
				writer.elseIfCondition(countVariableScriptName + " < " + (count + 1));
				writer.assign(layerNoVariableScriptName, ((layerIndex + 1) + ""));
				writer.assign(layerCountVariableScriptName, countVariableScriptName + " - " + start);
			}
			start = count;
			// The pattern's script runs inside the current branch with the layer-relative count.
			// The reference point is displaced for this layer only after that script.
			p.doGenerateScript(writer, layerCountVariableScriptName, countVariableScriptName, referencePointName, qNearVariableName);
			double displacementForLayer = palletTraverse.getDisplacementForLayer(layerIndex);
			generatePoseDisplacement(writer, pallet.getPalletFeatureName(), referencePointName, displacementForLayer);
			layerIndex++;
		}
		// Like the separator chain, closed only when a branch was opened.
		if (layerIndex > 0) {
			writer.end();
		}
		handleGeneratedMovement(writer, referencePointName, qNearVariableName);
	}

	/**
	 * For each move node role and each of its named waypoints, writes <name>_p by calling the
	 * pallet's waypoint function. It passes the feature pose, the feature-to-reference-point pose,
	 * the waypoint's feature-relative pose, the pallet feature and the reference variable. That
	 * result is then re-expressed through the move node's feature and the waypoint's own feature
	 * transform. Nothing is written when the pallet has no generated movement.
	 */
	private void handleGeneratedMovement(ScriptWriter writer, String refVar, String qNearVariableName) {
		Pallet pallet = getPallet();
		String palletFeatureName = pallet.getPalletFeatureName();
		GeneratedMovement generatedMovement = pallet.getGeneratedMovement();
		if (generatedMovement != null) {
			PalletProgramFeature referencePointFeature = pallet.getReferencePointFeature();
			Pose6d baseToFeature = referencePointFeature.getBaseToFeature();
			Pose6d baseToReferencePoint = new Pose6d(referencePointFeature.getToolPosition(), referencePointFeature.getToolAxisAngle());
			String funcName = pallet.getComputePalletWaypointFunctionName();

			for (GeneratedMovement.MoveNodeFunction mnf: GeneratedMovement.MoveNodeFunction.values()) {
				String moveNodeFeature = palletFeatureService.getMoveNodeFeatureName(generatedMovement.getTopLevelMoveNode(mnf));
				for (Pair<String, WaypointNode> pair : generatedMovement.getWaypointsForMoveNode(mnf)) {
					WaypointNode waypointNode = pair.getSecond();
					Pose6d featureToWaypoint = palletMotionService.getWaypointPointPoseInFeatureCoordinates(waypointNode);
					Transform3D baseToFeatureWaypointTransform = palletMotionService.getBaseToFeatureTransform(waypointNode);
					Pose6d baseToFeatureWaypoint = palletMotionService.getPose6dEquivalentOfTransform3D(baseToFeatureWaypointTransform);
					// Feature-to-reference pose as script text: the inverse of base-to-feature
					// composed with base-to-reference-point, built from the string forms of the
					// two poses.
					String featToRef = "pose_trans(pose_inv(" + baseToFeature + "), " + baseToReferencePoint + ")";

					// On the base feature, a zero pose literal is passed in place of a feature
					// name.
					if(pallet.getPalletFeatureName().equals(apiProvider.getProgramAPI().getFeatureModel().getBaseFeature().getName())) {
						palletFeatureName = "p[0.0,0.0,0.0,0.0,0.0,0.0]";
					}
					palletFeatureName = TypeConversion.toScriptCode(palletFeatureName);
					String params = baseToFeature + ", " + featToRef + ", " + featureToWaypoint + ", " + palletFeatureName + ", " + refVar;

					writer.assign(pair.getFirst() + "_p", funcName + "(" + params + ")");
					writer.assign(pair.getFirst() + "_p", "pose_trans(" + baseToFeatureWaypoint + ", pose_trans(pose_inv(" + moveNodeFeature + "), " + pair.getFirst() +"_p))");

					// Approach waypoints also get a joint seed, <name>_q, taken from the pallet's
					// near-approach joint variable.
					if (GeneratedMovement.MoveNodeFunction.APPROACH.equals(mnf)) {
						writer.assign(pair.getFirst() + "_q", qNearVariableName);
					}
				}
			}
		}
	}

	/**
	 * Sums the points of all stored layers; every layer is expected to resolve to a pattern.
	 */
	@Override
	public int getPoints() {
		int count = 0;
		List<Pattern> patternsWithIDs = getPatternsWithIDs(getPatternSelections());
		for (Pattern p : patternsWithIDs) {
			count += p.getPoints();
		}
		return count;
	}

	/**
	 * The array from the model is changed in place and written back inside recordChanges, and
	 * layerIndex must be within the current layer count. When the selection is unchanged, nothing
	 * is recorded and the item counter is kept.
	 */
	void patternSelectedForLayer(NamedUUID newPatternId, int layerIndex) {
		String[] patternIDs = getPatternSelections();
		String oldPatternID = patternIDs[layerIndex];
		if(hasSelectionChanged(newPatternId, oldPatternID)) {
			undoRedoManager.recordChanges(() -> {
				patternIDs[layerIndex] = newPatternId == null ? null : newPatternId.getUUID().toString();
				model.set(KEY_PATTERN_SELECTION, patternIDs);
			});
			getPallet().resetItemCounter();
		}
	}

	/**
	 * Null-aware comparison by UUID string: null against null is unchanged, and null against any
	 * ID is a change.
	 */
	private boolean hasSelectionChanged(NamedUUID newPatternId, String oldId) {
		if(newPatternId==null) {
			return oldId != null;
		}
		return oldId == null || !oldId.equals(newPatternId.getUUID().toString());
	}

	private String[] extendArrayWithNull(String[] array) {
		String[] extended = new String[array.length + 1];
		extended[array.length] = null;
		System.arraycopy(array, 0, extended, 0, array.length);
		return extended;
	}

	/**
	 * Returns a copy one element longer, with the new last slot set to value.
	 */
	private boolean[] extendArrayWithBoolean(boolean[] array, boolean value) {
		boolean[] extended = new boolean[array.length + 1];
		extended[array.length] = value;
		System.arraycopy(array, 0, extended, 0, array.length);
		return extended;
	}

	/**
	 * Appends a layer to both arrays inside one recorded change, so undo removes the pattern slot
	 * and the separator flag together. The new layer has no pattern, and its separator is on only
	 * if the pallet has a separator defined.
	 */
	void addLayer() {
		undoRedoManager.recordChanges(() -> {
			String[] selectedPatternIds = getPatternSelections();
			boolean[] separators = getSeparators();

			boolean isEnabled = getPallet().getSeparator() != null;
			separators = extendArrayWithBoolean(separators, isEnabled);
			model.set(LayersProgramNodeContribution.KEY_SELECTED_SEPARATORS, separators);

			selectedPatternIds = extendArrayWithNull(selectedPatternIds);
			model.set(LayersProgramNodeContribution.KEY_PATTERN_SELECTION, selectedPatternIds);
		});
		updateLayers();
		// The pallet's item counter is reset here, as in the other edits that change layers or
		// separators.
		getPallet().resetItemCounter();
	}

	/**
	 * Removes the same index from both arrays so they stay aligned. ArrayUtils.remove throws
	 * IndexOutOfBoundsException for an index outside the array.
	 */
	void deleteLayer(int index) {
		undoRedoManager.recordChanges(() -> {
			String[] selectedPatternIds = getPatternSelections();
			boolean[] separators = getSeparators();
			separators = ArrayUtils.remove(separators, index);
			selectedPatternIds = ArrayUtils.remove(selectedPatternIds, index);
			model.set(KEY_PATTERN_SELECTION, selectedPatternIds);
			model.set(KEY_SELECTED_SEPARATORS, separators);
		});
		updateLayers();
		getPallet().resetItemCounter();
	}

	void separatorChanged(int layerIndex, boolean enabled) {
		// The flag is set on the array read from the model, which is then stored under
		// recordChanges.
		boolean[] separators = getSeparators();
		separators[layerIndex] = enabled;
		undoRedoManager.recordChanges(() -> {
			model.set(KEY_SELECTED_SEPARATORS, separators);
		});
		getPallet().resetItemCounter();
	}

	@Override
	public void setSeparatorEnabled(boolean isEnabled) {
		// Seeds the arrays first, so there is at least one layer to switch.
		if (!model.isSet(KEY_PATTERN_SELECTION)) {
			initializePatternAndSeparator();
		}
		boolean[] separators = getSeparators();
		// Every layer's separator gets the same value, overwriting per-layer choices.
		for (int i = 0; i < separators.length; i++) {
			separators[i] = isEnabled;
		}
		undoRedoManager.recordChanges(() -> {
			model.set(KEY_SELECTED_SEPARATORS, separators);
		});
		view.setSeparatorEnabled(isEnabled);
	}

	@Override
	public boolean isPatternUsed(Pattern pattern) {
		// Matches by UUID string against every stored layer, including layers whose ID no longer
		// resolves.
		List<String> ids = Arrays.asList(getPatternSelections());
		return ids.contains(pattern.getUUID().toString());
	}

	@Override
	public boolean isSeparatorUsed() {
		// True when at least one layer has its separator flag set, whether or not the pallet has a
		// separator.
		return !getEnabledSeparators().isEmpty();
	}

	@Override
	public Icon getIcon(boolean isUndefined) {
		return isUndefined ? PalletImageResource.layerUndefined()
				: PalletImageResource.layerDefined();
	}

	/**
	 * Start joint position for the node. With a start item above 1, the traversal finds that
	 * item's layer and its height. Otherwise the first layer in traversal order is used, at the
	 * start height. The first position of that pattern is lifted by the height along the pallet
	 * feature, then solved by inverse kinematics seeded with that position's stored joints.
	 */
	@Override
	public JointPositionVector getActualJointPositionVector() {
		Pallet pallet = getPallet();
		PalletLayersTraverse palletTraverse = PalletLayersTraverse.createPalletLayersTraverse(pallet.isPalletizing(), pallet, getPatternsWithIDs(getPatternSelections()), getSeparators());
		double displacement;
		Pattern pattern;
		int startItemCount = pallet.getStartItemCount();
		if (startItemCount > 1) {
			Pair<Integer, Pattern> layerForItem = palletTraverse.getLayerForItem(startItemCount);
			displacement = palletTraverse.getDisplacementForLayer(layerForItem.getFirst());
			pattern = layerForItem.getSecond();
		} else {
			displacement = palletTraverse.getStartDisplacement();
			pattern = palletTraverse.getOrderedPatterns().get(0);
		}
		Position position = pattern.getPositions().get(0);
		Point3d toolPosition = position.getActualToolPosition();
		Point3d toolAxisAngle = position.getActualToolAxisAngle();
		Tuple3d newToolPosition = palletMotionService.displacePose(toolPosition, displacement, pallet.getPalletFeatureName());
		return palletMotionService.getInverseKinematics(new Point3d(newToolPosition), toolAxisAngle, position.getActualJointPositions());
	}

	/**
	 * Preview points for every layer and every enabled separator, collected in a set so that equal
	 * vectors appear once. Here the traversal is always built as palletizing, whatever the
	 * pallet's setting. The first stored layer keeps its own positions; later layers are displaced
	 * by their layer height.
	 */
	@Override
	public Set<Vector3d> getPositionsAsVector3d(){
		Set<Vector3d> allPositions = new HashSet<Vector3d>();
		Pallet pallet = getPallet();

		if(pallet == null) {
			return allPositions;
		}

		List<Pattern> patternsWithIDs = getPatternsWithIDs(getPatternSelections());
		boolean[] separators = getSeparators();
		PalletLayersTraverse palletTraverse = PalletLayersTraverse.createPalletLayersTraverse(true, getPallet(), patternsWithIDs, separators);
		for(int i = 0; i < patternsWithIDs.size(); i++){
			Pattern p = patternsWithIDs.get(i);
			if(i != 0){
				double displacementForLayer = palletTraverse.getDisplacementForLayer(i);
				allPositions.addAll(palletMotionService.displacePoses(p.getPositionsAsVector3d(), displacementForLayer, pallet.getPalletFeatureName()));
			}else{
				allPositions.addAll(p.getPositionsAsVector3d());
			}
		}
		if (pallet.getSeparator() != null) {
			Set<Integer> sepIndexes = getEnabledSeparators();
			Point3d toolPosition = pallet.getSeparator().getActualToolPosition();
			// Separator points are added only when the separator has a tool position and some
			// layer has its flag on. Each copy is lifted by that layer's separator height.
			if (toolPosition != null && !sepIndexes.isEmpty()) {
				Vector3d sepPositionAsVector3d = new Vector3d(toolPosition);
				for (Iterator<Integer> it = sepIndexes.iterator(); it.hasNext();) {
					double displacementForSeparator = palletTraverse.getDisplacementForSeparator(it.next());
					Tuple3d v = new Vector3d(sepPositionAsVector3d);
					allPositions.add((Vector3d) palletMotionService.displacePose(v, displacementForSeparator, pallet.getPalletFeatureName()));
				}
			}
		}
		return allPositions;
	}

	/**
	 * Indices of layers whose separator flag is set, read in stored order, not traversal order.
	 */
	private Set<Integer> getEnabledSeparators() {
		Set<Integer> set = new HashSet<Integer>();
		boolean[] separators = getSeparators();
		for (int i = 0; i < separators.length; i++) {
			if (separators[i]) {
				set.add(i);
			}
		}
		return set;
	}
}
