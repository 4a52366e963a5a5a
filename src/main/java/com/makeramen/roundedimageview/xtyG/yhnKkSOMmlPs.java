package com.makeramen.roundedimageview.xtyG;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class yhnKkSOMmlPs {
  public static String CITAJp;
}
