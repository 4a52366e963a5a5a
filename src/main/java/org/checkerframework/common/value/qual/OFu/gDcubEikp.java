package org.checkerframework.common.value.qual.OFu;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class gDcubEikp {
  public static String lMJxKkk;
  public static String mXGwxnAF;
}
