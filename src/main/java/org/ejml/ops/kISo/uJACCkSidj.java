package org.ejml.ops.kISo;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class uJACCkSidj {
  public static String xLeyEOLQoFrwd;
}
