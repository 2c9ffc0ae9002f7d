/*
 * Returns the single NamedInstance stored per name in the shared INSTANCES map, creating it on
 * first request under the map's lock. A later request with a config not equal to the stored one
 * throws IllegalStateException.
 */
package unnamed;

import java.util.HashMap;

public abstract class SharedInstanceCache {
    public static NamedInstance getOrCreate(String name, InstanceConfig config) {
        HashMap instances = NamedInstance.INSTANCES;
        NamedInstance instance;
        synchronized (instances) {
            Object existing = instances.get(name);
            if (existing == null) {
                existing = new NamedInstance(name, config);
                instances.put(name, existing);
            }
            instance = (NamedInstance)existing;
            if (!instance.config.equals(config)) {
                throw new IllegalStateException("Check failed.");
            }
        }
        return instance;
    }
}
