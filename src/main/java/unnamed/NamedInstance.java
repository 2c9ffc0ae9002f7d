/*
 * Pairs an instance name with the configuration it was created with; the static INSTANCES map lets
 * one instance be found by its name.
 */
package unnamed;

import java.util.HashMap;

/** An instance shared under its name (see SharedInstanceCache). */
public final class NamedInstance {
    /** Every instance by name; guarded by locking the map itself. */
    public static final HashMap<String, NamedInstance> INSTANCES = new HashMap<>();

    public final String name;
    public final InstanceConfig config;

    public NamedInstance(String name, InstanceConfig config) {
        this.name = name;
        this.config = config;
    }
}
