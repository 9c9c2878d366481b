package com.ur.polyscope.pallet.impl.util;

import com.ur.pallet.common.model.NamedUUID;
import com.ur.swing.ComboBoxRenderer;

import java.util.List;

/**
 * Shows the entries of a combo box of named items by their names, like NamedUUIDListCellRenderer
 * does for lists.
 */
public class NamedUUIDRenderingStrategy<T extends NamedUUID> implements ComboBoxRenderer.RenderingStrategy<T> {

    /**
     * The items and the placeholder are the entries the combo box offers. Each entry, the
     * placeholder included, is shown by its own name, so neither needs to be kept.
     */
    public NamedUUIDRenderingStrategy(List<? extends T> items, T placeholder) {
    }

    @Override
    public String getText(T item) {
        return item.getName();
    }
}
