/*
 * Loads the plug-in's PNG images by name. Each public method passes a fixed base name to load,
 * which builds the class path resource /images/<name>.png and wraps it in a new ImageIcon. No icon
 * is kept between calls. load is also called directly with composed names, for example by the
 * pattern icon code in this package.
 */
package com.ur.polyscope.pallet.impl.util;

import javax.swing.ImageIcon;

/**
 * The plug-in's pictures: program tree icons, button icons and illustrations. Each is read from
 * the PNG of the same name under /images/ on the class path (src/main/resources/images).
 */
public final class PalletImageResource {

    /**
     * The leading slash makes Class.getResource resolve from the root of the class path instead of
     * from this class's package.
     */
    private static final String IMAGE_FOLDER = "/images/";

    private PalletImageResource() {
        // utility class
    }

    /**
     * Each accessor builds a new ImageIcon on every call; callers that show the same picture
     * repeatedly can keep the icon they get.
     */
    public static ImageIcon actionPoint() {
        return load("actionPoint");
    }

    public static ImageIcon approach() {
        return load("approach");
    }

    public static ImageIcon approachLarge() {
        return load("approachLarge");
    }

    public static ImageIcon atEachDefined() {
        return load("atEachDefined");
    }

    public static ImageIcon atEachUndefined() {
        return load("atEachUndefined");
    }

    public static ImageIcon buttonBack() {
        return load("buttonBack");
    }

    public static ImageIcon buttonFinish() {
        return load("buttonFinish");
    }

    public static ImageIcon buttonForward() {
        return load("buttonForward");
    }

    /**
     * Each Defined/Undefined pair is two separate files, and both must be present under /images/.
     */
    public static ImageIcon cornerDefined() {
        return load("cornerDefined");
    }

    public static ImageIcon cornerUndefined() {
        return load("cornerUndefined");
    }

    public static ImageIcon delete() {
        return load("delete");
    }

    public static ImageIcon exit() {
        return load("exit");
    }

    public static ImageIcon exitLarge() {
        return load("exitLarge");
    }

    public static ImageIcon grid() {
        return load("grid");
    }

    public static ImageIcon irregular() {
        return load("irregular");
    }

    public static ImageIcon layer1() {
        return load("layer1");
    }

    public static ImageIcon layer2() {
        return load("layer2");
    }

    public static ImageIcon layer3() {
        return load("layer3");
    }

    public static ImageIcon layerDefined() {
        return load("layerDefined");
    }

    public static ImageIcon layerUndefined() {
        return load("layerUndefined");
    }

    public static ImageIcon palletDefined() {
        return load("palletDefined");
    }

    public static ImageIcon palletUndefined() {
        return load("palletUndefined");
    }

    public static ImageIcon patternDefined() {
        return load("patternDefined");
    }

    public static ImageIcon patternUndefined() {
        return load("patternUndefined");
    }

    public static ImageIcon patternsDefined() {
        return load("patternsDefined");
    }

    public static ImageIcon patternsUndefined() {
        return load("patternsUndefined");
    }

    public static ImageIcon referencePoint() {
        return load("referencePoint");
    }

    public static ImageIcon rename() {
        return load("rename");
    }

    public static ImageIcon separatorHeight() {
        return load("separatorHeight");
    }

    /**
     * The string must match the file name letter for letter; these separator files are loaded
     * under exactly the spellings written here.
     */
    public static ImageIcon seperatorApproachWizard() {
        return load("seperatorApproachWizard");
    }

    public static ImageIcon seperatorExitManual() {
        return load("seperatorExitManual");
    }

    public static ImageIcon seperatorExitWizard() {
        return load("seperatorExitWizard");
    }

    public static ImageIcon seperatorReferencePointManual() {
        return load("seperatorReferencePointManual");
    }

    public static ImageIcon seperatorReferencePointWizard() {
        return load("seperatorReferencePointWizard");
    }

    public static ImageIcon sepratorApproachManual() {
        return load("sepratorApproachManual");
    }

    public static ImageIcon warning() {
        return load("warning");
    }

    public static ImageIcon wizard() {
        return load("wizard");
    }

    /**
     * Package-private so that code in this package can load names that have no method of their
     * own. For example, load("grid") asks for /images/grid.png. getResource returns null when no
     * such file exists, and the ImageIcon URL constructor then throws NullPointerException, so a
     * bad name fails at the call instead of giving an empty icon.
     */
    static ImageIcon load(String name) {
        return new ImageIcon(PalletImageResource.class.getResource(IMAGE_FOLDER + name + ".png"));
    }
}
