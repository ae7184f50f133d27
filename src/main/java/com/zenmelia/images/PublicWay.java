/*
 * Static shared state: a mutable activity list and a counter starting at 1.
 */
package com.zenmelia.images;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
  public static List<Activity> activityList = new ArrayList<Activity>();
  public static int num           = 1;
}
