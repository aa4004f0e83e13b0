package com.elretec.pullrefreshscrollview;

public final class R {
	public static final class id {
		public static final int head_ly = 2131230814;
		public static final int content_ly = 2131230815;
		public static final int foot_ly = 2131230816;
		/** 滚动View */
		public static final int scrollvew = 2131230795;
		public static final int head_layout_left_arrow = 2131230780;
		public static final int head_layout_left_progressbar = 2131230781;
		/** 标题 */
		public static final int head_layout_title = 2131230782;
		/** 正在加载 */
		public static final int foot_layout_progress = 2131230773;
		public static final int foot_layout_text = 2131230772;
		/** 显示加载的layout */
		public static final int wall_progress_ly = 2131230771;
	}

	public static final class layout {
		/** 显示加载的layout */
		public static final int foot_layout = 2130903054;
		public static final int head_layout = 2130903056;
		public static final int main = 2130903061;
		/** 整个核心布局 */
		public static final int pull_refresh_scroll_view = 2130903068;
	}

	public static final class string {
		public static final int app_name = 2131099648;
		/** 下拉刷新 */
		public static final int pull_to_refresh = 2131099649;
		/** 正在加载……… */
		public static final int refreshing = 2131099650;
		/** 松开刷新 */
		public static final int release_to_refresh = 2131099651;
		public static final int release_to_get_more = 2131099653;
		public static final int pull_up_to_get_more = 2131099652;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131165184;
		/**
		 * Application theme. All customizations that are NOT specific to a
		 * particular API-level can go here.
		 */
		public static final int AppTheme = 2131165185;
	}

	public static final class drawable {
		public static final int down_arrow = 2130837570;
		public static final int ic_launcher = 2130837576;

	}

	public static final class anim {
		public static final int down_to_up = 2130968578;
		public static final int up_to_down = 2130968589;
	}

	public static final class dimen {
		public static final int head_view_height = 2131034113;
		public static final int need_refresh_delta = 2131034112;
	}
}
