package unnamed;

/** The configuration a NamedInstance is created with; compared with equals. */
public interface InstanceConfig {
}
