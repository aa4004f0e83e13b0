package com.android.volley;

public final class R {
	public static final class attr {
		public static final int bottomLeftRadius = 2130771970;
		public static final int bottomRightRadius = 2130771971;
		public static final int topLeftRadius = 2130771968;
		public static final int topRightRadius = 2130771969;
	}

	/**
	 * 自定义Image,实现圆角效果
	 * 
	 */
	public static final class styleable {
		public static final int RoundedImageView_bottomLeftRadius = 2;
		public static final int RoundedImageView_bottomRightRadius = 3;
		public static final int RoundedImageView_topLeftRadius = 0;
		public static final int RoundedImageView_topRightRadius = 1;
		public static final int[] RoundedImageView = new int[] {
				R.attr.topLeftRadius, R.attr.topRightRadius,
				R.attr.bottomLeftRadius, R.attr.bottomRightRadius };
	}
}
