package com.wellebex.frameworkgmu;

public final class R {
	public static final class style {
		public static final int main_tab_bottom = 0x7f0a0181;
	}
	public static final class string {
		public static final int app_name = 0x7f07001f;

	}

	public static final class id {
		public static final int framework_footer=0x7f0e00b6;
		public static final int framework_tab_bar_sep_line=0x7f0e00b7;
		public static final int framework_tab_bar=0x7f0e00b8;
		public static final int TabButton1=0x7f0e00b9;
		public static final int TabButton2=0x7f0e00ba;
		public static final int TabButton3=0x7f0e00bb;
		public static final int TabButton4=0x7f0e00bc;
		public static final int TabButton5=0x7f0e00bd;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f090011;
		public static final int activity_vertical_margin=0x7f090046;
	}

	public static final class layout {
		public static final int activity_gmu=0x7f030019;

	}

}
