/*
 * Builds a two-layer pallet on its screens, a 3-item line below and a 4 x 3 grid above with 100 mm
 * items and separators on, and teaches the movement with the wizard. It then checks the script for
 * palletizing and again after switching to depalletizing. assertInOrder compares trimmed script
 * lines with the expected patterns in sequence, so each one only has to appear somewhere after the
 * previous match. lift builds the line that raises a pose by a number of metres along direction.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.polyscope.pallet.impl.layers.Layers;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import org.junit.jupiter.api.Test;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.ur.polyscope.pallet.impl.PalletHost.children;
import static com.ur.polyscope.pallet.impl.PalletHost.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The script of a two-layer pallet (line of 3 below, 4 x 3 grid above, 100 mm items, separators on both). */
class PalletScriptTest {

    @Test
    void twoLayerPalletScriptPalletizingAndDepalletizing() throws Exception {
        PalletHost h = new PalletHost();
        TreeNode pallet = h.palletWithLineLayer();
        JTextField height = find(h.screen(pallet), "objectHeight");
        height.setText("100");
        // postActionEvent commits the typed height as Enter would.
        height.postActionEvent();
        TreeNode patterns = children(pallet, Patterns.class).get(0);
        // The grid becomes the second Pattern, and its four corner Positions are taught in order.
        h.click(patterns, "addGridPattern");
        h.click(patterns, "useSeparator");
        List<TreeNode> corners = children(children(patterns, Pattern.class).get(1), Position.class);
        h.teach(corners.get(0), 0.1, 0.4, 0, 0, 3.14, 0);
        h.teach(corners.get(1), 0.3, 0.4, 0, 0, 3.14, 0);
        h.teach(corners.get(2), 0.3, 0.6, 0, 0, 3.14, 0);
        h.teach(corners.get(3), 0.1, 0.6, 0, 0, 3.14, 0);
        // The Position directly under Patterns is the separator position.
        h.teach(children(patterns, Position.class).get(0), 0.2, 0.4, 0, 0, 3.14, 0);
        TreeNode layers = children(pallet, Layers.class).get(0);
        h.click(layers, "ADD_LAYER");
        JComboBox<?> layer2 = find(h.screen(layers), "Layer_1");
        // Index 2 chooses the grid, after unset at 0 and the line at 1.
        layer2.setSelectedIndex(2);
        h.atEachItemByWizard(pallet, 0.1, 0.2, 0, 0, 3.14, 0);

        // Counts: 3 + 12 = 15 items. The line's separator fires at count 3, lifted 0.1, and the
        // grid's at 15, lifted 0.2. For the grid, lct = cnt - 3, x = (lct - 1) % 4 and y =
        // floor((lct - 1) / 4); count 10 gives lct 7, x 2 and y 1, interpolated at 2/3 and 1/2.
        assertInOrder(h.host.generateScript(),
                "def Pallet_1_computeWaypoint(baseToFeature, featToRef, featToWaypoint, palletFeature, ref):",
                "return pose_trans(ref, refToWaypoint)",
                "Pallet_1_tct = 15",
                "if Pallet_1_cnt == 3:", "Pallet_1_sep = True", lift("separatorPoint", "0.1"),
                "elif Pallet_1_cnt == 15:", "Pallet_1_sep = True", lift("separatorPoint", "0.2"), "end",
                "if Pallet_1_cnt < 4:", "Pallet_1_lno = 1", "Pallet_1_lct = Pallet_1_cnt",
                "referencePoint = interpolate_pose(StartItem_1, EndItem_1, (Pallet_1_lct - 1)/2)",
                lift("referencePoint", "0.0"),
                "elif Pallet_1_cnt < 16:", "Pallet_1_lno = 2", "Pallet_1_lct = Pallet_1_cnt - 3",
                "Pallet_1_cnt_x = (Pallet_1_lct - 1) % 4", "Pallet_1_cnt_y = floor((Pallet_1_lct - 1) / 4)",
                "referencePoint = interpolate_pose(interpolate_pose(CornerItem_1, CornerItem_2, Pallet_1_cnt_x/3), "
                        + "interpolate_pose(CornerItem_4, CornerItem_3,Pallet_1_cnt_x/3), Pallet_1_cnt_y/2)",
                lift("referencePoint", "0.1"), "end",
                // the taught waypoint relative to the taught reference point, carried to the current item
                "Approach_p = Pallet_1_computeWaypoint(p[0.0, *], pose_trans(*, p[0.1, 0.2, 0.0, 0.0, 3.14, 0.0]), "
                        + "p[*, 0.0, -0.099999873173, 0.0, 0.0, 0.0], p[0.0,0.0,0.0,0.0,0.0,0.0], referencePoint)",
                "Approach_p = pose_trans(p[0.1, 0.2, 0.0, 0.0, 3.14, 0.0], pose_trans(pose_inv(referencePoint), Approach_p))",
                "Approach_q = qNearApproach",
                "ToolActionPoint_p = Pallet_1_computeWaypoint(*, p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0], *, referencePoint)",
                "Exit_p = Pallet_1_computeWaypoint(*, p[*, 0.05, -0.099999873173, *], *, referencePoint)",
                "movej(get_inverse_kin(pose_trans(referencePoint, *Approach_p)), qnear=Approach_q))",
                "movel(pose_trans(referencePoint, *ToolActionPoint_p)))", "movel(pose_trans(referencePoint, *Exit_p)))",
                "if Pallet_1_sep == True:",
                "Pallet_1_sep = False", "if Pallet_1_cnt >= 15:", "Pallet_1_cnt = 1", "else:", "Pallet_1_cnt = Pallet_1_cnt + 1");

        // Depalletizing walks the grid first: its separator goes at its first item, the line's at item 13.
        h.click(pallet, "depalletizing");
        assertInOrder(h.host.generateScript(),
                "if Pallet_1_cnt == 1:", lift("separatorPoint", "0.2"),
                "elif Pallet_1_cnt == 13:", lift("separatorPoint", "0.1"),
                "if Pallet_1_cnt < 13:", "Pallet_1_lct = Pallet_1_cnt", "Pallet_1_cnt_x = (Pallet_1_lct - 1) % 4",
                lift("referencePoint", "0.1"),
                "elif Pallet_1_cnt < 16:", "Pallet_1_lno = 2", "Pallet_1_lct = Pallet_1_cnt - 12",
                "referencePoint = interpolate_pose(StartItem_1, EndItem_1, (Pallet_1_lct - 1)/2)",
                lift("referencePoint", "0.0"),
                "if Pallet_1_sep == True:",
                "movej(get_inverse_kin(pose_trans(referencePoint, *Approach_p)), qnear=Approach_q))");
    }

