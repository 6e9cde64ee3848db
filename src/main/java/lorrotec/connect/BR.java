/*
 * Declares a single static int constant, _all, whose value is 0.
 */
package lorrotec.connect;

public class BR {
  public static final int _all = 0;
}
