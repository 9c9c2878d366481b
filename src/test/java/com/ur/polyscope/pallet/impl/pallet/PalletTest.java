/*
 * Covers inserting pallets, the settings on the Pallet screen, the pallet feature, and the
 * validators behind the screen's name keyboards. Each test builds its own PalletHost: insertPallet
 * gives a pallet with Patterns, Layers and At-each children and variables named after the pallet,
 * and palletWithLineLayer gives one whose first layer already holds a line. Screen tests act
 * through named components and StandinKeyboard.getLastShown(), the keyboard the last click opened,
 * whose enter reports whether the text was accepted.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.i18n.impl.TextResourceImpl;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.polyscope.pallet.impl.ateachposition.AtEach;
import com.ur.polyscope.pallet.impl.layers.Layers;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.service.InternalPalletServicesBinder;
import com.ur.polyscope.pallet.impl.validators.URCapVariableNameValidator;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.variable.PersistedVariable;
import com.ur.urcap.api.domain.variable.Variable;
import org.junit.jupiter.api.Test;
import standin.StandinKeyboard;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.vecmath.Point3d;
import java.awt.Container;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static com.ur.polyscope.pallet.impl.PalletHost.as;
import static com.ur.polyscope.pallet.impl.PalletHost.children;
import static com.ur.polyscope.pallet.impl.PalletHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Inserting a pallet, and the Pallet screen; then the name rules the screen's keyboards rest on. */
class PalletTest {

    @Test
    void insertingAPalletBuildsItsNodesAndVariables() throws Exception {
        PalletHost h = new PalletHost();
        TreeNode node = h.insertPallet();
        Pallet pallet = as(node, Pallet.class);

        List<TreeNode> nodes = node.getChildren();
        // Exactly three children, in this order: Patterns, Layers, At-each.
        assertEquals(List.of(children(node, Patterns.class).get(0), children(node, Layers.class).get(0),
                children(node, AtEach.class).get(0)), nodes);
        // The Patterns node hands back the very same Pallet contribution.
        assertSame(pallet, as(nodes.get(0), Patterns.class).getPallet());
        assertEquals("Pallet_1", h.host.getTitle(node));
        assertEquals("Pallet_1_cnt", pallet.getCountVariable().getDisplayName());
        assertEquals("Pallet_1_lno", pallet.getLayerNumberVariable().getDisplayName());
        assertEquals("Pallet_1_lct", pallet.getLayerCountVariable().getDisplayName());
        assertEquals("Pallet_1_sep", pallet.getHandleSeparatorVariable().getDisplayName());
        // The total-count variable has no getter here, so the test checks that its name is taken.
        assertTrue(h.host.getVariableModel().isNameTaken("Pallet_1_tct"));
        assertEquals("Base", pallet.getPalletFeatureName());
        assertTrue(pallet.isPalletizing());
        // With no layer yet, the script opens no layer branch, so it closes none.
        assertTrue(h.host.generateScript().endsWith("    Pallet_1_cnt = Pallet_1_cnt + 1\n  end\nend\n"));

        // A second pallet names its variables after its own, unique, name.
        TreeNode second = h.insertPallet();
        assertEquals("Pallet_2", h.host.getTitle(second));
        // The second pallet's variables take their prefix from its own name, so they do not clash
        // with the first pallet's.
        assertEquals("Pallet_2_cnt", as(second, Pallet.class).getCountVariable().getDisplayName());
    }

    @Test
    void palletScreenSettings() throws Exception {
        PalletHost h = new PalletHost();
        TreeNode node = h.insertPallet();
        Pallet pallet = as(node, Pallet.class);
        Container screen = h.screen(node);

        PalletHost.<AbstractButton>find(screen, "palletName").doClick();
        StandinKeyboard<?> keyboard = StandinKeyboard.getLastShown();
        // A name with a space is refused, and so is "Pallet_ABCDEFGHIJ", which at 17 characters is
        // over the 15 that nameRules shows as the limit.
        assertFalse(keyboard.enter("My pallet"));
        assertFalse(keyboard.enter("Pallet_ABCDEFGHIJ"));
        assertTrue(keyboard.enter("Boxes"));
        assertEquals("Boxes", h.host.getTitle(node));

        JTextField height = find(screen, "objectHeight");
        height.setText("150");
        height.postActionEvent();
        // The negative height is refused, so the field shows 150 again and the pallet keeps it.
        height.setText("-1");
        height.postActionEvent();
        assertEquals(150, pallet.getObjectHeight());
        assertEquals("150", height.getText());
        assertEquals("Base", PalletHost.<JComboBox<?>>find(screen, "palletFeature").getSelectedItem());

        // Remembering the traversal keeps the counter in the installation, under the same name.
        PalletHost.<AbstractButton>find(screen, "rememberTraversal").doClick();
        assertEquals(List.of("Pallet_1_cnt"), installationVariables(h));
        assertTrue(pallet.getCountVariable() instanceof PersistedVariable);
        // The installation value 7 becomes the pallet's start item count.
        h.host.getVariableModel().setInstallationVariableValue("Pallet_1_cnt", "7");
        assertEquals(7, pallet.getStartItemCount());

        // Changing direction starts the remembered counter again.
        PalletHost.<AbstractButton>find(screen, "depalletizing").doClick();
        assertFalse(pallet.isPalletizing());
        // Switching to depalletizing resets the start count to 1.
        assertEquals(1, pallet.getStartItemCount());

        PalletHost.<AbstractButton>find(screen, "counterName").doClick();
        assertTrue(StandinKeyboard.getLastShown().enter("Done"));
        // Renaming the counter renames its installation variable, so there is still just one.
        assertEquals(List.of("Done"), installationVariables(h));

        PalletHost.<AbstractButton>find(screen, "rememberTraversal").doClick();
        assertEquals(List.of(), installationVariables(h));
        // Turning remembering off removes the installation variable, and the counter, still named
        // "Done", is no longer persisted.
        assertEquals("Done", pallet.getCountVariable().getDisplayName());
        assertFalse(pallet.getCountVariable() instanceof PersistedVariable);
    }

