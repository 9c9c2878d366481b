// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (MovementCompleteEvent).
package com.ur.urcap.api.domain.userinteraction.robot.movement;

public interface MovementCompleteEvent {
}
