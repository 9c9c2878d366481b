package com.ur.polyscope.pallet.impl.pattern;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.FormRows;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.WidgetFactory;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Pattern screen: the pattern's name and type, its dimensions (objects of a line, rows and
 * columns of a grid), adding a position to an irregular pattern, and duplicating or deleting the
 * pattern. The widgets are made in the constructor, because the contribution sets their values
 * as soon as the pattern gets its type, which can be before buildUI has run.
 */
public class PatternProgramNodeView implements SwingProgramNodeView<PatternProgramNodeContribution> {

    private final TextResource textResource;

    private final JButton patternNameButton;
    private final JLabel patternTypeLabel;
    private final JLabel rowsOrObjectsLabel;
    private final JButton rowsOrObjectsButton;
    private final JLabel columnsLabel;
    private final JButton columnsButton;
    private final JButton addPositionButton;
    private final JButton duplicateButton;
    private final JButton deleteButton;

    private ContributionProvider<PatternProgramNodeContribution> contributionProvider;

    PatternProgramNodeView(TextResource textResource, InternalPalletUIService palletUIService) {
        this.textResource = textResource;
        WidgetFactory widgetFactory = palletUIService.getWidgetFactory();

        patternNameButton = createButton(widgetFactory, "patternName", "",
                (contribution, button) -> contribution.getPatternNameKeyboard().show(button, contribution.getPatternNameCallback()));
        patternTypeLabel = new JLabel();
        patternTypeLabel.setName("patternType");

        // One field holds the objects of a line or the rows of a grid; its label says which.
        rowsOrObjectsLabel = new JLabel();
        rowsOrObjectsButton = createButton(widgetFactory, "rowsOrObjects", "",
                (contribution, button) -> contribution.getRowsKeyboard().show(button, contribution.getRowsCallback()));
        columnsLabel = new JLabel(textResource.columns());
        columnsButton = createButton(widgetFactory, "columns", "",
                (contribution, button) -> contribution.getColumnsKeyboard().show(button, contribution.getColumnsCallback()));

        addPositionButton = createButton(widgetFactory, "addPosition", textResource.addPosition(),
                (contribution, button) -> contribution.addPosition());
        duplicateButton = createButton(widgetFactory, "duplicate", textResource.duplicate(),
                (contribution, button) -> contribution.duplicatePatternSelected());
        deleteButton = createButton(widgetFactory, "delete", textResource.delete(),
                (contribution, button) -> contribution.deletePattern());

        updateView(null, 0, 0, 0);
    }

    /**
     * A button that passes the contribution and itself to the given action when it is clicked;
     * before buildUI there is no contribution, and a click does nothing.
     */
    private JButton createButton(WidgetFactory widgetFactory, String name, String text,
                                 BiConsumer<PatternProgramNodeContribution, JButton> onClick) {
        JButton button = widgetFactory.createButton(new AbstractActionDefinition() {
            {
                putValue(Action.NAME, text);
            }

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (contributionProvider != null) {
                    onClick.accept(contributionProvider.get(), (JButton) actionEvent.getSource());
                }
            }
        });
        button.setName(name);
        return button;
    }

    @Override
    public void buildUI(JPanel panel, ContributionProvider<PatternProgramNodeContribution> contributionProvider) {
        this.contributionProvider = contributionProvider;

        JPanel form = new JPanel(new GridBagLayout());
        FormRows.addRow(form, 0, new JLabel(textResource.patternName()), patternNameButton);
        FormRows.addRow(form, 1, new JLabel(textResource.patternType()), patternTypeLabel);
        FormRows.addRow(form, 2, rowsOrObjectsLabel, rowsOrObjectsButton);
        FormRows.addRow(form, 3, columnsLabel, columnsButton);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.add(addPositionButton);
        buttonPanel.add(duplicateButton);
        buttonPanel.add(deleteButton);
        FormRows.addRow(form, 4, null, buttonPanel);

        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(form);
    }

    void setPatternName(String patternName) {
        patternNameButton.setText(patternName);
    }

    /**
     * Shows the type and the dimensions that belong to it: objects for a line, rows and columns
     * for a grid, and the add position button for an irregular pattern. A pattern without a type
     * shows none of these.
     */
    void updateView(PatternType type, int rows, int columns, int objects) {
        boolean line = type == PatternType.LINE;
        boolean grid = type == PatternType.GRID;
        boolean irregular = type == PatternType.IRREGULAR;

        patternTypeLabel.setText(line ? textResource.line() : grid ? textResource.grid() : irregular ? textResource.irregular() : "");

        rowsOrObjectsLabel.setText(grid ? textResource.rows() : textResource.objects());
        rowsOrObjectsButton.setText(String.valueOf(grid ? rows : objects));
        rowsOrObjectsLabel.setVisible(line || grid);
        rowsOrObjectsButton.setVisible(line || grid);

        columnsButton.setText(String.valueOf(columns));
        columnsLabel.setVisible(grid);
        columnsButton.setVisible(grid);

        addPositionButton.setVisible(irregular);
    }
}
