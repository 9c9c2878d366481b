/*
 * Answers every TextResource accessor from one resource bundle, loaded for the locale given at
 * construction. Each accessor passes a fixed key, spelled like its method name, to one of two
 * helpers. text returns the stored string as it is, and format runs it through MessageFormat with
 * the accessor's single argument. The bundle is loaded once in the constructor and shared by all
 * accessors, while the locale is kept only for formatting arguments. A key missing from the
 * properties file is not noticed until its accessor is first called.
 */
package com.ur.pallet.common.i18n.impl;

import com.ur.pallet.common.i18n.TextResource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts from the bundle com/ur/pallet/common/i18n/impl/texts.properties. English is the
 * only bundle, so every locale gets the English texts.
 */
public class TextResourceImpl implements TextResource {

    /**
     * Base name in dot form; ResourceBundle maps it to texts.properties in this package, and it
     * first tries locale-suffixed files of the same name.
     */
    private static final String BUNDLE_NAME = "com.ur.pallet.common.i18n.impl.texts";

    /**
     * Used only by format, where it decides how MessageFormat would render numbers or dates among
     * the arguments.
     */
    private final Locale locale;
    /**
     * Fixed at construction. getBundle throws MissingResourceException when no file for the base
     * name is found, so a misplaced properties file fails the constructor rather than a later
     * accessor.
     */
    private final ResourceBundle bundle;

