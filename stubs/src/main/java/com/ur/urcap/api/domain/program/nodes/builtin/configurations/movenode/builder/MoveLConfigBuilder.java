// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (MoveLConfigBuilder).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder;

import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveLMoveNodeConfig;
import com.ur.urcap.api.domain.validation.ErrorHandler;
import com.ur.urcap.api.domain.value.simple.Acceleration;
import com.ur.urcap.api.domain.value.simple.Speed;

public interface MoveLConfigBuilder {
    MoveLConfigBuilder setToolSpeed(Speed speed, ErrorHandler errorHandler);

    MoveLConfigBuilder setToolAcceleration(Acceleration acceleration, ErrorHandler errorHandler);

    void setFeature(Feature feature);

    MoveLMoveNodeConfig build();
}
