package d.d.d.s;

/**
 * Base type of the library entries kept in sets and joined by c_2; b_2 extends it.
 */
public abstract class e {
}
