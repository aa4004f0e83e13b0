package com.weather.pm.beans;

/**
 * All fields are strings. The cpi value must parse as an int for OrderCPIAdapter's background
 * bands.
 */
public class OrderCPI {
	public String id;
	// 排名
	public String number;
	// 城市名
	public String city;
	// pm2.5
	public String cpi;
}
