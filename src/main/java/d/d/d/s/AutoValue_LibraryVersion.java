/*
 * Holds an immutable library name and version pair, and derives equality, hashing and text from
 * both fields. The constructor rejects nulls, so equals and hashCode call methods on both fields
 * without null checks. Equal pairs therefore always give equal hash codes.
 */
package d.d.d.s;

/**
 * A pair of library name and version.
 */
public final class AutoValue_LibraryVersion extends LibraryVersion {
    /**
     * Both fields are final and non-null once construction succeeds, which keeps the hash code
     * stable while an instance sits in a HashSet.
     */
    public final String libraryName;
    public final String version;

    /**
     * Both parts are required; a null for either throws NullPointerException before any field is
     * set.
     */
    public AutoValue_LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            // Two pairs are equal only when both name and version match.
            return libraryName.equals(((AutoValue_LibraryVersion) other).libraryName)
                    && version.equals(((AutoValue_LibraryVersion) other).version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is
        // ((libraryName ^ 0xf4243) * 1000003) ^ version, with int overflow wrapping.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public String toString() {
        // Output looks like LibraryVersion{libraryName=x, version=1}.
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
