/*
 * Holds one compile-time constant analytics switch, set to false.
 */
package app.analytics;

public class AnalyticsFlags {
  public static final boolean enabled = false;
}
