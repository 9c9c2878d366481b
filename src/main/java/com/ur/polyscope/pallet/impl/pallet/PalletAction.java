package com.ur.polyscope.pallet.impl.pallet;

/**
 * A node that acts for its pallet, such as the Separator Action, and so needs the pallet it
 * belongs to.
 */
public interface PalletAction {

    Pallet getPallet();
}
