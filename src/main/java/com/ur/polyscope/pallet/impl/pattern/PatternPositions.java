/*
 * Builds sets of tool-position vectors from a map of taught positions keyed from 0, for three
 * layouts: every taught point as it is, evenly spaced points between two points, and a grid
 * interpolated across four corners. Because the results are sets, equal coordinates collapse into
 * one entry.
 */
package com.ur.polyscope.pallet.impl.pattern;

import com.ur.polyscope.pallet.impl.position.Position;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class PatternPositions {

    private PatternPositions() {
    }

    static Set<Vector3d> getIrregularPositionsAsVector3dSet(Map<Integer, Position> teachedPositions) {
        Set<Vector3d> vector3ds = new HashSet<>();
        for (Position pos : teachedPositions.values()) {
            Point3d toolPosition = pos.getActualToolPosition();
            vector3ds.add(new Vector3d(toolPosition));
        }
        return vector3ds;
    }

    static Set<Vector3d> getLinePositionsAsVector3dSet(Map<Integer, Position> teachedPositions, int count) {
        Set<Vector3d> vector3ds = new HashSet<>();
        // Keys 0 and 1 are the line's ends; for example, x values of 0 and 0.3 with count 4 give
        // 0, 0.1, 0.2 and 0.3.
        Point3d p3d1 = teachedPositions.get(0).getActualToolPosition();
        Point3d p3d2 = teachedPositions.get(1).getActualToolPosition();
        for (int i = 0; i < count; i++) {
            vector3ds.add(new Vector3d(
                    p3d1.x + (p3d2.x - p3d1.x) * i / (count - 1),
                    p3d1.y + (p3d2.y - p3d1.y) * i / (count - 1),
                    p3d1.z + (p3d2.z - p3d1.z) * i / (count - 1)));
        }
        return vector3ds;
    }

    static Set<Vector3d> getGridPositionsAsVector3dSet(Map<Integer, Position> teachedPositions, int xCount, int yCount) {
        Set<Vector3d> vector3ds = new HashSet<>();
    	
        Position p1 = teachedPositions.get(0);
        Position p2 = teachedPositions.get(1);
        Position p3 = teachedPositions.get(2);
        Position p4 = teachedPositions.get(3);
        for (int j = 0; j < xCount; j++) {
        	for (int i = 0; i < yCount; i++) {
        		// Fresh copies are made on each pass because sub, scale and add change a vector in
        		// place.
        		Vector3d v11 = new Vector3d(p1.getActualToolPosition());
        		Vector3d v21 = new Vector3d(p2.getActualToolPosition());
        		Vector3d v12 = new Vector3d(p4.getActualToolPosition());
        		Vector3d v22 = new Vector3d(p3.getActualToolPosition());
        		double yfrac = (double)i/(double)(yCount-1);
        		double xfrac = (double)j/(double)(xCount-1);
				// p1 to p2 and p4 to p3 are opposite edges; v21 and v22 become the points yfrac
				// along each edge, then v22 becomes the point xfrac of the way from v21, so a 2 by
				// 2 grid yields exactly the four corners.
				v21.sub(v11);
				v21.scale(yfrac);
				v21.add(v11);
        		v22.sub(v12);
        		v22.scale(yfrac);
        		v22.add(v12);
        		v22.sub(v21);
        		v22.scale(xfrac);
        		v22.add(v21);
        		vector3ds.add(v22);
            }
        }
        return vector3ds;
    }
}
