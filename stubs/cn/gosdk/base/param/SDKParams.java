// Stand-in for the channel game SDK: the key-value parameters of its calls and events.
package cn.gosdk.base.param;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
