package net.minecraft.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the oldest game's string-keyed registry under its 1.7.10 name: objects by name,
 * names by object, and the objects in the order they were registered.
 */
public class RegistryNamespaced implements Iterable<Object> {

    private final Map<String, Object> byName = new LinkedHashMap<>();

    /** 1.7.10 putObject: the object under the name ("namespace:path"). */
    public void func_82595_a(Object name, Object value) {
        byName.put(String.valueOf(name), value);
    }

    /** 1.7.10 getObject: the object under the name, or null. */
    public Object func_82594_a(String name) {
        return byName.get(name);
    }

    /** 1.7.10 getNameForObject: the object's name, or null when it is not registered. */
    public String func_148750_c(Object value) {
        for (Map.Entry<String, Object> e : byName.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }

    @Override
    public Iterator<Object> iterator() {
        return byName.values().iterator();
    }
}
