package com.first.work.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler: the user drags the scale under a fixed centre cursor to pick a value
 * between the minimum and maximum, in steps of the unit value. A section (scale start to end) can
 * be highlighted. The value starts at the minimum until it is set or dragged.
 */
public class RectangleRulerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private float minStartScale = 0f;
    private float maxEndScale = 100f;
    private float scaleStart = 0f;
    private float scaleEnd = 0f;
    private float unitValue = 1f;
    private String unitText = "";
    private boolean sectionControl;
    private float cursorTextSize;
    private float current = 0f;
    private float lastX;

    public RectangleRulerView(Context context) {
        this(context, null);
    }

    public RectangleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 10 * density;
        cursorTextSize = 14 * density;
    }

    public void setScaleUnitText(String unitText) {
        this.unitText = unitText;
        invalidate();
    }

    /** Start of the highlighted section. */
    public void setScaleStart(float scaleStart) {
        this.scaleStart = scaleStart;
        invalidate();
    }

    /** End of the highlighted section. */
    public void setScaleEnd(float scaleEnd) {
        this.scaleEnd = scaleEnd;
        invalidate();
    }

    public void setMinStartScale(float minStartScale) {
        this.minStartScale = minStartScale;
        current = clamp(current);
        invalidate();
    }

    public void setMaxEndScale(float maxEndScale) {
        this.maxEndScale = maxEndScale;
        current = clamp(current);
        invalidate();
    }

    public void setIsNeedSectionControl(boolean sectionControl) {
        this.sectionControl = sectionControl;
        invalidate();
    }

    public void setCursorTextSize(float cursorTextSize) {
        this.cursorTextSize = cursorTextSize;
        invalidate();
    }

    /** The step between two ticks. */
    public void setScaleUnitValue(float unitValue) {
        this.unitValue = unitValue;
        invalidate();
    }

    /** Sets the current value. */
    public void setCurrentScalesIndex(float value) {
        current = clamp(value);
        invalidate();
    }

    /** The current value rounded to the step. */
    public float getCurrentRoundScales() {
        float steps = Math.round((current - minStartScale) / unitValue);
        float value = minStartScale + steps * unitValue;
        return Math.round(clamp(value) * 10f) / 10f;
    }

    private float clamp(float v) {
        return Math.max(minStartScale, Math.min(maxEndScale, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                current = clamp(current - (event.getX() - lastX) / tickSpacing * unitValue);
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = getCurrentRoundScales();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (cursorTextSize * 4);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float centre = w / 2f;
        float xOf0 = centre - (current - minStartScale) / unitValue * tickSpacing;
        paint.setStyle(Paint.Style.FILL);
        if (sectionControl && scaleEnd > scaleStart) {
            paint.setColor(0xFFC8E6C9);
            canvas.drawRect(xOf0 + (scaleStart - minStartScale) / unitValue * tickSpacing, h / 2f,
                    xOf0 + (scaleEnd - minStartScale) / unitValue * tickSpacing, h, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(1f);
        int first = (int) Math.max(0, Math.floor((0 - xOf0) / tickSpacing));
        int last = (int) Math.min((maxEndScale - minStartScale) / unitValue, Math.ceil((w - xOf0) / tickSpacing));
        for (int i = first; i <= last; i++) {
            float x = xOf0 + i * tickSpacing;
            canvas.drawLine(x, h, x, i % 10 == 0 ? h * 0.55f : h * 0.75f, paint);
        }
        paint.setColor(0xFFE94E77);
        paint.setStrokeWidth(3f);
        canvas.drawLine(centre, h * 0.45f, centre, h, paint);
        paint.setTextSize(cursorTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getCurrentRoundScales() + unitText, centre, cursorTextSize * 1.2f, paint);
    }
}