    private static String lift(String pose, String metres) {
        // For example, lift("separatorPoint", "0.1") gives separatorPoint = pose_add
        // (separatorPoint,p[0.1*direction[0],0.1*direction[1],0.1*direction[2],0,0,0]).
        return pose + " = pose_add (" + pose + ",p[" + metres + "*direction[0]," + metres + "*direction[1]," + metres
                + "*direction[2],0,0,0])";
    }

    /** Each expected line (trimmed; '*' matches anything) is found after the one before it. */
    private static void assertInOrder(String script, String... expected) {
        // Trimming makes indentation irrelevant to the match.
        List<String> lines = script.lines().map(String::trim).collect(Collectors.toList());
        int at = 0;
        for (String line : expected) {
            // Limit -1 keeps empty pieces, so a leading or trailing '*' still becomes ".*";
            // quoting makes brackets, parentheses and dots literal, and matches needs the whole
            // line to fit.
            String regex = Arrays.stream(line.split("\\*", -1)).map(java.util.regex.Pattern::quote)
                    .collect(Collectors.joining(".*"));
            while (at < lines.size() && !lines.get(at).matches(regex)) {
                at++;
            }
            // Running off the end fails and prints the script; stepping past the match makes a
            // repeated expected entry need a second line.
            assertTrue(at < lines.size(), "not found in order: " + line + "\n" + script);
            at++;
        }
    }
}
