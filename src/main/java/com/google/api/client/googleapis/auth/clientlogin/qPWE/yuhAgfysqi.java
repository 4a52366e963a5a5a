package com.google.api.client.googleapis.auth.clientlogin.qPWE;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class yuhAgfysqi {
  public static String rOsHxIGHWzxH;
}
