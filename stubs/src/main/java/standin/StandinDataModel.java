// Part of the stand-in for the host that loads the plug-in: a node's data model (a map that the host keeps
// with the node and hands to the node service again when the program is reloaded).
package standin;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys are not checked here, so a null or empty key is stored or looked up like any other, unlike
 * the URCap DataModel, which throws IllegalArgumentException for a null or empty key.
 */
public final class StandinDataModel implements DataModel {

    // Arrays are copied on the way in and out, so a stored array is never shared.
    private final Map<String, Object> values = new LinkedHashMap<>();

    StandinDataModel copy() {
        StandinDataModel copy = new StandinDataModel();
        copy.values.putAll(values);
        return copy;
    }

    Collection<Object> values() {
        return values.values();
    }

    private <T> T get(String key, T defaultValue, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    private void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public boolean isSet(String key) {
        return values.containsKey(key);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public String get(String key, String defaultValue) {
        return get(key, defaultValue, String.class);
    }

    @Override
    public int get(String key, int defaultValue) {
        return get(key, defaultValue, Integer.class);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return get(key, defaultValue, Boolean.class);
    }

    @Override
    public double[] get(String key, double[] defaultValue) {
        double[] value = get(key, null, double[].class);
        return value == null ? defaultValue : value.clone();
    }

    @Override
    public String[] get(String key, String[] defaultValue) {
        String[] value = get(key, null, String[].class);
        return value == null ? defaultValue : value.clone();
    }

    @Override
    public boolean[] get(String key, boolean[] defaultValue) {
        boolean[] value = get(key, null, boolean[].class);
        return value == null ? defaultValue : value.clone();
    }

    @Override
    public Variable get(String key, Variable defaultValue) {
        return get(key, defaultValue, Variable.class);
    }

    @Override
    public Length get(String key, Length defaultValue) {
        return get(key, defaultValue, Length.class);
    }

    @Override
    public Pose get(String key, Pose defaultValue) {
        return get(key, defaultValue, Pose.class);
    }

    @Override
    public JointPositions get(String key, JointPositions defaultValue) {
        return get(key, defaultValue, JointPositions.class);
    }

    @Override
    public void set(String key, String value) {
        put(key, value);
    }

    @Override
    public void set(String key, int value) {
        put(key, value);
    }

    @Override
    public void set(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void set(String key, double[] value) {
        put(key, value == null ? null : value.clone());
    }

    @Override
    public void set(String key, String[] value) {
        put(key, value == null ? null : value.clone());
    }

    @Override
    public void set(String key, boolean[] value) {
        put(key, value == null ? null : value.clone());
    }

    @Override
    public void set(String key, Variable value) {
        put(key, value);
    }

    @Override
    public void set(String key, Length value) {
        put(key, value);
    }

    @Override
    public void set(String key, Pose value) {
        put(key, value);
    }

    @Override
    public void set(String key, JointPositions value) {
        put(key, value);
    }
}
