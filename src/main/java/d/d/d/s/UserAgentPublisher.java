package d.d.d.s;

/**
 * Type of the object that DefaultUserAgentPublisher builds from a container.
 */
public interface UserAgentPublisher {

}
