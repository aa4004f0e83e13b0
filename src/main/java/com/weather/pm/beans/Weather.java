/*
 * Serializable data holder for one city's weather: current readings, lists of daily forecasts and
 * living indexes, and an air-quality model. The nested types are inner classes rather than static
 * ones, so each of their instances holds a reference to its enclosing Weather.
 */
package com.weather.pm.beans;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 全国天气的实体类
 */
public class Weather implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 8084423497042194219L;
	/**
	 * 城市名
	 */
	public String cityName;
	/**
	 * 农历
	 */
	public String lunar;
	/**
	 * 天气数据集合
	 */
	public ArrayList<WeatherData> datas;
	/**
	 * 生活指数数据集合
	 */
	public ArrayList<Index> indexs;

	/**
	 * pm2.5
	 */
	public String pm25;
	
	/**
	 * 湿度
	 */
	public String humidity;

	/**
	 * 限行
	 */
	public String trafficControl;

	/**
	 * 空气质量模型
	 */
	public Pm25Model pm25Mode;

	/**
	 * One entry of datas, holding one day's forecast with every value as text.
	 */
	public class WeatherData implements Serializable {
		// 天气
		public String weather;
		// 日期
		public String date;
		// 气温
		public String temperature;
		// 风向
		public String wind;
		//天气图片
		public String dayPictureUrl;
	}

	public class Index implements Serializable {
		// 标题
		public String title;
		// 指数
		public String zs;
		// 描述
		public String des;
		// 提示
		public String tipt;
	}

	public class Pm25Model implements Serializable {
		// 数据发布时间
		public String datetime;
		public String co;
		public String no2;
		public String o3;
		public String so2;
		public String pm25;
		public String aqi;
		public String level;
		public String quality;
		public String pm10;
		//城市名称英文
		public String positionName;

	}
}
