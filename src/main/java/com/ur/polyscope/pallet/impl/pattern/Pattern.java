/*
 * Declares what a pallet pattern exposes, on top of NamedUUID: its type, row, column, point and
 * object counts, its positions, copying from another pattern, deleting a position, and writing
 * script through a ScriptWriter.
 */
package com.ur.polyscope.pallet.impl.pattern;

import com.ur.pallet.common.model.NamedUUID;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.List;
import java.util.Set;

import javax.vecmath.Vector3d;

public interface Pattern extends NamedUUID
{
	void doGenerateScript( ScriptWriter writer,
			String layerCountVariableScriptName, String countVariableScriptName, String pointName, String qNear );

	int getColumns();

	void setPatternType( PatternType patternType );

	void duplicate(Pattern itemToDuplicate);

	int getPoints();

	int getRows();

	boolean isDefined();

	PatternType getPatternType();

	int getObjects();

	List<Position> getPositions();

	@SuppressWarnings("unused")
	void deletePosition(NamedUUID position);

	Patterns getPatterns();

	/**
	 * Returns a Set, so positions with equal coordinates appear only once.
	 */
	Set<Vector3d> getPositionsAsVector3d();
}
