package com.google.firebase.installations.interop.asq;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class rIebzivwV {
  public static String InbKOGpCoks;
  public static String cvUk;
}
