package com.ur.polyscope.pallet.impl.pallet;

import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Script functions a pallet defines at the start of its script, for its child nodes to call.
 */
final class ScriptFunctions {

    private static final String COMPUTE_PALLET_WAYPOINT_SUFFIX = "_computeWaypoint";

    private ScriptFunctions() {
        // utility class
    }

    /**
     * Pallet names are unique variable names, so each pallet gets its own function, e.g.
     * "Pallet_1_computeWaypoint".
     */
    static String getComputePalletWaypointFunctionName(String palletName) {
        return palletName + COMPUTE_PALLET_WAYPOINT_SUFFIX;
    }

    /**
     * Defines the function that gives a generated waypoint (approach, tool action point or exit)
     * for the current item. The waypoint stands to the current item as the taught waypoint stood
     * to the taught reference point: the taught offset, rotation included, is carried over to the
     * item. All poses are pose literals or pose variables. The parameters:
     * <ul>
     * <li>baseToFeature: the pallet feature in base coordinates when the reference point was
     * taught. With featToRef it gives the taught reference point.</li>
     * <li>featToRef: the taught reference point in that feature's coordinates.</li>
     * <li>featToWaypoint: the taught waypoint in the coordinates of its move node's feature, the
     * reference point feature. That feature lies at the taught reference point, so this is the
     * waypoint relative to the taught reference point.</li>
     * <li>palletFeature: the pallet's feature as the program runs (the zero pose for Base). It is
     * not needed for the result: the current item was computed in it, so ref already follows
     * it.</li>
     * <li>ref: the current item's pose in base coordinates.</li>
     * </ul>
     * The result is the waypoint's pose in base coordinates.
     */
    static void generateComputePalletWaypointFunction(ScriptWriter writer, String palletName) {
        writer.defineFunction(getComputePalletWaypointFunctionName(palletName),
                "baseToFeature", "featToRef", "featToWaypoint", "palletFeature", "ref");
        writer.assign("taughtRef", "pose_trans(baseToFeature, featToRef)");
        writer.assign("taughtWaypoint", "pose_trans(taughtRef, featToWaypoint)");
        writer.assign("refToWaypoint", "pose_trans(pose_inv(taughtRef), taughtWaypoint)");
        writer.returnValue("pose_trans(ref, refToWaypoint)");
        writer.end();
    }
}
