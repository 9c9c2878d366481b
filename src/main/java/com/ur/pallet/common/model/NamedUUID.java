package com.ur.pallet.common.model;

import java.util.UUID;

/**
 * An item that is shown by its name and identified by its UUID, such as a pattern or a position.
 */
public interface NamedUUID {

    String getName();

    UUID getUUID();
}
