/*
 * Stores and reads the values of one position in a DataModel, using keys that getKey builds from a
 * fixed name and the position's id. The getters read joint positions, the base-to-feature pose and
 * the TCP offset. removePosition deletes those keys and seven calibration keys for one id.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public final class DataModelPosition {

    private DataModelPosition() { }

    /**
     * Removes every key the getters read, plus the calibration keys, so no values remain under
     * this id.
     */
    public static void removePosition(DataModel model, String positionId) {
        model.remove(getKey("jointpositions", positionId));
        model.remove(getKey("baseToFeature", positionId));
        model.remove(getKey("TCPOffset", positionId));

        model.remove(getKey("calibrationDeltaTheta", positionId));
        model.remove(getKey("calibrationA", positionId));
        model.remove(getKey("calibrationD", positionId));
        model.remove(getKey("calibrationAlpha", positionId));
        model.remove(getKey("calibrationJointChecksum", positionId));
        model.remove(getKey("calibrationStatus", positionId));
        model.remove(getKey("calibrationValidChecksum", positionId));
    }

    static Pose6d getBaseToFeature(DataModel model, String positionId) {
        // The default is null, so a missing key reaches the Pose6d constructor as null.
        double[] doubles = model.get(getKey("baseToFeature", positionId),
                (double[]) null);
        return new Pose6d(doubles);
    }

    static double[] getTCPOffset(DataModel model, String positionId) {
        return model.get(getKey("TCPOffset", positionId), (double[]) null);
    }

    public static JointPositions getJointPositions(DataModel dataModel, String id) {
        // A missing key yields JointPositionUtil.EMPTY_JOINT_POSITIONS instead of null.
        return dataModel.get(getKey("jointpositions", id), JointPositionUtil.EMPTY_JOINT_POSITIONS);
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    static String getKey(String template, String idPrefix) {
        // For example, getKey("TCPOffset", "p3") gives "p3_TCPOffset", while an empty id gives the
        // plain "TCPOffset"; a null id throws NullPointerException here.
        if (!idPrefix.isEmpty()) {
            return idPrefix + '_' + template;
        } else {
            return template;
        }
    }

}
