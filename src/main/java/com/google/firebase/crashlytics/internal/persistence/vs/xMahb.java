package com.google.firebase.crashlytics.internal.persistence.vs;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class xMahb {
  public static String QbuOKeABijmnjoa;
}
