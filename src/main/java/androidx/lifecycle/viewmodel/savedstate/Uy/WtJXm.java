package androidx.lifecycle.viewmodel.savedstate.Uy;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class WtJXm {
  public static String BYHce;
}
