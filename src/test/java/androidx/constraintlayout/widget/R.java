// Test-only: build/aar.sh reads this library's package twice from its manifest (a commented copy), so its R is
// generated under the wrong name; this is the R it should make. Drop once aar.sh takes the first package only.
package androidx.constraintlayout.widget;
public final class R {
  public static final class attr extends app.R.attr {}
  public static final class id extends app.R.id {}
  public static final class styleable extends app.R.styleable {}
}
