/*
 * Holds the app's custom permission names as string constants under the nested permission class,
 * so code can refer to a field instead of repeating the literal.
 */
package com.dradenix.mjweather;

public final class Manifest {
  /**
   * Each field is named after the last dotted segment of its permission string.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dradenix.dsweather.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.dradenix.dsweather.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.dradenix.dsweather.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG =
        "com.dradenix.dsweather.permission.PROCESS_PUSH_MSG";
    public static final String READ_WEATHER_DATA =
        "com.dradenix.dsweather.provider.READ_WEATHER_DATA";
    public static final String WRITE_WEATHER_DATA =
        "com.dradenix.dsweather.provider.WRITE_WEATHER_DATA";
    public static final String dsweather = "getui.permission.GetuiService.com.moji.dsweather";
  }
}
