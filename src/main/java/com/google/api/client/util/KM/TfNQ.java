package com.google.api.client.util.KM;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class TfNQ {
  public static String xjgeDerZLadmvp;
}
