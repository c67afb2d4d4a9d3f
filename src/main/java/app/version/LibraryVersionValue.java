/*
 * Concrete name/version value. Both fields are checked for null at construction, so equals,
 * hashCode and toString never meet a null field.
 */
package app.version;

import javax.annotation.Nonnull;

final class LibraryVersionValue extends LibraryVersion {

    private final String libraryName;
    private final String version;

    LibraryVersionValue(String libraryName, String version) {
      if (libraryName == null) {
        throw new NullPointerException("Null libraryName");
      }
      this.libraryName = libraryName;
      if (version == null) {
        throw new NullPointerException("Null version");
      }
      this.version = version;
    }

    @Nonnull
    @Override
    public String getLibraryName() {
      return libraryName;
    }

    @Nonnull
    @Override
    public String getVersion() {
      return version;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Compares through the LibraryVersion getters, so any LibraryVersion with the same name and
      // version counts as equal, not only this class.
      if (o instanceof LibraryVersion) {
        LibraryVersion that = (LibraryVersion) o;
        return (this.libraryName.equals(that.getLibraryName()))
             && (this.version.equals(that.getVersion()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Multiply-then-XOR mixing with 1000003 keeps field order significant, so swapping name and
      // version usually gives a different hash.
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= libraryName.hashCode();
      h$ *= 1000003;
      h$ ^= version.hashCode();
      return h$;
    }

    @Override
    public String toString() {
      return "LibraryVersion{"
          + "libraryName=" + libraryName + ", "
          + "version=" + version
          + "}";
    }
  }
