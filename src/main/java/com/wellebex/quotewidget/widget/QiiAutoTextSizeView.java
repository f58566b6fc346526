/*
 * TextView that shrinks its own font in onDraw when its laid-out width is narrower than the
 * measured text. The rule compares font size times character count against the measured text width
 * to choose one of four new sizes. Setting the size makes the view lay out and draw again, so the
 * check runs on the next draw as well.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 字体的大小可以动态适应的TextView
 * 
 */
public class QiiAutoTextSizeView extends TextView {

    private Paint paint;
    private Rect textBounds;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private Context context;

    public QiiAutoTextSizeView(Context context) {
        super(context);
        init(context);
    }

    public QiiAutoTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QiiAutoTextSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // The window manager fills displayMetrics with the default display's metrics once, at
        // construction.
        this.context = context;
        paint = new Paint();
        textBounds = new Rect();
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the view's own text paint so measurements match what super.onDraw renders.
        paint = getPaint();
        String content = getText().toString();

        float textSize = paint.getTextSize();
        // A width of zero skips resizing. An empty string measures 0 and never triggers it either,
        // so the divisions below never see a count of zero.
        float desiredWidth = getWidth();
        // 如果期望宽度为0则不进行动态调整
        if (desiredWidth != 0) {
            // 如果和字符串的绘制宽度不匹配
            float contentWidth = paint.measureText(content);
            // Up to two pixels of overflow are tolerated before shrinking.
            if (desiredWidth < contentWidth - 2f) {
                // 字符串的字符个数
                int dealCount = content.length();
                // 如果字号与字符数之积大于绘制宽度的1.8倍
                if (textSize * dealCount > 1.8 * contentWidth) {
                    // Example: size 40 with 4 characters measuring 80 in a 60-wide view gives 160
                    // > 144, so the new size is 60 / 4 * 1.8 = 27.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredWidth / dealCount * 1.8f);
                    // 如果字号与字符数之积大于绘制宽度的1.5倍
                } else if (textSize * dealCount > 1.5 * contentWidth) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredWidth / dealCount * 1.5f);
                    // 只需要缩小一位数字宽度即可以完全显示
                } else if (textSize * dealCount - contentWidth < textSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - (textSize * dealCount - contentWidth) / dealCount);
                    // 按字符数等额缩小
                } else {
                    // Each character gets an equal share of the width, so a 100-wide view with 6
                    // characters gets size 100 / 6, about 16.67.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredWidth / content.length());
                }
            }
        }

        // super.onDraw draws the text; a size set above requests another layout and draw.
        super.onDraw(canvas);
    }
}
