package androidx.asynclayoutinflater.view.wGl;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class gTaDRTgjUJj {
  public static String isgtENj;
}
