package com.ur.polyscope.pallet.impl.actionbefore;

import com.ur.polyscope.pallet.impl.pallet.PalletAction;

/**
 * The Action Before node of a pallet: its children run when the pallet handles its first item.
 */
public interface ActionBefore extends PalletAction {
}
