package com.google.android.gms.internal.auth_api.Sxtm;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class emmEUK {
  public static String HyhabbjiP;
}
