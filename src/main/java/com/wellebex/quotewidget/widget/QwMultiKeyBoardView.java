/*
 * A custom View that paints an on-screen keyboard straight onto a Canvas and types tapped keys
 * into an attached EditText. The kind value picks one of four layouts: SEARCH and PRICE are 4x4
 * grids that share searchKeys, AMOUNT is a 4x5 grid, and QWERT is a letter layout drawn with
 * nine-patch backgrounds. setKeyBoardKind derives key sizes from the screen width and
 * keyboardHeight. onDraw paints the keys, and for QWERT it also fills static Rect caches.
 * onTouchEvent uses findKeyRect to highlight the pressed key, and on a short tap onKeyClick turns
 * the touch position back into a key. That key then inserts text, deletes, clears, switches layout
 * or hides the view.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.wellebex.quotewidget.R;

import java.io.InputStream;
import java.util.Arrays;

/**
 * 多功能键盘
 * 
 *
 */
public class QwMultiKeyBoardView extends View {
	/**
	 * Defaults only; setKeyBoardKind overwrites both for every kind, and the grid code in onDraw,
	 * onKeyClick and findKeyRect indexes label arrays as row * columnCount + column.
	 */
	private int rowCount = 4;
	private int columnCount = 4;
	/**
	 * Pixel sizes recomputed by setKeyBoardKind, and keyWidth also by setLeftNumKeys; the drawing
	 * and hit-testing code assume these match the current kind.
	 */
	private int keyWidth;
	private int keyHeight;
	private int horizontalGap;
	private int verticalGap;
	/**
	 * Nine-patch key backgrounds, loaded only when QWERT is selected and dropped in
	 * onDetachedFromWindow.
	 */
	private NinePatch keyBgNormal;
	private NinePatch keyBgPressed;
	private NinePatch funcKeyBg;
	private NinePatch enterKeyBg;
	private NinePatch enterKeyBgPressed;
	private Bitmap keyboardIcon;
	private Bitmap deleteIcon;
	private Bitmap upcaseIcon; 

	/**
	 * Height of each left-column row and number of left-column labels, both set by setLeftNumKeys;
	 * they are used only while hasLeftNums is true.
	 */
	private int leftNumRowHeight;
	private int leftNumCount;
	/**
	 * Kind codes compared with == against kind; the XML "kind" attribute strings search, qwert,
	 * amount and price map onto them.
	 */
	public static int SEARCH = 0;
	public static int QWERT = 1;
	public static int AMOUNT = 2;
	public static int PRICE = 3;
	private Context context;
	private Paint fillPaint;
	private Paint textPaint;
	/**
	 * Static, so every instance shares the size set by the most recent init (22dp in pixels);
	 * labels are baselined at centre plus textSize / 3.
	 */
	private static float textSize;
	private Paint bitmapPaint;
	private int screenWidth;
	private int kind = SEARCH;
	/**
	 * Sixteen labels in row-major order for the 4x4 grid. Index 12 is rewritten by onDraw ("ABC"
	 * for SEARCH, "." for PRICE). Indexes 11 and 15 both hold the confirm label because the right
	 * column of the last two rows forms one tall key.
	 */
	private static String[] searchKeys = {"1", "2", "3", "delet", "4", "5",
			"6", "清空", "7", "8", "9", "确定", "ABC", "0","key","确定"};
	/**
	 * Twenty labels for the 4x5 AMOUNT grid; column 0 (indexes 0, 5, 10, 15) holds the position
	 * labels that onKeyClick sends to amountClickListener instead of inserting.
	 */
	private static String[] amountKeys = {"全仓", "1", "2", "3", "del", "1/2仓",
			"4", "5", "6", "清空", "1/3仓", "7", "8", "9", "确定", "1/4仓",
			"00", "0", "key", "确定"};
	/**
	 * Static copy of the labels passed to setLeftNumKeys, drawn as an extra column to the left of
	 * the SEARCH grid.
	 */
	private static String[] leftNumKeys;
	private static String[] qwertRow1 = { "Q", "W", "E", "R", "T", "Y", "U",
			"I", "O", "P" };
	private static String[] qwertRow2 = { "A", "S", "D", "F", "G", "H", "J",
			"K", "L" };
	/**
	 * Index 0 and index 8 are drawn as the shift and delete icons; only indexes 1 to 7 are drawn
	 * or inserted as letters.
	 */
	private static String[] qwertRow3 = { "up", "Z", "X", "C", "V", "B", "N", "M",
			"del" };
	/**
	 * Only entries 0 and 3 are drawn as labels; the second bottom key shows a clear label and the
	 * third shows the keyboard icon.
	 */
	private static String[] bottomKeys = { "123", "space", "key", "搜索" };
	/**
	 * Static caches of the QWERT key rectangles. onDraw builds each entry only while it is null,
	 * and init resets them all to null. onKeyClick and findKeyRect read these entries, so a QWERT
	 * frame must be drawn before taps are handled.
	 */
	private static Rect[] qwertRow1Rects = new Rect[10];
	private static Rect[] qwertRow2Rects = new Rect[9];
	private static Rect[] qwertRow3Rects = new Rect[9];
	private static Rect[] bottomRects = new Rect[4];
	private Rect keyRect;
	/**
	 * Holds the rect found on touch down; it is null when the touch missed every key, and onDraw
	 * highlights the key whose top-left inner pixel it contains.
	 */
	private Rect pressedRect;
	private EditText targetEditText;
	private boolean pressed = false;
	private boolean hasLeftNums = false;
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private long downTime;
	/**
	 * Guards against a second down before an up, so pressedRect and pressed are set once per
	 * gesture.
	 */
	private boolean touching = false;
	private OnClickLinstener clickListener;
	private OnActionClickLinstener actionClickListener;
	private OnAmountClickListener amountClickListener;
	/**
	 * Keyboard height in pixels; onMeasure forces the view height to this value, and every key
	 * height is derived from it.
	 */
	private int keyboardHeight;
	/**
	 * Ratio of the display width to 1080, used by getSparrowBmp to resize icons; for example, a
	 * 720-pixel-wide display gives about 0.667.
	 */
	private static float scale = 1.0f;
	
