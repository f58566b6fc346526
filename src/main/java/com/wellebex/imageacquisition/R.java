package com.wellebex.imageacquisition;

public final class R {
    public static final class xml {
        public static final int provider_paths = 0x7f050001;
    }
    public static final class string {
        public static final int app_name = 0x7f07001f;
    }
    public static final class layout {
        public static final int gallery = 0x7f030025;
        public static final int item_popupwindows = 0x7f03008b;
        public static final int item_published_singal_item = 0x7f03008c;
        public static final int main = 0x7f03008f;
        public static final int plugin_camera_album = 0x7f030098;
        public static final int plugin_camera_image_file = 0x7f030099;
        public static final int plugin_camera_select_folder = 0x7f03009a;
        public static final int plugin_camera_select_imageview = 0x7f03009b;
        public static final int plugin_camera_show_all_photo = 0x7f03009c;
    }
    public static final class id {
        public static final int back = 0x7f0e03b5;
        public static final int bottom_layout = 0x7f0e00e1;
        public static final int cancel = 0x7f0e03b6;
        public static final int choose_back = 0x7f0e03c0;
        public static final int choosedbt = 0x7f0e03c5;
        public static final int file = 0x7f0e03bd;
        public static final int fileGridView = 0x7f0e03bc;
        public static final int file_back = 0x7f0e03be;
        public static final int file_image = 0x7f0e03bf;
        public static final int filenum = 0x7f0e03c1;
        public static final int gallery01 = 0x7f0e00e3;
        public static final int gallery_back = 0x7f0e00df;
        public static final int gallery_del = 0x7f0e00e0;
        public static final int headerTitle = 0x7f0e03bb;
        public static final int headview = 0x7f0e00de;
        public static final int image_view = 0x7f0e03c2;
        public static final int item_grida_image = 0x7f0e03a0;
        public static final int item_popupwindows_Photo = 0x7f0e039e;
        public static final int item_popupwindows_camera = 0x7f0e039d;
        public static final int item_popupwindows_cancel = 0x7f0e039f;
        public static final int llImage = 0x7f0e03a8;
        public static final int ll_popup = 0x7f0e039c;
        public static final int myGrid = 0x7f0e03b9;
        public static final int myText = 0x7f0e03ba;
        public static final int name = 0x7f0e00d6;
        public static final int noScrollgridview = 0x7f0e03a9;
        public static final int ok_button = 0x7f0e03b8;
        public static final int parent = 0x7f0e039b;
        public static final int preview = 0x7f0e03b7;
        public static final int qii_btn_camera = 0x7f0e0054;
        public static final int qii_btn_photos = 0x7f0e0055;
        public static final int qii_btn_photos_mutil = 0x7f0e0056;
        public static final int send_button = 0x7f0e00e2;
        public static final int showallphoto_back = 0x7f0e03c7;
        public static final int showallphoto_bottom_layout = 0x7f0e03ca;
        public static final int showallphoto_cancel = 0x7f0e03c9;
        public static final int showallphoto_headtitle = 0x7f0e03c8;
        public static final int showallphoto_headview = 0x7f0e03c6;
        public static final int showallphoto_myGrid = 0x7f0e03cd;
        public static final int showallphoto_ok_button = 0x7f0e03cc;
        public static final int showallphoto_preview = 0x7f0e03cb;
        public static final int showallphoto_progressbar = 0x7f0e03ce;
        public static final int toggle = 0x7f0e03c3;
        public static final int toggle_button = 0x7f0e03c4;
    }
    public static final class drawable {
        public static final int action_sheet_corners_bg = 0x7f020045;
        public static final int btn_camera_select_down = 0x7f02004d;
        public static final int btn_camera_select_nomal = 0x7f02004e;
        public static final int btn_camera_sharp_selector = 0x7f02004f;
        public static final int btn_photo_cancel_sharp_selector = 0x7f020050;
        public static final int btn_photo_select_down = 0x7f020051;
        public static final int btn_photo_select_nomal = 0x7f020052;
        public static final int btn_photo_sharp_selector = 0x7f020053;
        public static final int btn_select_image = 0x7f020054;
        public static final int btn_select_image_down = 0x7f020055;
        public static final int icon_add_pic_unfocused = 0x7f02011d;
        public static final int list_item_divide_operate = 0x7f02012a;
        public static final int plubin_camera_del_focused = 0x7f020138;
        public static final int plugin_camera_album_back = 0x7f020139;
        public static final int plugin_camera_albumbackground = 0x7f02013a;
        public static final int plugin_camera_back_btn = 0x7f02013b;
        public static final int plugin_camera_back_btn_pressed = 0x7f02013c;
        public static final int plugin_camera_bottom_bar = 0x7f02013d;
        public static final int plugin_camera_cancel = 0x7f02013e;
        public static final int plugin_camera_cancel_pressed = 0x7f02013f;
        public static final int plugin_camera_choose_back = 0x7f020140;
        public static final int plugin_camera_choosed = 0x7f020141;
        public static final int plugin_camera_del_state = 0x7f020142;
        public static final int plugin_camera_del_unfocused = 0x7f020143;
        public static final int plugin_camera_filenum = 0x7f020144;
        public static final int plugin_camera_no_pictures = 0x7f020145;
        public static final int plugin_camera_ok_btn_state = 0x7f020146;
        public static final int plugin_camera_pic_choose_selector = 0x7f020147;
        public static final int plugin_camera_preview_focused = 0x7f020148;
        public static final int plugin_camera_preview_pressed = 0x7f020149;
        public static final int plugin_camera_preview_unselected = 0x7f02014a;
        public static final int plugin_camera_send_focused = 0x7f02014b;
        public static final int plugin_camera_send_pressed = 0x7f02014c;
        public static final int plugin_camera_send_unselected = 0x7f02014d;
        public static final int plugin_camera_title_bar = 0x7f02014e;
        public static final int plugin_camera_title_btn_back = 0x7f02014f;
        public static final int plugin_camera_title_btn_cancel = 0x7f020150;
        public static final int plugin_camera_title_btn_preview = 0x7f020151;
        public static final int qii_list_divider = 0x7f020157;
    }
    public static final class dimen {
        public static final int ui_10_dip = 0x7f0900b3;
    }
    public static final class color {
        public static final int action_sheet_item_color = 0x7f0d000b;
        public static final int gray = 0x7f0d0038;
        public static final int transparent = 0x7f0d0129;
        public static final int window_background = 0x7f0d012c;
    }
}
