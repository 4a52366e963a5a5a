package com.google.android.gms.common.util.qDt;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class svsFxF {
  public static String GGEXjUhW;
}