	/**
	 * init must run first, because setKeyBoardKind reads the screenWidth and keyboardHeight that
	 * init sets.
	 */
	public QwMultiKeyBoardView(Context context, int kind) {
		super(context);
		this.kind = kind;
		init(context);
		setKeyBoardKind(this.kind);
	}

	/**
	 * Scans the XML attributes by name. An empty kind becomes search, and an unrecognised kind
	 * leaves the field at its SEARCH default. init runs after this scan and sets keyboardHeight to
	 * a third of the display height, so that value is what setKeyBoardKind uses.
	 */
	public QwMultiKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyboardHeight = (int) (180 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("kind".equals(attrs.getAttributeName(i))) {
				String kindValue = attrs.getAttributeValue(i);
				if (TextUtils.isEmpty(kindValue)) {
					kindValue = "search";
				}
				if (kindValue.equals("search")) {
					kind = SEARCH;
				} else if (kindValue.equals("qwert")) {
					kind = QWERT;
				} else if (kindValue.equals("amount")) {
					kind = AMOUNT;
				} else if (kindValue.equals("price")) {
					kind = PRICE;
				}
			} else if ("layout_height".equals(attrs.getAttributeName(i))) {
				// getAttributeIntValue falls back to 180 when the value can't be read as an int,
				// and the result is scaled by density into pixels.
				keyboardHeight = (int) (getResources().getDisplayMetrics().density * (attrs.getAttributeIntValue(i, 180)));
				continue;
			}
		}
		init(context);
		setKeyBoardKind(kind);
	}

	public QwMultiKeyBoardView(Context context) {
		// Delegates with SEARCH as the kind.
		this(context, SEARCH);
	}

	private void init(Context context) {
		this.context = context;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// One third of the display height; for example, 1920 pixels gives 640.
		keyboardHeight = getResources().getDisplayMetrics().heightPixels / 3;
		fillPaint = new Paint();
		textPaint = new TextPaint();
		bitmapPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.parseColor("#ffffffff"));
		fillPaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#ff000000"));
		textSize = 22 * getResources().getDisplayMetrics().density;
		textPaint.setTextSize(textSize);
		bitmapPaint.setAntiAlias(true);
		keyRect = new Rect();
		pressedRect = new Rect();
		// Clearing the shared caches makes the next QWERT draw rebuild every rect from this
		// instance's dimensions.
		Arrays.fill(qwertRow1Rects, null);
		Arrays.fill(qwertRow2Rects, null);
		Arrays.fill(qwertRow3Rects, null);
		Arrays.fill(bottomRects, null);
		// Must be set before the icons below are loaded, since getSparrowBmp reads it.
		scale = getResources().getDisplayMetrics().widthPixels/1080.0f;
		keyboardIcon = getSparrowBmp(loadBitmap(R.drawable.hlkb_keyboard_btn_keyboard));
		upcaseIcon = getSparrowBmp(loadBitmap(R.drawable.hlkb_keyboard_btn_upcase));
		deleteIcon = getSparrowBmp(loadBitmap(R.drawable.hlkb_keyboard_btn_delet));
		// A clickable View's onTouchEvent consumes ACTION_DOWN, which is what lets this view
		// receive the matching ACTION_UP that triggers onKeyClick.
		setClickable(true);
	}

	/**
	 * 更新键盘
	 * 
	 * @param kind
	 */
	public void setKeyBoardKind(int kind) {
		// Stores the kind, recomputes gaps and key sizes for it, then redraws. It does not clear
		// the static QWERT rect caches, so rects already built keep their earlier sizes.
		this.kind = kind;
		if (kind == SEARCH) { // 数字键盘
			horizontalGap = 1;
			verticalGap = 1;
			rowCount = 4;
			columnCount = 4;
			// No gaps are subtracted here. With a 1080-pixel width the keys are 270 wide, or 216
			// when the left column takes a fifth share.
			keyHeight = keyboardHeight / rowCount;
			if (hasLeftNums) {
				keyWidth = screenWidth / (columnCount + 1);
			} else
				keyWidth = screenWidth / columnCount;
		} else if (kind == QWERT) { // 字标键盘
			rowCount = 4;
			columnCount = 10;
			horizontalGap = (int) (3 * getResources().getDisplayMetrics().density);
			verticalGap = (int) (12 * getResources().getDisplayMetrics().density);
			// Ten keys, nine inner gaps and three more gaps of margin. At density 3 and a width of
			// 1080, the gap is 9 and the key width is (1080 - 81 - 27) / 10 = 97.
			keyWidth = (screenWidth - (columnCount - 1) * horizontalGap - 3 * horizontalGap)
					/ columnCount;
			// Three inner vertical gaps plus a two-thirds gap at the top. With a height of 640 and
			// a gap of 36, this gives (640 - 108 - 24) / 4 = 127.
			keyHeight = (keyboardHeight - (rowCount - 1) * verticalGap - 2 * verticalGap / 3)
					/ rowCount;
			// The nine-patches are decoded again each time QWERT is selected, and
			// onAttachedToWindow relies on this to restore them after a detach.
			Bitmap bmpKeyNormal = loadBitmap(R.drawable.hlkb_keyboard_but_a1);
			keyBgNormal = new NinePatch(bmpKeyNormal, bmpKeyNormal
					.getNinePatchChunk(), null);
			Bitmap bmp1 = loadBitmap(R.drawable.hlkb_keyboard_but_a2);
			funcKeyBg = new NinePatch(bmp1, bmp1.getNinePatchChunk(), null);
			Bitmap bmp2 = loadBitmap(R.drawable.hlkb_keyboard_but_a3);
			keyBgPressed = new NinePatch(bmp2, bmp2.getNinePatchChunk(), null);
			Bitmap bmp3 = loadBitmap(R.drawable.hlkb_keyboard_but_a4);
			enterKeyBg = new NinePatch(bmp3, bmp3.getNinePatchChunk(), null);
			Bitmap bmp4 = loadBitmap(R.drawable.hlkb_keyboard_but_a4_selected);
			enterKeyBgPressed = new NinePatch(bmp4, bmp4.getNinePatchChunk(),
					null);
		} else if (kind == AMOUNT) { // 全仓键盘
			rowCount = 4;
			columnCount = 5;
			horizontalGap = 1;
			verticalGap = 1;
			// Four one-pixel gaps across five columns; a width of 1080 gives (1080 - 4) / 5 = 215.
			keyWidth = (screenWidth - (columnCount - 1) * horizontalGap)
					/ columnCount;
			keyHeight = (keyboardHeight - (rowCount - 1) * verticalGap)
					/ rowCount;
		} else if (kind == PRICE) { // 小数键盘
			rowCount = 4;
			columnCount = 4;
			horizontalGap = 1;
			verticalGap = 1;
			keyWidth = (screenWidth - (columnCount - 1) * horizontalGap)
					/ columnCount;
			keyHeight = (keyboardHeight - (rowCount - 1) * verticalGap)
					/ rowCount;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Grid branch for SEARCH, PRICE and AMOUNT. tempGap and tempKeyHeight are 0 for the first
		// column and row and a single gap after that, so every key after the first is inset by one
		// gap rather than by an accumulated offset.
		if (kind != QWERT) {
			int tempKeyHeight = 0;
			float label1Length = textPaint.measureText("0");
			// searchKeys is static, so this assignment decides what onKeyClick later finds at
			// index 12 for both SEARCH and PRICE.
			if (kind == SEARCH) {
				searchKeys[12] = "ABC";
			} else if (kind == PRICE) {
				searchKeys[12] = ".";
			}
			int tempKeyWidth = 0;
			// With left labels, tempKeyWidth shifts the whole grid right by one key width, and
			// each left label gets a row of leftNumRowHeight.
			if (hasLeftNums) {
				tempKeyWidth = keyWidth;
				for (int i = 0; i < leftNumCount; i++) {
					float leftNumLabelLength = textPaint
							.measureText(leftNumKeys[i]);
					if (pressed
							&& pressedRect.contains(1, leftNumRowHeight * i
									+ tempKeyHeight + 1)) {
						fillPaint.setColor(Color.parseColor("#FFEBEBEB"));
					} else {
						fillPaint.setColor(Color.parseColor("#FFFFFFFF"));
					}
					canvas.drawRect(tempKeyWidth - tempKeyWidth,
							leftNumRowHeight * i + tempKeyHeight,
							tempKeyWidth - 1, (i + 1) * leftNumRowHeight + i
									* tempKeyHeight - 1, fillPaint);
					canvas.drawText(leftNumKeys[i], tempKeyWidth - tempKeyWidth
							+ (tempKeyWidth - leftNumLabelLength) / 2,
							leftNumRowHeight * i + leftNumRowHeight / 2
									+ (textSize / 3), textPaint);
				}
			}
			for (int i = 0; i < rowCount; i++) {
				int tempGap = 0;
				for (int j = 0; j < columnCount; j++) {
					String currentLabel = "";
					if (kind == AMOUNT) {
						currentLabel = amountKeys[i * columnCount + j];
					} else {
						currentLabel = searchKeys[i * columnCount + j];
					}
					// The last column of the last two rows is one tall key. The upper row draws it
					// blue, darker when pressed, spanning both rows, and the lower row draws
					// nothing.
					if ((i == rowCount - 2 || i == rowCount - 1)
							&& (j == columnCount - 1)) {
						if (i != rowCount - 1) {
							if (pressed
									&& pressedRect.contains(tempGap
											+ (keyWidth * j) + tempKeyWidth + 1,
											tempKeyHeight + keyHeight * i + 1)) {
								fillPaint
										.setColor(Color.parseColor("#FF3D80CC"));
							} else {
								fillPaint
										.setColor(Color.parseColor("#FF4A90E2"));
							}
							// The bottom edge is (i + 2) * keyHeight, so the rect covers the row
							// below as well.
							canvas.drawRect(tempGap + keyWidth * j
									+ tempKeyWidth, tempKeyHeight + keyHeight
									* i, (j + 1) * keyWidth + tempKeyWidth,
									(i + 2) * keyHeight, fillPaint);
						}
					} else {
						if (pressed
								&& pressedRect.contains(tempGap
										+ (keyWidth * j) + tempKeyWidth + 1,
										tempKeyHeight + keyHeight * i + 1)) {
							fillPaint.setColor(Color.parseColor("#FFEBEBEB"));
						} else {
							fillPaint.setColor(Color.parseColor("#FFFFFFFF"));
						}
						// Each key ends at (j + 1) * keyWidth while starting one gap in, which
						// leaves a gap-wide seam of the background between keys.
						canvas.drawRect(tempGap + keyWidth * j + tempKeyWidth,
								tempKeyHeight + keyHeight * i, (j + 1)
										* keyWidth + tempKeyWidth, (i + 1)
										* keyHeight, fillPaint);
					}
					float labelLength = textPaint.measureText(currentLabel);
					if ((i == rowCount - 2 || i == rowCount - 1)
							&& (j == columnCount - 1)) {
						if (i != rowCount - 1) {
							textPaint.setColor(Color.parseColor("#FFFFFFFF"));
							// The baseline sits at the boundary between the two rows, (i + 1) *
							// keyHeight, which centres the white label in the tall key.
							canvas.drawText(currentLabel, tempGap + keyWidth
									* j + tempKeyWidth
									+ (keyWidth - labelLength) / 2,
									(i + 1) * keyHeight + tempKeyHeight
											+ (textSize / 3), textPaint);
						}
					} else {
						// Substring tests pick the icons: "delet" and "del" contain d and get the
						// delete icon, "key" contains k and gets the keyboard icon, and every
						// other label is drawn as black text.
						if (currentLabel.contains("d")) {
							canvas.drawBitmap(deleteIcon, keyWidth * j
									+ tempGap + tempKeyWidth
									+ (keyWidth - deleteIcon.getWidth()) / 2,
									keyHeight * i + tempKeyHeight
											+ (keyHeight - deleteIcon.getHeight())
											/ 2, bitmapPaint);
						} else if (currentLabel.contains("k")) {
							canvas.drawBitmap(keyboardIcon, keyWidth * j
									+ tempGap + tempKeyWidth
									+ (keyWidth - keyboardIcon.getWidth()) / 2,
									keyHeight * i + tempKeyHeight
											+ (keyHeight - keyboardIcon.getHeight())
											/ 2, bitmapPaint);	
						} else {
							textPaint.setColor(Color.parseColor("#FF000000"));
							// The label is centred horizontally from its measured width, and
							// textSize / 3 below the key's middle approximates vertical centring.
							canvas.drawText(currentLabel, tempGap + keyWidth
									* j + tempKeyWidth
									+ (keyWidth - labelLength) / 2, keyHeight
									* i + tempKeyHeight + keyHeight / 2
									+ (textSize / 3), textPaint);
						}
					}
					// After the first column every key gets the same single gap, which matches the
					// (keyWidth + horizontalGap) division used in onKeyClick.
					if (j != columnCount - 1) {
						tempGap = horizontalGap;
					}
				}
				if (i != rowCount - 1) {
					tempKeyHeight = verticalGap;
				}
			}
		} else {
			// QWERT branch. The row tops step by keyHeight + verticalGap, rows two to four are
			// pushed down by an extra half gap, and the first row starts two thirds of a gap from
			// the top.
			int tempGap = horizontalGap;
			int row1top = 2 * verticalGap / 3;
			int row1bottom = row1top + keyHeight;
			int row2top = keyHeight + verticalGap;
			int row2BottomGap = verticalGap / 2;
			int row2bottom = keyHeight + row2top + row2BottomGap;
			int tempKeyWidth = keyWidth + horizontalGap;
			int row3top = (keyHeight + verticalGap) * 2;
			int row3BottomGap = verticalGap / 2;
			int row3bottom = keyHeight + row3top + row3BottomGap;
			int row3left = (int) (keyWidth * 1.3f);
			// 第一行

			for (int i = 0; i < 10; i++) {
				String currentLabel = qwertRow1[i];
				float labelLength = textPaint.measureText(currentLabel);
				// Centres ten keys and nine gaps; with widths of 1080, 97 and a gap of 9 this
				// gives (1080 - 970 - 81) / 2 = 14.
				int start = (screenWidth - keyWidth * 10 - horizontalGap * 9) / 2;
				// Built only once per cache reset, so later changes to keyWidth or keyHeight don't
				// move this rect.
				if (qwertRow1Rects[i] == null) {
					qwertRow1Rects[i] = new Rect(tempKeyWidth * i + start,
							row1top, tempKeyWidth * i + keyWidth + start,
							row1bottom);
				}
				if (pressed
						&& pressedRect.contains(qwertRow1Rects[i].left + 1,
								row1top + 1)) {
					keyBgPressed.draw(canvas, qwertRow1Rects[i]);
				} else {
					keyBgNormal.draw(canvas, qwertRow1Rects[i]);
				}
				// The label x is computed as keyWidth * i + (i + 1.5) * gap rather than from the
				// rect.
				int gap = (int) ((i + 1.5) * horizontalGap);
				canvas.drawText(currentLabel, keyWidth * i + gap
						+ (keyWidth - labelLength) / 2, row1top + keyHeight / 2
						+ (textSize / 3), textPaint);
			}
			// 第2行
			int start = (screenWidth - keyWidth * 9 - horizontalGap * 8) / 2;
			for (int i = 0; i < 9; i++) {
				String currentLabel = qwertRow2[i];
				float labelLength = textPaint.measureText(currentLabel);
				// Nine keys centred with eight gaps; the label baseline follows from the row-two
				// top plus half a key.
				if (qwertRow2Rects[i] == null) {
					qwertRow2Rects[i] = new Rect(tempKeyWidth * i + start,
							row2top + row2BottomGap, tempKeyWidth * i + keyWidth + start,
							row2bottom);
				}
				if (pressed
						&& pressedRect.contains(qwertRow2Rects[i].left + 1,
								qwertRow2Rects[i].top + 1)) {
					keyBgPressed.draw(canvas, qwertRow2Rects[i]);
				} else {
					keyBgNormal.draw(canvas, qwertRow2Rects[i]);
				}
				canvas.drawText(currentLabel, tempKeyWidth * i + start
						+ (keyWidth - labelLength) / 2, verticalGap * 5 / 3
						+ keyHeight + keyHeight / 2 + (textSize / 3), textPaint);
			}
			// 第3行
			start = (int) (screenWidth / 2 - horizontalGap * 3 - 3.5 * keyWidth);
			// start centres the seven letter keys (3.5 key widths and three gaps either side of
			// mid-screen), and rect index i uses slot i - 1. Shift and delete are 1.3 key widths
			// wide and sit one gap in from each edge.
			for (int i = 0; i < 9; i++) {
				// The shift key always uses the function background and has no pressed state.
				if (i == 0) {
					if (qwertRow3Rects[0] == null) {
						qwertRow3Rects[0] = new Rect(tempGap, row3top
								+ row3BottomGap, tempGap + row3left, row3bottom);
					}
					funcKeyBg.draw(canvas, qwertRow3Rects[0]);
					canvas.drawBitmap(upcaseIcon, qwertRow3Rects[0].left + (row3left - upcaseIcon.getWidth()) / 2, qwertRow3Rects[0].top + (keyHeight - upcaseIcon.getHeight()) / 2, bitmapPaint);
				} else if (i == 8) {
					// Right-aligned so that it ends one gap before the screen edge.
					if (qwertRow3Rects[8] == null) {
						qwertRow3Rects[8] = new Rect(screenWidth - tempGap
								- row3left, row3top + row3BottomGap,
								screenWidth - tempGap, row3bottom);
					}
					if (pressed
							&& pressedRect.contains(qwertRow3Rects[8].left + 1,
									qwertRow3Rects[8].top + 1)) {
						keyBgPressed.draw(canvas, qwertRow3Rects[8]);
					} else {
						funcKeyBg.draw(canvas, qwertRow3Rects[8]);
					}
					canvas.drawBitmap(deleteIcon, qwertRow3Rects[8].left + (row3left - deleteIcon.getWidth()) / 2, qwertRow3Rects[8].top + (keyHeight - deleteIcon.getHeight()) / 2, bitmapPaint);
				} else {
					String currentLabel = qwertRow3[i];
					float labelLength = textPaint.measureText(currentLabel);
					if (qwertRow3Rects[i] == null) {
						qwertRow3Rects[i] = new Rect(tempKeyWidth * (i - 1)
								+ start, row3top + row3BottomGap, tempKeyWidth
								* (i - 1) + start + keyWidth, row3bottom);
					}
					// All row-three rects share the same top, so testing against rect 0's top
					// finds the same point as this rect's own top.
					if (pressed
							&& pressedRect.contains(qwertRow3Rects[i].left + 1,
									qwertRow3Rects[0].top + 1)) {
						keyBgPressed.draw(canvas, qwertRow3Rects[i]);
					} else {
						keyBgNormal.draw(canvas, qwertRow3Rects[i]);
					}
					canvas.drawText(currentLabel, tempKeyWidth * (i - 1)
							+ start + (keyWidth - labelLength) / 2, (verticalGap
							+ keyHeight) * 5 / 2 + (textSize / 3), textPaint);
				}
			}
			// 第4行
			canvas.save();
			String currentLabel = bottomKeys[0];
			float labelLength = textPaint.measureText(currentLabel);
			// Bottom row widths in key units: the 123 key is 2.5, the clear key ends at 6.9 plus
			// two gaps, the hide key spans 6.9 to 8.2 plus three gaps, and the search key is 2.4
			// wide and flush right.
			int row4KeyWidth = (int) (keyWidth * 2.5f);
			int row4top = (keyHeight + verticalGap) * 3 + verticalGap / 2;
			int row4bottom = row4top + keyHeight;
			if (bottomRects[0] == null) {
				bottomRects[0] = new Rect(tempGap, row4top, tempGap
						+ row4KeyWidth, row4bottom);
			}
			funcKeyBg.draw(canvas, bottomRects[0]);
			canvas.drawText(currentLabel, tempGap
					+ (row4KeyWidth - labelLength) / 2, (verticalGap + keyHeight)
					* 7 / 2 + (textSize / 3), textPaint);
			// The second bottom key is labelled with the clear text, and onKeyClick clears the
			// field when this region is tapped.
			if (bottomRects[1] == null) {
				bottomRects[1] = new Rect(tempGap * 2 + row4KeyWidth, row4top,
						(int) (keyWidth * 6.9f) + tempGap * 2, row4bottom);
			}
			if (pressed
					&& pressedRect.contains(bottomRects[1].left + 1,
							bottomRects[1].top + 1)) {
				keyBgPressed.draw(canvas, bottomRects[1]);
			} else {
				keyBgNormal.draw(canvas, bottomRects[1]);
			}
			// The label is centred over a width of 4.4 keys, which is the rect's width (6.9 - 2.5)
			// in key units.
			currentLabel = "清 空";
			labelLength = textPaint.measureText(currentLabel);
			canvas.drawText(currentLabel, bottomRects[1].left
					+ (keyWidth * 4.4f - labelLength) / 2, (verticalGap
					+ keyHeight) * 7 / 2 + (textSize / 3), textPaint);
			if (bottomRects[2] == null) {
				bottomRects[2] = new Rect(tempGap * 3
						+ (int) (keyWidth * 6.9f), row4top, tempGap * 3
						+ (int) (keyWidth * 8.2f),
						row4bottom);
			}
			keyBgNormal.draw(canvas, bottomRects[2]);
			canvas.drawBitmap(keyboardIcon, bottomRects[2].left + (keyWidth * 1.3f - keyboardIcon.getWidth()) / 2, bottomRects[2].top + (keyHeight - keyboardIcon.getHeight()) / 2, bitmapPaint);
			currentLabel = bottomKeys[3];
			labelLength = textPaint.measureText(currentLabel);
			// Placed from the right edge, so its width does not depend on the keys to its left.
			int row8KeyWidth = (int) (keyWidth * 2.4f);
			int row8left = screenWidth - tempGap - row8KeyWidth;
			if (bottomRects[3] == null) {
				bottomRects[3] = new Rect(screenWidth - tempGap
						- row8KeyWidth, row4top, screenWidth - tempGap,
						row4bottom);
			}
			if (pressed
					&& pressedRect.contains(bottomRects[3].left + 1,
							bottomRects[3].top + 1)) {
				enterKeyBgPressed.draw(canvas, bottomRects[3]);
			} else {
				enterKeyBg.draw(canvas, bottomRects[3]);
			}
			textPaint.setColor(Color.parseColor("#ffffff"));
			canvas.drawText(currentLabel, row8left
					+ (row8KeyWidth - labelLength) / 2, (verticalGap + keyHeight)
					* 7 / 2 + (textSize / 3), textPaint);
			// textPaint is shared with the next frame, so the white used for the search label is
			// reset to black here.
			textPaint.setColor(Color.parseColor("#000000"));
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height mode is kept, but the size is replaced by keyboardHeight, so the
		// view always asks for that height; the width follows the parent's spec.
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(keyboardHeight,
				heightMode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
	}

	private Bitmap loadBitmap(int id) {
		Bitmap bmp = null;
		// The bitmap is decoded from the raw resource stream as ARGB_4444. Any exception is
		// printed and null is returned, and the stream is closed in finally on both paths.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(id);
			bmp = BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return bmp;
	}
	
	public Bitmap getSparrowBmp(Bitmap bmp){
		// A scale of exactly 1 returns the same bitmap. Otherwise both sides are scaled with
		// filtering and clamped to at least one pixel, so a 32x32 icon at 0.667 becomes 21x21.
		if(scale==1.0){
			return bmp; 
		}
		else {
			 int dW= (int)(bmp.getWidth()*scale);
			 int dH=(int)(bmp.getHeight()*scale);
			 bmp = Bitmap.createScaledBitmap(bmp, dW>0?dW:1, dH>0?dH:1, true);
		}
		return bmp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Down stores the time and position, finds the key under the finger and redraws just that
		// rect to show its pressed state.
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			downX = event.getX();
			downY = event.getY();
			if (!touching) {
				pressed = true;
				pressedRect = findKeyRect(downX, downY);
				if (pressedRect != null) {
					invalidate(pressedRect);
				}
				touching = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Up clears the highlight whatever happens next; only then is the gesture judged as a
			// tap.
			if (touching) {
				pressed = false;
				if (pressedRect != null) {
					invalidate(pressedRect);
				}
				touching = false;
			}
			// A tap needs under 300 ms and under 10 pixels of movement on each axis. onKeyClick
			// receives the down coordinates, not the up ones.
			if (System.currentTimeMillis() - downTime < 300) {
				upX = event.getX();
				upY = event.getY();
				if (Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
					onKeyClick(downX, downY);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnItemClickListener(OnClickLinstener l) {
		clickListener = l;
	}

	public void setOnActionClickListener(OnActionClickLinstener l) {
		actionClickListener = l;
	}

	public void setOnAmountClickListener(OnAmountClickListener l) {
		amountClickListener = l;
	}

	private void onKeyClick(float x, float y) {
		if (kind == QWERT) {
			// The row comes from dividing y by the key-plus-gap pitch, so with 127 and 36, y = 200
			// gives row 1. Any y past row two falls into the bottom-row branch.
			int currentRow = (int) (y / (keyHeight + verticalGap));
			if (currentRow == 0) {
				if ((x < horizontalGap) || x > screenWidth - horizontalGap) {
				} else {
					// Row one columns are measured from one gap in, not from the centred start
					// used when drawing.
					int column = (int) ((x - horizontalGap) / (keyWidth + horizontalGap));
					String currentLabel = qwertRow1[column];
					insertText(currentLabel);
				}
			} else if (currentRow == 1) {
				int start = (screenWidth - keyWidth * 9 - horizontalGap * 8) / 2;
				if (x < start || x > screenWidth - start) {
				} else {
					int column = (int) ((x - start) / (keyWidth + horizontalGap));
					String currentLabel = qwertRow2[column];
					insertText(currentLabel);
				}
			} else if (currentRow == 2) {
				// Touches in the margins or between shift or delete and the letters do nothing.
				// These bounds come from the rects cached by onDraw.
				if (x < horizontalGap
						|| x > screenWidth - horizontalGap
						|| (x > qwertRow3Rects[0].right && x < qwertRow3Rects[1].left)
						|| (x > qwertRow3Rects[7].right && x < qwertRow3Rects[8].left)) {
				} else if (x < keyWidth * 1.3 + horizontalGap) {
					// 大写键无动作
				} else if (x > screenWidth - keyWidth * 1.3 - horizontalGap) {
					deleteText();
				} else {
					// Adding 1 skips the shift entry, so slots 0 to 6 map to qwertRow3 indexes 1
					// to 7.
					int start = (int) (screenWidth / 2 - horizontalGap * 3 - 3.5 * keyWidth);
					int column = (int) ((x - start) / (keyWidth + horizontalGap)) + 1;
					String currentLabel = qwertRow3[column];
					insertText(currentLabel);
				}
			} else {
				// From left to right the regions switch to SEARCH, clear the text, hide the view,
				// and send the search label to actionClickListener when one is set.
				if (x < horizontalGap || x > screenWidth - horizontalGap) {
				} else {
					if (x < 2.5 * keyWidth + horizontalGap) {
						setKeyBoardKind(SEARCH);
					} else if (x < keyWidth * 6.8f + horizontalGap * 2) {
						onClearText();
					} else if (x < horizontalGap * 3
							+ keyWidth * 8.1f) {
						hideKeyboard();
					} else if (x < screenWidth - horizontalGap) {
						if (actionClickListener != null) {
							actionClickListener.onClicListener("搜索");
						}
					}
				}
			}
		} else {
			// Row and column come from the key pitch. With a width of 1080, no left column and a
			// key height of 160, a tap at (600, 350) gives column 2 and row 2, so index 10, which
			// is "9".
			int column = (int) (x / (keyWidth + horizontalGap));
			int row = (int) (y / (keyHeight + verticalGap));
			String currentLabel = "";
			int leftRow = 0;
			// Left labels have their own row height, so a separate row index is needed for column
			// 0.
			if (hasLeftNums) {
				leftRow = (int) (y / (leftNumRowHeight + verticalGap));
			}
			if (kind == AMOUNT) {
				currentLabel = amountKeys[row * columnCount + column];
				// AMOUNT column 0 is delivered only to amountClickListener and never edits the
				// text.
				if (column == 0) {
					if (amountClickListener != null) {
						amountClickListener.onClicListener(currentLabel);
					}
					return;
				}
			} else if (kind == SEARCH) {
				// With a left column, the grid starts at column 1, so one is subtracted before
				// indexing searchKeys.
				if (hasLeftNums) {
					if (column == 0) {
						currentLabel = leftNumKeys[leftRow];
					} else {
						currentLabel = searchKeys[row * columnCount + column
								- 1];
					}
				} else {
					currentLabel = searchKeys[row * columnCount + column];
				}
			} else {
				currentLabel = searchKeys[row * columnCount + column];
			}
			// Labels are classified by substring, in this order: d deletes, the clear label
			// clears, k hides, A (from ABC) switches to QWERT, the confirm label hides, and
			// anything else is inserted. Both halves of the tall confirm key reach the hide branch
			// because indexes 11 and 15 hold the same label.
			if (currentLabel.contains("d")) {
				// 删除键
				deleteText();
			} else if (currentLabel.contains("清")) {
				// 清空键
				onClearText();
			} else if (currentLabel.contains("k")) {
				hideKeyboard();
			} else if (currentLabel.contains("A")) {
				setKeyBoardKind(QWERT);
			} else if (currentLabel.contains("确")) {
				// 确定键
				hideKeyboard();
			} else {
				insertText(currentLabel);
			}
		}
	}

	public EditText getTargetTextView() {
		return targetEditText;
	}

	public void setTargetTextView(EditText targetTextView) {
		this.targetEditText = targetTextView;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		setVisibility(View.GONE);
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 删除键的处理
	 */
	private void deleteText() {
		// Removes the single character before the selection start. Nothing happens when the cursor
		// is at position 0, there is no selection (-1), or no EditText is set.
		if (targetEditText != null) {
			Editable editable = targetEditText.getEditableText();
			int start = targetEditText.getSelectionStart();
			if (start > 0) {
				editable.delete(start - 1, start);
			}
		}
	}

	/**
	 * 清空键的处理
	 */
	public void onClearText() {
		if (targetEditText != null) {
			Editable editable = targetEditText.getEditableText();
			editable.clear();
		}
	}

	/**
	 * 将点击的键的值写入到文本框中
	 * 
	 * @param currentLabel
	 */
	private void insertText(CharSequence currentLabel) {
		if (targetEditText != null) {
			// Inserts the label at the selection start. A start of -1 means the field has no
			// cursor, and nothing is inserted.
			int start = targetEditText.getSelectionStart();
			Editable editable = targetEditText.getEditableText();
			if (start > -1) {
				editable.insert(start, currentLabel);
			}
		}
	}

	private Rect findKeyRect(float x, float y) {
		// Returns the rect to highlight, or null outside every key. QWERT results are copies of
		// the cached rects, so changes to pressedRect never reach the caches.
		Rect currentKeyRect = new Rect();
		if (kind == QWERT) {
			int currentRow = (int) (y / (keyHeight + verticalGap));
			if (currentRow == 0) {
				if ((x < horizontalGap) || x > screenWidth - horizontalGap) {
					currentKeyRect = null;
				} else {
					int column = (int) ((x - horizontalGap) / (keyWidth + horizontalGap));
					currentKeyRect = new Rect(qwertRow1Rects[column]);
				}
			} else if (currentRow == 1) {
				int start = (screenWidth - keyWidth * 9 - horizontalGap * 8) / 2;
				if (x < start || x > screenWidth - start) {
					currentKeyRect = null;
				} else {
					int column = (int) ((x - start) / (keyWidth + horizontalGap));
					currentKeyRect = new Rect(qwertRow2Rects[column]);
				}
			} else if (currentRow == 2) {
				if (x < horizontalGap
						|| x > screenWidth - horizontalGap
						|| (x > qwertRow3Rects[0].right && x < qwertRow3Rects[1].left)
						|| (x > qwertRow3Rects[7].right && x < qwertRow3Rects[8].left)) {
					currentKeyRect = null;
				} else if (x < keyWidth * 1.3 + horizontalGap) {
					currentKeyRect = new Rect(qwertRow3Rects[0]);
				} else if (x > screenWidth - keyWidth * 1.3 - horizontalGap) {
					currentKeyRect = new Rect(qwertRow3Rects[8]);
				} else {
					int start = (int) (screenWidth / 2 - horizontalGap * 3 - 3.5 * keyWidth);
					int column = (int) ((x - start) / (keyWidth + horizontalGap)) + 1;
					currentKeyRect = new Rect(qwertRow3Rects[column]);
				}
			} else {
				if (x < horizontalGap || x > screenWidth - horizontalGap) {
					currentKeyRect = null;
				} else {
					if (x < 2.5 * keyWidth + horizontalGap) {
						currentKeyRect = new Rect(bottomRects[0]);
					} else if (x < keyWidth * 6.8f + horizontalGap * 2) {
						currentKeyRect = new Rect(bottomRects[1]);
					} else if (x < horizontalGap * 3
							+ keyWidth * 8.1f) {
						currentKeyRect = new Rect(bottomRects[2]);
					} else if (x < screenWidth - horizontalGap) {
						currentKeyRect = new Rect(bottomRects[3]);
					}
				}
			}
		} else {
			// Grid rects are rebuilt from the same pitch as onKeyClick, inset by one gap on the
			// left and top to match the drawn keys.
			int column = (int) (x / (keyWidth + horizontalGap));
			int row = (int) (y / (keyHeight + verticalGap));
			if (hasLeftNums) {
				int leftRow = (int) (y / (leftNumRowHeight + verticalGap));
				if (column == 0) {
					// The left-column rect spans one leftNumRowHeight band and is keyWidth wide.
					currentKeyRect.set(0, leftNumRowHeight * leftRow
							+ verticalGap, keyWidth, leftNumRowHeight
							* (leftRow + 1));
				} else {
					currentKeyRect.set(horizontalGap + keyWidth * column,
							verticalGap + keyHeight * row, keyWidth * (column + 1),
							keyHeight * (row + 1));
				}
			} else {
				currentKeyRect.set(horizontalGap + keyWidth * column,
						verticalGap + keyHeight * row, keyWidth * (column + 1),
						keyHeight * (row + 1));
			}
		}
		return currentKeyRect;
	}

	/**
	 * 设置左侧的键的名称
	 * 
	 * @param keys
	 */
	public void setLeftNumKeys(String[] keys) {

		// Applies only while the kind is SEARCH, and an empty array is ignored. The labels are
		// copied, the left rows share keyboardHeight equally (five labels at 640 pixels gives 128
		// each), and the grid is narrowed to five columns.
		if (kind == SEARCH) {
			int count = keys.length;
			if (count != 0) {
				hasLeftNums = true;
				leftNumKeys = new String[count];
				for (int i = 0; i < count; i++) {
					leftNumKeys[i] = keys[i];
				}
				leftNumCount = count;
				leftNumRowHeight = keyboardHeight / leftNumCount;
				keyWidth = screenWidth / (columnCount + 1);
				invalidate();
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// deleteIcon is null only after a detach, so this reloads the two icons recycled there and
		// re-runs setKeyBoardKind to decode the nine-patches again.
		if (deleteIcon == null) {
			keyboardIcon = getSparrowBmp(loadBitmap(R.drawable.hlkb_keyboard_btn_keyboard));
			deleteIcon = getSparrowBmp(loadBitmap(R.drawable.hlkb_keyboard_btn_delet));
			setKeyBoardKind(kind);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycles the two icon bitmaps and drops the nine-patches, then asks the runtime for a
		// collection; drawing again needs the reload done on reattach.
		if (deleteIcon != null) {
			deleteIcon.recycle();
		}
		deleteIcon = null;
		funcKeyBg = null;
		keyBgNormal = null;
		keyBgPressed = null;
		if (keyboardIcon != null) {
			keyboardIcon.recycle();
		}
		keyboardIcon = null;
		enterKeyBg = null;
		enterKeyBgPressed = null;
		System.gc();
	}

	public interface OnClickLinstener {
		void onClicListener(String str);
	}

	/**
	 * Receives the search label from the QWERT bottom-right key.
	 */
	public interface OnActionClickLinstener {
		void onClicListener(String str);
	}

	/**
	 * Receives the left-column position label tapped in the AMOUNT layout.
	 */
	public interface OnAmountClickListener {
		void onClicListener(String str);
	}
}
