package d.d.d.s;

/**
 * Base type of the library entries kept in sets and joined by DefaultUserAgentPublisher; AutoValue_LibraryVersion
 * extends it.
 */
public abstract class LibraryVersion {
}
