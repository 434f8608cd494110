package d.d.d.s;

/**
 * Type of the object that c_2 builds from a container.
 */
public interface g {

}
