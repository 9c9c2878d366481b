package com.ur.polyscope.pallet.impl.actionafter;

import com.ur.polyscope.pallet.impl.pallet.PalletAction;

/**
 * The Action After node of a pallet: its children run when the pallet handles its last item.
 */
public interface ActionAfter extends PalletAction {
}
