// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (DataModel).
package com.ur.urcap.api.domain.data;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.variable.Variable;

/**
 * This stub declares fewer members than the library's DataModel, which also has getKeys and long
 * and float get and set variants.
 */
public interface DataModel {
    boolean isSet(String key);

    void remove(String key);

    String get(String key, String defaultValue);

    int get(String key, int defaultValue);

    boolean get(String key, boolean defaultValue);

    double[] get(String key, double[] defaultValue);

    String[] get(String key, String[] defaultValue);

    boolean[] get(String key, boolean[] defaultValue);

    Variable get(String key, Variable defaultValue);

    Length get(String key, Length defaultValue);

    Pose get(String key, Pose defaultValue);

    JointPositions get(String key, JointPositions defaultValue);

    void set(String key, String value);

    void set(String key, int value);

    void set(String key, boolean value);

    void set(String key, double[] value);

    void set(String key, String[] value);

    void set(String key, boolean[] value);

    void set(String key, Variable value);

    void set(String key, Length value);

    void set(String key, Pose value);

    void set(String key, JointPositions value);
}
