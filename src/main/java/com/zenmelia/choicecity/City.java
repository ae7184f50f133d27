/*
 * Holds a city's name and pinyin spelling, both set once in the constructor.
 */
package com.zenmelia.choicecity;

/**
 * 城市：名称和拼音
 */
public class City {
	private String name;
	private String pinyi;

	public City(String name, String pinyi) {
		this.name = name;
		this.pinyi = pinyi;
	}
}
