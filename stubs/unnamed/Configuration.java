package unnamed;

/**
 * Stand-in for log4j 1.2's logger repository: the type of the object a Configurator
 * configures.
 */
public interface Configuration {
}
