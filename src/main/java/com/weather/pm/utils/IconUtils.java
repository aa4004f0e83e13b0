/*
 * Maps image paths and weather code strings to resources. getIconName cuts the bare file name out
 * of a path. getIconId picks a pair of drawable resource IDs for a weather code, with the small
 * one first and the large one second, and returns a default pair when no code matches.
 */
package com.weather.pm.utils;

import com.weather.pm.R;

public class IconUtils {
	
	public static String getIconName(String path){
		// For "a/b/icon.png" this gives "icon". With no "/" the name starts at index 0. With no
		// ".", or with the last dot before the last slash, substring throws
		// StringIndexOutOfBoundsException.
		return path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
	}
	
	
	public static int[] getIconId(String weatherSt){
		// Every branch below fills both slots, so -1 is never returned. A null weatherSt throws a
		// NullPointerException on the first equals call.
		int[] ids ={-1,-1};
		if(weatherSt.equals("qing")){
			ids[0] = R.drawable.small_0;
			ids[1] = R.drawable.big_0;
		}else if(weatherSt.equals("duoyun")){
			ids[0] = R.drawable.small_14;
			ids[1] = R.drawable.big_14;
		}else if(weatherSt.equals("yin")){
			ids[0] = R.drawable.small_13;
			ids[1] = R.drawable.big_13;
		}else if(weatherSt.equals("leizhenyu")){
			ids[0] = R.drawable.small_7;
			ids[1] = R.drawable.big_7;
		}else if(weatherSt.equals("yujiaxue")){
			ids[0] = R.drawable.small_6;
			ids[1] = R.drawable.big_6;
		}else if(weatherSt.equals("xiaoyu")||weatherSt.endsWith("zhenyu")){
			ids[0] = R.drawable.small_10;
			ids[1] = R.drawable.big_10;
		}else if(weatherSt.equals("zhongyu")){
			ids[0] = R.drawable.small_9;
			ids[1] = R.drawable.big_9;
		}else if(weatherSt.equals("dayu")){
			ids[0] = R.drawable.small_8;
			ids[1] = R.drawable.big_8;
		}else if(weatherSt.equals("xiaoxue")||weatherSt.equals("zhongxue")||
				weatherSt.equals("daxue")||weatherSt.equals("zhenxue")){
			ids[0] = R.drawable.small_5;
			ids[1] = R.drawable.big_5;
		}else if(weatherSt.equals("wu")){
			ids[0] = R.drawable.small_3;
			ids[1] = R.drawable.big_3;
		}else if(weatherSt.equals("dongyu")){
			ids[0] = R.drawable.small_16;
			ids[1] = R.drawable.big_16;
		}else if(weatherSt.equals("mai")){
			ids[0] = R.drawable.small_2;
			ids[1] = R.drawable.big_2;
		}else{
			ids[0] = R.drawable.small_1;
			ids[1] = R.drawable.big_1;
		}
	
		return ids;
	}
}
