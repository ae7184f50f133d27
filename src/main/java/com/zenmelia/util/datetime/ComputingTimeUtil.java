/*
 * Estimates travel time from a distance in metres and a travel mode, and stores the text in a
 * static field that getTimeNumber later returns. Both calls share that field, so each distance
 * call overwrites the previous result.
 */
package com.zenmelia.util.datetime;

import com.zenmelia.lanyangdianzi.log.Log;

import java.text.DecimalFormat;

/**
 * @describe 经过换算得到花费的时间
 */
public class ComputingTimeUtil {

	/**
	 * 最近一次根据距离换算出的大约花费时间的文字
	 */
	static String time = null;

	/**
	 * 根据距离,以及出行方式换算出时间并保存
	 * 
	 * @param distances
	 *            距离,单位为米
	 * @param mode 
	 *            出行方式: wallk 步行, bus 公交车, car 小汽车
	 */
	public static void distance(String distances, String mode){
		Float distance = (float) (Float.valueOf(distances) * 0.001);// 原单位为M
		Log.v("------全程----",Float.valueOf(distance));
		float abtTime = 0, residue = 0;
		String hours= null;
		if(mode.equals("wallk")){
			// Speeds are 4.5, 10 and 18 km per hour. Any other mode leaves abtTime at 0, which
			// gives 0 hours and 0 minutes.
			abtTime = (float) (distance / 4.5);
			hours = new String(Float.toString(abtTime));
			Log.v("-----name-------", " 步行 ");
			Log.v("-----全程-------", ""+hours);
		}else if(mode.equals("bus")){
			abtTime = (float) (distance / 10);
			hours = new String(Float.toString(abtTime));
			Log.v("-----name-------", " 公交车 ");
			Log.v("-----全程-------", ""+hours);
		}else if(mode.equals("car")){
			abtTime = (float) (distance / 18);
			hours = new String(Float.toString(abtTime));
			Log.v("-----name-------", " 小气车 ");
			Log.v("-----全程-------", ""+hours);
		}

		// Rounding to at most two decimals lets the fraction become minutes. For example, 5000 m
		// walking is 1.111 h, which formats as "1.11", so the result is 1 hour and 0.11 × 60 = 6.6
		// minutes.
		DecimalFormat df = new DecimalFormat("#.##");
		System.out.println(df.format(abtTime));
		int len = 0;
		/** abtTime是否含有. */
		String format = df.format(abtTime);
		// A whole-hour value has no ".", so hours is that whole number, such as "2", and the
		// minutes stay 0.
		if (!format.contains(".")) {
			hours = format;
		} else {

			/** abtTime保留两位小数后的整数部分,即需要的小时 */
			hours = (String) format.subSequence(0, format.indexOf("."));
			Log.v("--- 需要小时 ------","" + hours);

			/** 求小数部分的位数 */
			int last = format.lastIndexOf(".");
			if (last > -1) {
				len += format.substring(last + 1).length();
				format += "";
			}
			/** 取出abtTime的小数部分,换算成分钟 */
			float decimals = Float.valueOf("0." + format.substring(last + 1));
			Log.v("---residue += len ------","" + len);
			Log.v("---residue  number ------","" + format.substring(last + 1));
			if (len == 1) {
				residue = decimals * 60;
				Log.v("--- 需要的时间 ------","" + residue);
			} else if (len == 2) {
				residue = decimals * 60;
				Log.v("--- 需要的时间 ------","" + residue);
			}
		}
		// Minutes are cut at the decimal point instead of rounded, so 6.6 becomes 6 and the text
		// reads 约1小时6分钟到达.
		time = "约"	+ hours + "小时"
				+ Float.toString(residue).substring(0, Float.toString(residue).indexOf(".")) + "分钟到达";

	}

	/**
	 * 只能用于distance方法执行之后，将已经计算出的时间返回
	 * @return time 数据类型 string
	 */
	public static String getTimeNumber() {
		// Returns null until distance has run once.
		return time;
	}
}
