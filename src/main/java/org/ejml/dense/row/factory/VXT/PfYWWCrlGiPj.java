package org.ejml.dense.row.factory.VXT;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class PfYWWCrlGiPj {
  public static String sqePYSsMcacFkYa;
}
