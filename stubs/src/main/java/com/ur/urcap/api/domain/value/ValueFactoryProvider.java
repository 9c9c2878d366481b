// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ValueFactoryProvider).
package com.ur.urcap.api.domain.value;

import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.simple.SimpleValueFactory;

public interface ValueFactoryProvider {
    ExpressionBuilder createExpressionBuilder();

    SimpleValueFactory getSimpleValueFactory();

    PoseFactory getPoseFactory();
}
