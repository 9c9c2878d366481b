package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.model.NamedWithVariable;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import javax.vecmath.Point3d;

/**
 * A position within a pallet pattern. initialize assigns the pattern type and index that
 * getPatternType and getIndex report. The plain joint, tool and pose getters describe the taught
 * target. The "actual" variants give the values to use when the feature is calibrated. duplicate
 * takes its state from another position.
 */
public interface Position extends NamedWithVariable {

    /**
     * Initialize this position's pattern type and index
     *  @param patternType which pattern type this position is used for
     *  @param index index of this position
     */
    void initialize(PatternType patternType, int index);

    /**
     * Determine if this position is defined
     * @return _true_ if the position is defined, _false_ otherwise
     */
    boolean isDefined();

    /**
     * @return the joint positions to move to for this position
     */
    JointPositions getJointPositions();

    /**
     * @return the actual joint positions that must be used if the feature is calibrated
     */
    JointPositionVector getActualJointPositions();

    /**
     * Instructs this position to append its commands to the given script
     * @param scriptWriter  of the current program
     */
    void doGenerateScript(ScriptWriter scriptWriter);

    /**
     * Calculates a pose variable for this position that can be used in a script
     * @return script command command that creates the pose
     */
    String createPositionPoseForScript();

    /**
     * Retrieve the base to feature transformation
     * @return the base to feature transformation
     */
    Pose6d getBaseToFeature();

    /**
     * Retrieve the TCP offset used for determining this position
     * @return the TCP offset
     */
    double[] getTCPOffset();

    /**
     * Retrieve the calculated TCP position that this point would move to
     * @return the pose of this position
     */
    Pose getPose();

    /**
     * @return axis angle rotation of the tool position
     */
    Point3d getToolAxisAngle();

    /**
     * @return axis angle rotation of the actual tool position
     */
    Point3d getActualToolAxisAngle();

    /**
     * Retrieve the calculated TCP position that this point would move to
     * @return the tool position
     */
    Point3d getToolPosition();

    /**
     * Retrieve the actual TCP position that this point would move to
     * @return the actual tool position
     */
    Point3d getActualToolPosition();

    /**
     * Get the pattern which this position belongs to
     * @return the pattern
     */
    Pattern getPattern();

    /**
     * @param position which is to be duplicated
     */
    void duplicate(Position position);

    /**
     * @return which pattern type this position is used for
     */
    PatternType getPatternType();

    /**
     * @return index of this position
     */
    int getIndex();

}
