package com.wellebex.scanninggmu;

public final class R {
    public static final class anim {
        /** 动画文件名，push_up_in_morequick
         * 
         */
        public static final int push_up_in_morequick=0x7f04001b;
        /** 动画文件名，push_up_out_morequick
         * 
         */
        public static final int push_up_out_morequick=0x7f04001c;
    }
    public static final class attr {
        /** drag_edge
         * 
         */
        public static final int drag_edge=0x7f01004e;
        /** horizontalSwipeOffset
         * 
         */
        public static final int horizontalSwipeOffset=0x7f01004f;
        /** show_mode
         * 
         */
        public static final int show_mode=0x7f010051;
        /** verticalSwipeOffset
         * 
         */
        public static final int verticalSwipeOffset=0x7f010050;
    }
    public static final class drawable {
        public static final int can_delete_refresh_listview_arrow=0x7f020056;
        /**
         * 共用的button样式
         */
        public static final int common_btn_style_1=0x7f020058;
        /**
         * 自选股编辑按钮样式
         */
        public static final int common_btn_style_2=0x7f020059;
        /**
         * 通用list
         */
        public static final int common_list_divider=0x7f02005a;
         /**
         * 通用list 选择
         */
        public static final int common_list_selector_background=0x7f02005b;
        /**
         * 通用list 焦点选择
         */
        public static final int common_list_selector_background_focus=0x7f02005c;

         /**
         * 可左滑删除list的删除按钮
         */
        public static final int gmu_can_delete_refresh_lv_trash=0x7f020068;
        /**
         * 条码
         */
        public static final int scananalyze=0x7f02016d;
        /**
         * 条码
         */
        public static final int scanform=0x7f02016e;
        /**
         * 条码
         */
        public static final int scanlink=0x7f02016f;
        /**
         * 条码
         */
        public static final int scanninggmu_btn_normal=0x7f020170;
        /**
         * 条码
         */
        public static final int scanninggmu_btn_pressed=0x7f020171;
        /**
         * 条码
         */
        public static final int scanninggmu_button_color_selector=0x7f020172;
        /**
         * 条码
         */
        public static final int scanninggmu_button_selector=0x7f020173;

        public static final int scantextview_border=0x7f020174;
        public static final int table_frame_gray=0x7f020180;
    }
    public static final class dimen {
        /**
         * 14号字体大小
         */
        public static final int font_size_14=0x7f090059;
         /**
         * 18号字体大小
         */
        public static final int font_size_18=0x7f09005d;
         /**
         * 20号字体大小
         */
        public static final int font_size_20=0x7f09005f;
    }
    public static final class id {
        public static final int CanDeleteRefreshFooterLableTv=0x7f0e00d0;
        /**
         * CanRefreshLable 的footer的进度度条
         */
        public static final int CanDeleteRefreshFooterProgressBar=0x7f0e00cf;
        public static final int CanDeleteRefreshFooterRl=0x7f0e00ce;
        public static final int CanDeleteRefreshHeaderArrowIv=0x7f0e00d3;
        public static final int CanDeleteRefreshHeaderLableTv=0x7f0e00d2;
        /**
         * CanRefreshLable 的header的进度度条
         */
        public static final int CanDeleteRefreshHeaderProgressBar=0x7f0e00d4;
        public static final int CanDeleteRefreshHeaderRl=0x7f0e00d1;
        /**
         * 可刷新listview的主条目layout_id
         */
        public static final int CanDeleteRefreshLvSwipeItem=0x7f0e03ea;
        /**
         * 可刷新listview的trash图标的id
         */
        public static final int CanDeleteRefreshLvSwipeItemTrashIv=0x7f0e03ec;
        /**
         * 可刷新listview的trash图标的layout_id
         */
        public static final int CanDeleteRefreshLvSwipeItemTrashLL=0x7f0e03eb;
        /**
		 * 主扫描界面的条目id
		 */
		public static final int ScaningMainLL=0x7f0e03e8;
		/**
		 * 底部选项卡的项目
		 */
		public static final int QiiCommonInteractItem=0x7f0e03ed;
    	