    /** The pallet feature: the taught positions go along with the installation feature the pallet stands on. */
    @Test
    void choosingAFeatureCarriesThePositionsAlong() throws Exception {
        PalletHost h = new PalletHost();
        TreeNode node = h.palletWithLineLayer();
        List<TreeNode> ends = children(children(children(node, Patterns.class).get(0), Pattern.class).get(0), Position.class);
        Position start = as(ends.get(0), Position.class);
        JComboBox<?> feature = find(h.screen(node), "palletFeature");
        feature.setSelectedItem("Plane_1");

        // Plane_1 stands at (0.1, 0.2, 0.05), turned a quarter turn about z: the start item's (0.1, 0.2, 0) goes along.
        assertTrue(new Point3d(-0.1, 0.3, 0.05).epsilonEquals(start.getActualToolPosition(), 1e-4));
        String script = h.host.generateScript();
        // The script defines Plane_1 first and gives the positions relative to it through
        // pose_trans.
        assertTrue(script.startsWith("def Program():\n  Plane_1 = p[0.1, 0.2, 0.05, 0.0, 0.0, 1.5708]\n"));
        assertTrue(script.contains("    StartItem_1 = pose_trans(Plane_1, "));
        // A position taught on the plane stays where it was taught.
        h.teach(ends.get(1), 0.3, 0.3, 0, 0, 3.14, 0);
        // A position taught while on the plane keeps the base coordinates it was taught at.
        assertTrue(new Point3d(0.3, 0.3, 0).epsilonEquals(as(ends.get(1), Position.class).getActualToolPosition(), 1e-9));

        PalletHost.<JComboBox<?>>find(h.screen(node), "palletFeature").setSelectedItem("Base");
        // Going back to Base returns the start item to where it was taught.
        assertTrue(new Point3d(0.1, 0.2, 0).epsilonEquals(start.getActualToolPosition(), 1e-9));
    }

    /** PalletNameValidator and CounterNameValidator: the variable-name rules, or the node's own current name. */
    @Test
    void nameRules() throws Exception {
        PalletHost h = new PalletHost();
        // The validators take the pallet's contribution, hence the cast.
        PalletProgramNodeContribution pallet = (PalletProgramNodeContribution) as(h.insertPallet(), Pallet.class);
        TextResource text = new TextResourceImpl(Locale.ENGLISH);
        PalletNamingService naming = InternalPalletServicesBinder.getService(PalletNamingService.class);
        PalletNameValidator palletName = new PalletNameValidator(pallet, text, naming);
        CounterNameValidator counterName = new CounterNameValidator(pallet, text, naming);

        // Each validator accepts its own node's current name but refuses a name the other variable
        // already holds, with the already-exists message.
        assertTrue(palletName.isValid("Pallet_1"));
        assertFalse(palletName.isValid("Pallet_1_cnt"));
        assertTrue(counterName.isValid("Pallet_1_cnt"));
        assertFalse(counterName.isValid("Pallet_1"));
        assertEquals(naming.getVariableAlreadyExistsMessage(), counterName.getMessage("Pallet_1"));

        // Fifteen characters are accepted and sixteen refused.
        assertTrue(palletName.isValid("abcdefghijklmno"));
        assertFalse(palletName.isValid("abcdefghijklmnop"));
        assertEquals(text.invalidCharacters(), palletName.getMessage("abcdefghijklmnop"));
        assertFalse(counterName.isValid("a b"));
        assertEquals(text.spacesNotAllowed(), counterName.getMessage("a b"));

        // Rules the host's own name check also holds, here the plug-in's.
        URCapVariableNameValidator variableName = new URCapVariableNameValidator(text);
        // A leading digit and a hyphen are both refused.
        assertFalse(variableName.isValid("1box"));
        assertFalse(variableName.isValid("box-1"));
    }

    private static List<String> installationVariables(PalletHost h) {
        // Installation variables are the persisted ones, listed by display name.
        return h.host.getVariableModel().get(v -> v instanceof PersistedVariable).stream()
                .map(Variable::getDisplayName).collect(Collectors.toList());
    }
}
