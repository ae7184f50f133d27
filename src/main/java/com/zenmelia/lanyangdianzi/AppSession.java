/*
 * Static fields Den, Wid and Hei, all zero until other code assigns them.
 */
package com.zenmelia.lanyangdianzi;

public class AppSession {
	
	public  static float Den =0;
	public  static int    Wid =0;
	public  static int    Hei =0;
}