    	/**
         * 扫一扫相关ID
         */
        public static final int OrCodeTv=0x7f0e03ee;
        /**
         * 返回二维码码信息框
         */
        public static final int ScanBarCodeShowTV02=0x7f0e03d3;
        /**
         * 分析当前二维码按钮
         */
        public static final int analyzeCode=0x7f0e03d7;
        public static final int analyzeHideButton=0x7f0e03e1;
        public static final int auto_focus=0x7f0e0007;
        public static final int bottom=0x7f0e007c;
        /**
         * 返回一些与二维码相关的标题信息
         */
        public static final int codeAnalyzeLayout=0x7f0e03d9;
        public static final int codeProvider=0x7f0e03da;
        public static final int decode=0x7f0e0008;
        public static final int decode_failed=0x7f0e0009;
        public static final int decode_local_failed=0x7f0e000a;
        public static final int decode_succeeded=0x7f0e000b;
        public static final int decode_withoutrec=0x7f0e000c;
        public static final int empty=0x7f0e0153;
        public static final int encode_failed=0x7f0e000d;
        public static final int encode_succeeded=0x7f0e000e;
        /**
         * 享元模式byte提供器的容器
         */
        public static final int extraContainer=0x7f0e03e0;
        public static final int extraContainerScrollView=0x7f0e03df;
        public static final int extraContainerScrollViewtopLine=0x7f0e03de;
        public static final int extraInfo=0x7f0e03dd;
        public static final int extraInfoLayout=0x7f0e03dc;
        public static final int launch_product_query=0x7f0e004c;
        public static final int lay_down=0x7f0e0080;
        public static final int left=0x7f0e007d;
        public static final int noteInfo=0x7f0e03d5;
        public static final int path=0x7f0e03db;
        public static final int pull_out=0x7f0e0081;
        public static final int qii_qr_code_add_link=0x7f0e03d8;
        public static final int qii_qr_code_cancel=0x7f0e03e7;
        public static final int qii_qr_code_input=0x7f0e03e5;
        public static final int qii_qr_code_label=0x7f0e03d4;
        public static final int qii_qr_code_open_link=0x7f0e03d6;
        public static final int qii_qr_code_save=0x7f0e03e6;
        public static final int quit=0x7f0e005b;
        public static final int restart_preview=0x7f0e005c;
        public static final int return_scan_result=0x7f0e005d;
        public static final int right=0x7f0e007e;
        public static final int scanninggmu_txtResult=0x7f0e03e4;
        public static final int scanninggmu_viewfinder_view=0x7f0e03e3;
        public static final int scanninggmu_preview_view=0x7f0e03e2;
        public static final int search_book_contents_failed=0x7f0e005e;
        public static final int search_book_contents_succeeded=0x7f0e005f;
        public static final int top=0x7f0e007f;
        public static final int key=0x7f0e0344;
        public static final int value=0x7f0e0345;
        /**
         * 可左右滑动的listview
         */
        public static final int refresh_list=0x7f0e03e9;
    }
    public static final class layout {
        /**
         * 通用的刷新listview的footer
         */
        public static final int can_delete_refresh_listview_footer=0x7f030020;
        /**
         * 通用的刷新listview的header
         */
        public static final int can_delete_refresh_listview_header=0x7f030021;
         /**
         * 扫码相关
         */
        public static final int qr_code_result_activity=0x7f0300a0;
        public static final int scananalyze_result=0x7f0300a1;
        public static final int scanning_gmu_activity=0x7f0300a2;
        public static final int scanninggmu_qr_code_confirm_dlg=0x7f0300a3;
        public static final int scanninggmu_qr_code_index_activity=0x7f0300a4;
        public static final int scanninggmu_result_item=0x7f0300a5;
        public static final int scanninggum_qrcode_lv_item=0x7f0300a6;
    }
    public static final class string {
        /**
         * 正在加载数据
         */
        public static final int LoadingData=0x7f07001c;
        public static final int app_name=0x7f07001f;
        public static final int scanning_hint=0x7f070144;
    }
    public static final class style {
        /** 弹出框默认的动画
         * 
         */
        public static final int popupAnimation=0x7f0a0187;
    }
     public static final class styleable {
    		public static final int[] SwipeItem={0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051};
    		public static final int SwipeItem_drag_edge=0;
    		public static final int SwipeItem_horizontalSwipeOffset=1;
    		public static final int SwipeItem_show_mode=3;
    		public static final int SwipeItem_verticalSwipeOffset=2;
    	}
     public static final class raw {
    		public static final int beep=0x7f060000;
    	}
}
