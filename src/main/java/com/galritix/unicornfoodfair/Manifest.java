/*
 * Exposes one custom permission name as a string constant for use in code.
 */
package com.galritix.unicornfoodfair;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.crazystore.android_schoolprincess.openadsdk.permission.TT_PANGOLIN";
  }
}
