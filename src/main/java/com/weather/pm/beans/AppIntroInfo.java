package com.weather.pm.beans;

/**
 * An empty or "null" download_url makes IntroduceAdapter show a toast instead of opening a link.
 */
public class AppIntroInfo {
	public String appId;// ID
	public String title;// 标题
	public String content;//描述
	public String icon_url;//图标
	public String download_url;//下载网址
}
