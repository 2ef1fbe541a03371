// Stand-in for the ad network's settings, which are not rebuilt here: only the placement that the
// viewer names.
package com.mivorio.dev623845.app679320;

public final class AdSettings {
  public enum Placement {
    CONTENT
  }
}
