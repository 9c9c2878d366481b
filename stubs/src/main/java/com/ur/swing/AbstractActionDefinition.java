// Part of the stand-in for the host that loads the plug-in: the host's base class for actions.
package com.ur.swing;

import javax.swing.AbstractAction;

public abstract class AbstractActionDefinition extends AbstractAction implements ActionDefinition {
}
