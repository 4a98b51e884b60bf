package com.pelratro.basesdk;

public final class R {
	@SuppressWarnings("all")
	public static final class bool {
		public static final int isTablet = 2131296262;
	}

	@SuppressWarnings("all")
	public static final class drawable {
		public static final int ic_launcher = 2130837678;
	}

	@SuppressWarnings("all")
	public static final class string {
		public static final int app_name = 2131165223;
		public static final int ksp_base_processor = 2131165225;
		public static final int ok = 2131165226;
		public static final int cancel = 2131165227;
		public static final int delete = 2131165228;
		public static final int are_you_sure_to_delete = 2131165229;
		public static final int title_connection_failed = 2131165230;
		public static final int please_try_again = 2131165231;
		public static final int no_internet_connection = 2131165232;
		public static final int this_feature_require_internet = 2131165233;
	}
	@SuppressWarnings("all")
	public static final class style {
		
		public static final int AppBaseThemeBase = 2131034206;
		public static final int AppThemeBase = 2131034207;
	}
}
