/*
 * Draws a square viewfinder over what lies beneath it: the square is five eighths of the view's
 * shorter side and centred, with a mask on the four bands outside it, an L-shaped mark at each
 * corner and a bar moving down inside. Each onDraw recomputes the square from the current size,
 * advances the bar and schedules the next frame, so the animation keeps running for as long as the
 * view is drawn.
 */
package com.wellebex.scanninggmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在摄像头预览上的取景框：框外半透明遮罩，框的四角和一条上下移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF1AAD19;
    private static final int LASER_COLOR = 0xFF1AAD19;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080x1920 view, side is 675 and the square spans 202..877 across and 622..1297
        // down; a view with no size yet draws nothing.
        int side = Math.min(width, height) * 5 / 8;
        if (side <= 0) {
            return;
        }
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // For side 675 each corner arm is 67 long and 11 thick; thick never falls below 2, so the
        // marks stay visible on small views.
        int corner = side / 10;
        int thick = Math.max(side / 60, 2);
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // 扫描线从上往下循环移动
        if (laserTop < frame.top || laserTop > frame.bottom - thick) {
            // laserTop starts at 0, above any square, so the first draw puts the bar at the top;
            // it also restarts there once it would pass the bottom edge, or when a resize moves
            // the square.
            laserTop = frame.top;
        }
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + thick, paint);
        // Steps by side/100 (6 px for side 675), at least 1 so the bar always moves.
        laserTop += Math.max(side / 100, 1);

        // Only the square is invalidated, every 20 ms, since the mask outside it does not change
        // between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Redraws the whole view, unlike the per-frame call, which covers only the square.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
