/*
 * Immutable major.minor pair with value equality, hashing and ordering by major, then minor.
 * VERSION_1_2 is also stored as latestVersion. isCompatibleWith is stricter than the ordering
 * because it needs an equal major.
 */
package com.xj.anylogic.engine.internal.support;

public final class Version implements Comparable
{
  private final int major;
  private final int minor;
  public static final Version VERSION_1_1 = new Version(1, 1);
  private static Version placeholder;
  private static Version latestVersion;
  public static final Version VERSION_1_2 = latestVersion = new Version(1, 2);
  
  public Version(int major, int minor)
  {
    this.major = major;
    this.minor = minor;
  }
  
  public final int getMajor()
  {
    return major;
  }
  
  public final int getMinor()
  {
    return minor;
  }
  
  @Override
  public final int hashCode()
  {
    int prime = 31;
    int result = 1;
    result = 31 * result + major;
    // e.g. 1.2 hashes to 31 * 32 + 2 = 994.
    result = 31 * result + minor;
    return result;
  }
  
  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Version other = (Version)obj;
    if (major != other.major)
      return false;
    if (minor != other.minor)
      return false;
    return true;
  }
  
  @Override
  public final String toString() {
    return 
      major + "." + minor;
  }
  
  private int compareVersions(Version other)
  {
    // Minor is compared only when the majors tie, so 2.0 counts as after 1.9.
    int mayorDifference = Double.compare(major, other.major);
    if (mayorDifference != 0) return mayorDifference;
    return Double.compare(minor, other.minor);
  }
  
  public final boolean isBefore(Version other) {
    return compareVersions(other) < 0;
  }
  
  private boolean isAfter(Version other)
  {
    return compareVersions(other) > 0;
  }
  
  public final boolean isAtLeast(Version other) {
    return !isBefore(other);
  }
  
  public final boolean isCompatibleWith(Version other) {
    // 1.2 is compatible with 1.1, but 1.1 is not compatible with 1.2, and 2.0 is not compatible
    // with 1.1 though it is later.
    return (major == other.major) && (minor >= other.minor);
  }
  
  @Override
  public final int compareTo(Object other)
  {
    // Throws ClassCastException for anything that is not a Version.
    return compareVersions((Version)other);
  }
}
