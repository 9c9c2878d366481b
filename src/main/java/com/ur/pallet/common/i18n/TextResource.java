/*
 * Declares each user-visible text of the plug-in as one accessor, grouped by screen.
 * TextResourceImpl answers each accessor from a resource bundle key spelled like the method name,
 * and passes the accessors that take a parameter through MessageFormat. Node services and views
 * build an instance for the system locale and read titles and labels from it. The Action Before
 * and Action After nodes, for instance, take their program tree titles and screen descriptions
 * from here.
 */
package com.ur.pallet.common.i18n;

/**
 * The plug-in's user-visible texts. Methods with an argument fill it into their text.
 */
public interface TextResource {

    // Program node titles
    String palletizing();

    String patterns();

    String pattern();

    String item();

    String layers();

    String atEachItem();

    String separatorAction();

    /**
     * Read by the Action Before node service as the node's title and by its contribution as well;
     * actionAfter plays the same role for the Action After node.
     */
    String actionBefore();

    String actionAfter();

    String generatedMovements();

    // Common words and buttons
    String ok();

    String cancel();

    String warning();

    String previous();

    String next();

    String finish();

    String set();

    String manual();

    String redoWizard();

    String manualConfiguration();

    String moveHere();

    String waypoint();

    /**
     * The item name fills the text's first placeholder. The implementation runs this text through
     * MessageFormat, so any apostrophe in it must be doubled.
     */
    String setItem(String itemName);

    String approach();

    String actionPoint();

    String exit();

    String referencePoint();

    String delete();

    String duplicate();

    // Pallet screen
    String palletName();

    String counterName();

    String rememberTraversal();

    String objectHeight();

    String palletFeature();

    String depalletizing();

    /**
     * The angle arrives as a string, so the caller chooses its number format; MessageFormat
     * inserts it unchanged into a plain placeholder.
     */
    String nonVerticalBase(String angle);

    // Patterns and pattern screens
    String addLinePattern();

    String addGridPattern();

    String addIrregularPattern();

    String useSeparator();

    String patternName();

    String patternType();

    String line();

    String grid();

    String irregular();

    String rows();

    String columns();

    String objects();

    String addPosition();

    String gridRowErrorMessage();

    String gridColumnsErrorMessage();

    String lineObjectsErrorMessage();

    String positionTeachHelp();

    // Layers
    String addLayer();

    String layer();

    String choosePattern();

    String layersPalletizing(String featureName);

    String layersDepalletizing(String featureName);

    // Action Before and Action After
    String actionBeforeDescription();

    /**
     * Shown as the single label on the Action After node's screen, as actionBeforeDescription is
     * on the Action Before screen.
     */
    String actionAfterDescription();

    // At Each Item
    String atEachItemDescription();

    String atEachReferencePoint();

    String atEachSubNodes();

    String wizardDesc();

    String wizardStepInfo();

    String wizardStepTeachApproach();

    String wizardStepTeachExit();

    String wizardStepFinished();

    String moveToReferencePointShort();

    String wizardRefPoint(String waypointName);

    String approachDescription();

    String exitDescription();

    String wizardCompleted();

    String landingDescription();

    String robotNotAtReferencePoint();

    String useMoveToReferencePoint();

    String switchToWizardWarning();

    String cancelWizardWarning();

    String manualSetWarning();

    String warningDefineLayer();

    // Separator Action
    String beforeAction();

    String afterAction();

    String separatorDescription();

    String separatorSubNodes();

    String separatorWizardDesc();

    String moveToSeparatorShort();

    String moveToSeparator();

    String wizardSeparator(String waypointName);

    String separatorApproachDescription();

    String separatorExitDescription();

    String separatorWizardCompletedPalletizing();

    String separatorWizardCompletedDepalletizing();

    String separatorSwitchToWizardWarning();

    String separatorCancelWizardWarning();

    String warningDefineSeparator();

    // Input validation
    String spacesNotAllowed();

    String invalidCharacters();
}
