/*
 * Holds one static, app-wide list of picked images that the album screen clears and refills when
 * the user confirms.
 */
package com.wellebex.imageacquisition.mutilimagechoose;

import com.wellebex.imageacquisition.mutilimagechoose.model.ImageBean;

import java.util.ArrayList;

/**
 * 多选相册中已选中的图片，交给调用方后由其清空
 */
public class Bimp {

	public static ArrayList<ImageBean> tempSelectBitmap = new ArrayList<ImageBean>();
}