    public TextResourceImpl(Locale locale) {
        this.locale = locale;
        // The plug-in's own class loader finds the bundle also when the plug-in runs as an OSGi
        // bundle.
        this.bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale, TextResourceImpl.class.getClassLoader());
    }

    /**
     * The texts in the default language, English, whatever locale this instance was made for.
     */
    public TextResource getDefaultLocale() {
        // Builds a fresh instance on each call and ignores this instance's locale and bundle.
        return new TextResourceImpl(Locale.ENGLISH);
    }

    /**
     * Returns the property unchanged, so braces and apostrophes show literally. getString throws
     * MissingResourceException when the key is absent, which is why each key here must match a
     * line in texts.properties exactly.
     */
    private String text(String key) {
        return bundle.getString(key);
    }

    /**
     * Parses a new MessageFormat on each call. Arguments fill placeholders by position, so the
     * first argument goes to {0}, and a null argument prints as the word null. A single quote in
     * the text starts a quoted section, so a literal apostrophe must be written twice. For
     * example, a text written as Set {0}, given the argument Box, gives Set Box. A malformed
     * placeholder makes the MessageFormat constructor throw IllegalArgumentException.
     */
    private String format(String key, Object... arguments) {
        return new MessageFormat(text(key), locale).format(arguments);
    }

    @Override
    public String palletizing() {
        // Every accessor without an argument has this shape: a literal key passed to text.
        // Renaming a method leaves its key alone, but renaming a key in the properties file
        // requires changing the literal here.
        return text("palletizing");
    }

    @Override
    public String patterns() {
        return text("patterns");
    }

    @Override
    public String pattern() {
        return text("pattern");
    }

    @Override
    public String item() {
        return text("item");
    }

    @Override
    public String layers() {
        return text("layers");
    }

    @Override
    public String atEachItem() {
        return text("atEachItem");
    }

    @Override
    public String separatorAction() {
        return text("separatorAction");
    }

    @Override
    public String actionBefore() {
        // Also serves as the Action Before node's title, used by both its node service and its
        // contribution.
        return text("actionBefore");
    }

    @Override
    public String actionAfter() {
        return text("actionAfter");
    }

    @Override
    public String generatedMovements() {
        // The title that the Generated Movements node service shows for that node.
        return text("generatedMovements");
    }

    @Override
    public String ok() {
        return text("ok");
    }

    @Override
    public String cancel() {
        return text("cancel");
    }

    @Override
    public String warning() {
        return text("warning");
    }

    @Override
    public String previous() {
        return text("previous");
    }

    @Override
    public String next() {
        return text("next");
    }

    @Override
    public String finish() {
        return text("finish");
    }

    @Override
    public String set() {
        return text("set");
    }

    @Override
    public String manual() {
        return text("manual");
    }

    @Override
    public String redoWizard() {
        return text("redoWizard");
    }

    @Override
    public String manualConfiguration() {
        return text("manualConfiguration");
    }

    @Override
    public String moveHere() {
        return text("moveHere");
    }

    @Override
    public String waypoint() {
        return text("waypoint");
    }

    @Override
    public String setItem(String itemName) {
        // One of the six accessors that go through format; the item name becomes argument 0.
        return format("setItem", itemName);
    }

    @Override
    public String approach() {
        return text("approach");
    }

    @Override
    public String actionPoint() {
        return text("actionPoint");
    }

    @Override
    public String exit() {
        return text("exit");
    }

    @Override
    public String referencePoint() {
        return text("referencePoint");
    }

    @Override
    public String delete() {
        return text("delete");
    }

    @Override
    public String duplicate() {
        return text("duplicate");
    }

    @Override
    public String palletName() {
        return text("palletName");
    }

    @Override
    public String counterName() {
        return text("counterName");
    }

    @Override
    public String rememberTraversal() {
        return text("rememberTraversal");
    }

    @Override
    public String objectHeight() {
        return text("objectHeight");
    }

    @Override
    public String palletFeature() {
        return text("palletFeature");
    }

    @Override
    public String depalletizing() {
        return text("depalletizing");
    }

    @Override
    public String nonVerticalBase(String angle) {
        // The angle is passed as a String, so MessageFormat does not apply the locale's number
        // format to it; the digits appear exactly as the caller wrote them.
        return format("nonVerticalBase", angle);
    }

    @Override
    public String addLinePattern() {
        return text("addLinePattern");
    }

    @Override
    public String addGridPattern() {
        return text("addGridPattern");
    }

    @Override
    public String addIrregularPattern() {
        return text("addIrregularPattern");
    }

    @Override
    public String useSeparator() {
        return text("useSeparator");
    }

    @Override
    public String patternName() {
        return text("patternName");
    }

    @Override
    public String patternType() {
        return text("patternType");
    }

    @Override
    public String line() {
        return text("line");
    }

    @Override
    public String grid() {
        return text("grid");
    }

    @Override
    public String irregular() {
        return text("irregular");
    }

    @Override
    public String rows() {
        return text("rows");
    }

    @Override
    public String columns() {
        return text("columns");
    }

    @Override
    public String objects() {
        return text("objects");
    }

    @Override
    public String addPosition() {
        return text("addPosition");
    }

    @Override
    public String gridRowErrorMessage() {
        return text("gridRowErrorMessage");
    }

    @Override
    public String gridColumnsErrorMessage() {
        return text("gridColumnsErrorMessage");
    }

    @Override
    public String lineObjectsErrorMessage() {
        return text("lineObjectsErrorMessage");
    }

    @Override
    public String positionTeachHelp() {
        return text("positionTeachHelp");
    }

    @Override
    public String addLayer() {
        return text("addLayer");
    }

    @Override
    public String layer() {
        return text("layer");
    }

    @Override
    public String choosePattern() {
        return text("choosePattern");
    }

    @Override
    public String layersPalletizing(String featureName) {
        // Takes the same argument as layersDepalletizing and differs only in its key, so each mode
        // can word the text differently around the feature name.
        return format("layersPalletizing", featureName);
    }

    @Override
    public String layersDepalletizing(String featureName) {
        return format("layersDepalletizing", featureName);
    }

    @Override
    public String actionBeforeDescription() {
        // Shown as the only label on the Action Before node's screen.
        return text("actionBeforeDescription");
    }

    @Override
    public String actionAfterDescription() {
        return text("actionAfterDescription");
    }

    @Override
    public String atEachItemDescription() {
        return text("atEachItemDescription");
    }

    @Override
    public String atEachReferencePoint() {
        return text("atEachReferencePoint");
    }

    @Override
    public String atEachSubNodes() {
        return text("atEachSubNodes");
    }

    @Override
    public String wizardDesc() {
        return text("wizardDesc");
    }

    @Override
    public String wizardStepInfo() {
        return text("wizardStepInfo");
    }

    @Override
    public String wizardStepTeachApproach() {
        return text("wizardStepTeachApproach");
    }

    @Override
    public String wizardStepTeachExit() {
        return text("wizardStepTeachExit");
    }

    @Override
    public String wizardStepFinished() {
        return text("wizardStepFinished");
    }

    @Override
    public String moveToReferencePointShort() {
        return text("moveToReferencePointShort");
    }

    @Override
    public String wizardRefPoint(String waypointName) {
        // The waypoint name fills argument 0 of the reference point instruction.
        return format("wizardRefPoint", waypointName);
    }

    @Override
    public String approachDescription() {
        return text("approachDescription");
    }

    @Override
    public String exitDescription() {
        return text("exitDescription");
    }

    @Override
    public String wizardCompleted() {
        return text("wizardCompleted");
    }

    @Override
    public String landingDescription() {
        return text("landingDescription");
    }

    @Override
    public String robotNotAtReferencePoint() {
        return text("robotNotAtReferencePoint");
    }

    @Override
    public String useMoveToReferencePoint() {
        return text("useMoveToReferencePoint");
    }

    @Override
    public String switchToWizardWarning() {
        return text("switchToWizardWarning");
    }

    @Override
    public String cancelWizardWarning() {
        return text("cancelWizardWarning");
    }

    @Override
    public String manualSetWarning() {
        return text("manualSetWarning");
    }

    @Override
    public String warningDefineLayer() {
        return text("warningDefineLayer");
    }

    @Override
    public String beforeAction() {
        return text("beforeAction");
    }

    @Override
    public String afterAction() {
        return text("afterAction");
    }

    @Override
    public String separatorDescription() {
        return text("separatorDescription");
    }

    @Override
    public String separatorSubNodes() {
        return text("separatorSubNodes");
    }

    @Override
    public String separatorWizardDesc() {
        return text("separatorWizardDesc");
    }

    @Override
    public String moveToSeparatorShort() {
        return text("moveToSeparatorShort");
    }

    @Override
    public String moveToSeparator() {
        return text("moveToSeparator");
    }

    @Override
    public String wizardSeparator(String waypointName) {
        // Same shape as wizardRefPoint, but with its own key for the separator wizard.
        return format("wizardSeparator", waypointName);
    }

    @Override
    public String separatorApproachDescription() {
        return text("separatorApproachDescription");
    }

    @Override
    public String separatorExitDescription() {
        return text("separatorExitDescription");
    }

    @Override
    public String separatorWizardCompletedPalletizing() {
        // The two completion texts differ only by key; the caller chooses between the palletizing
        // and depalletizing text.
        return text("separatorWizardCompletedPalletizing");
    }

    @Override
    public String separatorWizardCompletedDepalletizing() {
        return text("separatorWizardCompletedDepalletizing");
    }

    @Override
    public String separatorSwitchToWizardWarning() {
        return text("separatorSwitchToWizardWarning");
    }

    @Override
    public String separatorCancelWizardWarning() {
        return text("separatorCancelWizardWarning");
    }

    @Override
    public String warningDefineSeparator() {
        return text("warningDefineSeparator");
    }

    @Override
    public String spacesNotAllowed() {
        return text("spacesNotAllowed");
    }

    @Override
    public String invalidCharacters() {
        // Adding a text takes three matching edits: the interface method, an accessor here and its
        // key in texts.properties. A missing key shows up only when its accessor is called.
        return text("invalidCharacters");
    }
}
