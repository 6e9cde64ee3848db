/*
 * Declares an empty public class with no fields or methods.
 */
package lorrotec.connect;

public class DataBindingInfo {
}
