package com.ur.polyscope.pallet.impl.util;

import com.ur.pallet.common.model.NamedUUID;

import java.util.UUID;

/**
 * A named entry that stands for no real item, such as the "Choose pattern" entry of a combo box.
 */
public class DummyNamedUUID implements NamedUUID {

    private final String name;
    private final UUID uuid;

    public DummyNamedUUID(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }
}
