package com.ur.polyscope.pallet.impl.generated;

import com.ur.lang.adt.Pair;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;

import java.util.List;

/**
 * The generated movements under At Each Item: an approach move, a move to the tool action point,
 * the tool action folder and an exit move, in that child order.
 */
public interface GeneratedMovement {

    /**
     * The moves the script recomputes for each item, in script order.
     */
    enum MoveNodeFunction {
        APPROACH, TOOL_ACTION, EXIT
    }

    /**
     * @return the fixed, defined waypoints under the move, each paired with its name
     */
    List<Pair<String, WaypointNode>> getWaypointsForMoveNode(MoveNodeFunction moveNodeFunction);

    MoveNode getTopLevelMoveNode(MoveNodeFunction moveNodeFunction);
}
