// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ContributionConfiguration).
package com.ur.urcap.api.contribution.program;

public interface ContributionConfiguration {
    void setChildrenAllowed(boolean childrenAllowed);

    void setUserInsertable(boolean userInsertable);
}
