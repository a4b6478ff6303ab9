/*
 * Draws a 24-hour dial on an Android Canvas, where 288 positions (12 per hour, 5 minutes each)
 * make a full turn and position 0 sits at the top. attach or layout must run first: they set the
 * face bounds, radius and faceScale, then initPaints rebuilds the paints and computeLayout derives
 * the tick and label geometry that drawDial reads. The draw methods paint sectors with drawArc,
 * converting positions through toAngle and toSweepAngle, and report marker and icon centres as
 * touch targets to the object passed in.
 */
package app.dial;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.cycle.Cycle;
import app.schedule.busy.BusyType;
import app.schedule.model.Slot;
import app.sleep.segments.SleepSegment;
import java.util.List;
import java.util.Map;

/**
 *  ClockFace draws a dial clock face
 *
 */
public class ClockFace
{
    /**
     * Bounding box of the face circle; faceRect is built from it, and outerRect grows it by
     * faceScale on every side.
     */
    public float left = 1f;
    public float right = 1f;
    public float top = 1f;
    public float bottom = 1f;

    public float radius = 1f;

    public float centerX = 1f;
    
    public float centerY = 1f;

    public RectF faceRect = new RectF();
    public RectF outerRect = new RectF();

    /**
     * Size unit for text, tick overhang and marker dots: radius/10 in attach, and the smaller
     * padded side /12 in layout.
     */
    public float faceScale = 1f;
    
    /**
     * drawDial changes this paint's color, stroke width and typeface; after it returns, the
     * typeface is DEFAULT and the stroke width is 2.
     */
    public Paint numberPaint = new Paint();
    public Paint accentPaint = new Paint();
    public Paint tickPaint = new Paint();

    // positions are counted from this offset, 288 positions make a full turn
    public float angleOffset = 216;

    /**
     * attach and setCanvas set this, but layout does not, so after layout alone setCanvas must be
     * called before any drawing.
     */
    public Canvas canvas;

    public Paint darkHalfPaint = new Paint();
    public Paint lightHalfPaint = new Paint();
    
    // Number label layout
    public float labelCenterX = 1f;
    public float labelCenterY = 1f;
    public float lineX1 = 1f;
    public float lineY1 = 1f;
    public float lineX2 = 1f;
    public float lineY2 = 1f;
    /**
     * The label box is the face box grown by twoThirdsSize on three sides but only by thirdSize at
     * the bottom, where drawLabel pushes text further down itself.
     */
    public float labelLeft = 1f;
    public float labelTop = 1f;
    public float labelRight = 1f;
    public float labelBottom = 1f;
    public float labelOffsetX = 1f;
    public float labelOffsetY = 1f;

    public float innerLeft = 1f;
    public float innerTop = 1f;
    public float innerRight = 1f;
    public float innerBottom = 1f;

    public float thirdSize = 1f;
    public float twoThirdsSize = 1f;

    /**
     * Create Paint objects
     */
    public final void initPaints() 
    {
        // Paint used to draw numbers and ticks
        float textSize = ((faceScale * 2/3) -6);
        // The text size is two thirds of faceScale minus 6: faceScale 30 gives 14, and faceScale
        // 60 gives 34.
        this.numberPaint = new Paint();
        this.numberPaint.setTextSize(textSize);

        this.accentPaint = new Paint();
        this.accentPaint.setColor(Color.BLUE);
        this.accentPaint.setTextSize(30);
        this.accentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.accentPaint.setStyle(Paint.Style.FILL);

        // Initialize a Paint object we will be using
        this.tickPaint = new Paint();
        this.tickPaint.setColor(Color.BLACK);
        this.tickPaint.setStrokeWidth(2);

        this.tickPaint.setAntiAlias(true);
        this.tickPaint.setStrokeCap(Paint.Cap.ROUND);
        this.tickPaint.setStyle(Paint.Style.STROKE);

        BlurMaskFilter bMask = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);

        this.darkHalfPaint = new Paint();
        this.darkHalfPaint.setColor(0xffffffcc);
        this.darkHalfPaint.setStyle(Paint.Style.FILL);
        this.darkHalfPaint.setStrokeWidth(4);
        this.darkHalfPaint.setMaskFilter(bMask);

        this.lightHalfPaint = new Paint();
        this.lightHalfPaint.setColor(0xFFDCDCDC);
        
        // computeLayout reads only the bounds and faceScale, which attach and layout set before
        // calling initPaints.
        computeLayout();
    }
    
    /**
     * Draw the dial and a full circle in the given color
     */
    public void drawFullCircle(int color)
    {
        final Paint p = PaintFactory.createRadialPaint(color, this.centerX, this.centerY, this.radius);
        // The dial goes down first, so the filled circle over faceRect hides the inner part of
        // each tick line and leaves only their ends and the labels outside the face.
        this.drawDial();
        this.canvas.drawArc(this.faceRect, 0, 360f, true, p);
    }

    public void drawFullCircleWithPaint(Paint p)
    {
        this.drawDial();
        this.canvas.drawArc(this.faceRect, 0, 360f, true, p);
    }

    /**
     * Draw a full circle in the given color, without the dial
     */
    public void drawFullCircleColor(int color)
    {
        final Paint p = PaintFactory.createRadialPaint(color, this.centerX, this.centerY, this.radius);
        this.canvas.drawArc(this.faceRect, 0, 360f, true, p);
    }

    /**
     * Marks all 24 hours with 12 lines through the centre, each giving two ticks. The two axes use
     * width 6 and the two 45° diagonals width 4. Eight lines at width 2 have (mulx, muly) set to
     * the cosine and sine of 15°, 30°, 60° and 75°.
     */
    public final void drawDial()
    {
        this.numberPaint.setColor(Color.BLACK);
        Rect bounds = new Rect();
        // Canvas angles run clockwise from 3 o'clock, so 0..180 fills the lower half (06 through
        // 12 to 18) and 180..360 fills the upper half.
        this.canvas.drawArc(this.outerRect, 0, 180f,true,darkHalfPaint);
        this.canvas.drawArc(this.outerRect, 180f, 180f,true,lightHalfPaint);
        drawTick(lineX1,lineY1,lineX2,lineY2,labelCenterX,labelCenterY,0,1,6,numberPaint,canvas);
        drawTick(lineX1,lineY1,lineX2,lineY2,labelCenterX,labelCenterY,1,0,6,numberPaint,canvas);
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Positive muly moves a label up and positive mulx moves it left, so 24 lands at the top
        // and 18 at the left, matching toAngle.
        drawLabel("24",labelLeft,labelTop,labelRight,labelBottom,0,1,bounds,numberPaint,canvas);
        drawLabel("12",labelLeft,labelTop,labelRight,labelBottom,0,-1,bounds,numberPaint,canvas);
        drawLabel("18",labelLeft,labelTop,labelRight,labelBottom,1,0,bounds,numberPaint,canvas);
        drawLabel("06",labelLeft,labelTop,labelRight,labelBottom,-1,0,bounds,numberPaint,canvas);
        drawTick(lineX1,lineY1,lineX2,lineY2,labelCenterX,labelCenterY,(0.7071f),(0.7071f), 4,numberPaint,canvas);
        drawTick(lineX1,lineY1,lineX2,lineY2,labelCenterX,labelCenterY,(-0.7071f),(0.7071f), 4,numberPaint,canvas);
        numberPaint.setTypeface(Typeface.DEFAULT);
        drawLabel("21",labelLeft,labelTop,labelRight,labelBottom,(0.7071f),(0.7071f),bounds,numberPaint,canvas);
        // With negative muly, drawLabel measures from the x2 corner, so positive mulx means right:
        // 09 goes to the lower right, 135° clockwise from the top.
        drawLabel("09",labelLeft,labelTop,labelRight,labelBottom,(0.7071f),(-0.7071f),bounds,numberPaint,canvas);
        drawLabel("03",labelLeft,labelTop,labelRight,labelBottom,(-0.7071f),(0.7071f),bounds,numberPaint,canvas);
        drawLabel("15",labelLeft,labelTop,labelRight,labelBottom,(-0.7071f),(-0.7071f),bounds,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(0.2588f),(0.9659f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(-0.2588f),(0.9659f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(0.5f),(0.866f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(-0.5f),(0.866f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(0.866f),(0.5f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(-0.866f),(0.5f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(0.9659f),(0.2588f), 2,numberPaint,canvas);
        drawTick(innerLeft,innerTop,innerRight,innerBottom,labelOffsetX,labelOffsetY,(-0.9659f),(0.2588f), 2,numberPaint,canvas);
    }

    /**
     * Draws a full line through the centre in the direction (mulx, muly). This works only when the
     * labelCenterX argument is half of x2−x1. For example, mulx 1 and muly 0 give offsetx 0 and
     * offsety equal to that half, which is a horizontal line at centerY running past the face by
     * (x2−x1)/2 − radius on each side.
     */
    public final void drawTick(float x1, float y1, float x2, float y2, float labelCenterX, float labelCenterY, float mulx, float muly, float strokeW, Paint paint, Canvas canvas)
    {
        paint.setStrokeWidth(strokeW);
        float offsetx = labelCenterX - (mulx * labelCenterX);
        float offsety = labelCenterX - (muly * labelCenterX);
        canvas.drawLine(x1+offsetx,y1+offsety,x2-offsetx,y2-offsety,paint);
    }

    // labels are always drawn with numberPaint, the paint argument only measures the text
    public final void drawLabel(String text, float x1, float y1, float x2, float y2, float mulx, float muly, Rect bounds, Paint paint, Canvas canvas)
    {
        paint.getTextBounds(text, 0, text.length(), bounds);
        float width = x2 - x1;
        // Here the point is x1 + half·(1 − mulx) and y1 + half·(1 − muly), using the width for
        // both axes. Half the text height is added because drawText takes a baseline.
        if (muly >= 0) {
            float half = width / 2;
            canvas.drawText(text, x1 + (half - (mulx * width / 2)) - bounds.width() / 2,
                    y1 + (half - (muly * width / 2)) + (bounds.height() / 2),
                    numberPaint);
        }
        else {
            // The point is mirrored from the (x2, y2) corner; for 12, with (0, −1), y becomes y2
            // plus 1.5 text heights, which puts the text below the face.
            float half = width / 2;
            canvas.drawText(text, x2 - (half - (mulx * width / 2)) - bounds.width() / 2,
                    y2 - (half + (muly * width / 2)) + (bounds.height() * 1.5f),
                    numberPaint);
        }
    }

    public void drawSegments(List<Slot> slots)
    {
        for (int i = 0; i < slots.size(); i++)
        {
            Slot object =  slots.get(i);
            final Paint p = BusyType.paintOf(object.getBusyType());
            // A slot with start 84 (07:00) and length 24 gives toAngle 375 and sweep 30, which
            // drawArc draws from 105° to 135° clockwise from the top.
            float startAngle = toAngle(object.getStart());
            float angle = toSweepAngle(object.getLength());
            this.canvas.drawArc(this.faceRect, startAngle, angle, true, p);
        }
    }

    public void drawRanges(List<Integer> startPositions, List<Integer> durations, int color)
    {
        final Paint p = PaintFactory.createRadialPaint(color, this.centerX, this.centerY, this.radius);
        // startPositions drives the loop and durations is read at the same index, so durations
        // needs at least as many entries.
        for (int i = 0; i < startPositions.size(); i++)
        {
            float startAngle = toAngle(startPositions.get(i));
            float angle = toSweepAngle(durations.get(i));
            this.canvas.drawArc(this.faceRect, startAngle, angle, true, p);
        }
    }

    public void drawRangesWithPaint(List<Integer> startPositions, List<Integer> durations, Paint p)
    {
        for (int i = 0; i < startPositions.size(); i++)
        {
            float startAngle = toAngle(startPositions.get(i));
            float angle = toSweepAngle(durations.get(i));
            this.canvas.drawArc(this.faceRect, startAngle, angle, true, p);
        }
    }

    public void drawSleepRanges(Map<Integer, SleepSegment> timeMap, int color)
    {
        final Paint p = PaintFactory.createRadialPaint(color, this.centerX, this.centerY, this.radius);

        for (SleepSegment segment : timeMap.values())
        {
            int start = segment.getStart();
            int endTime = segment.getEndPosition();
            int duration;
            // A start of 276 (23:00) with an end of 84 (07:00) wraps to 84+288−276 = 96 positions,
            // which is 8 hours.
            if (start > endTime) {
                // the range wraps past the top of the dial
                duration = (endTime+288) - start;
            } else {
                // Only this branch can give 288, for example start 0 and end 288; equal start and
                // end give a zero sweep.
                duration = endTime - start;
            }

            if (duration != 288) { // a range covering the whole dial is skipped
                float startAngle = toAngle(start);
                float angle = toSweepAngle(duration);
                this.canvas.drawArc(this.faceRect, startAngle, angle, true, p);
            }
        }
    }

    public void drawSleepArc(int sleepFinish, int sleepDuration, int color)
    {
        final Paint p = PaintFactory.createRadialPaint(color, this.centerX, this.centerY, this.radius);

        // This works in minutes of a 1440-minute day, and 1080 puts minute 0 at 270°, the top. For
        // example, finish 420 and duration 480 start at (420−480+1080)/1440·360 = 255°.
        final float start = Math.round((((sleepFinish - sleepDuration + 1080) / 1440f) * 360f) * 100.0f) / 100.0f;
        // The sweep is taken from twice sleepDuration, so 480 gives 240°; the arc is drawn on
        // outerRect.
        final float sweepAngle = Math.round((sleepDuration*2 / 1440f) * 360f * 100.0f) / 100.0f;

        this.canvas.drawArc(this.outerRect, start, sweepAngle, true, p);
    }

    /**
     * Draws an icon on the dial and reports its position to the helper.
     * Icons with an odd pos are drawn at half the radius.
     */
    public void drawIcon(Bitmap icon, int iconIndex, AlarmTouchHelper helper, int pos, Paint paint)
    {
        // With radius 300 and an icon 48 high, the arc radius is 252 for an even pos and 126 for
        // an odd pos.
        float arcRadius = (pos % 2 == 0) ? this.radius - icon.getHeight() : ((this.radius - icon.getHeight())/2);
        // Subtracting 72 equals adding 216 modulo 288, so index 0 lands at −90°, the top; this 72
        // does not follow angleOffset.
        float marginAngle = ((iconIndex -72f) * 360) / 288f;
        double x = this.centerX + arcRadius * Math.cos(Math.toRadians(marginAngle));
        double y = this.centerY + arcRadius * Math.sin(Math.toRadians(marginAngle));
        canvas.drawBitmap(icon, (float)x-(icon.getWidth()/2), (float)y-(icon.getHeight()/2), paint);

        helper.updateTarget(pos, (float)x,(float)y,icon.getHeight());
    }

    public void drawMarkers(boolean duration, List<Slot> slots, MarkerRenderer renderer, int selectedIndex)
    {
        this.accentPaint.setStyle(Paint.Style.FILL);
        this.accentPaint.setColor(Color.BLACK);
        this.accentPaint.setAntiAlias(true);

        final float dotRadius = this.faceScale/4.0f;
        // Dots ride a circle faceScale/2 inside the rim: with radius 300 and faceScale 30, the dot
        // radius is 7.5 and the circle radius 285.
        final float arcRadius = this.radius - (dotRadius*2);
        renderer.clearTargets();
        for (int i = 0; i < slots.size(); i++)
        {
            Slot object =  slots.get(i);

            // The marker sits at the middle of the slot: start 84 and length 24 give 96, then
            // (96−72)·360/288 = 30°, which is the 08:00 spot.
            final float startAngle = object.getStart() + (object.getLength()/2f);
            float marginAngle = ((startAngle -72) * 360) / 288f;
            double x = this.centerX + arcRadius * Math.cos(Math.toRadians(marginAngle));
            double y = this.centerY + arcRadius * Math.sin(Math.toRadians(marginAngle));

            // The selected slot gets no dot or rings but still registers a target with a radius of
            // five dot radii.
            if (i != selectedIndex) {
                this.canvas.drawArc(new RectF((float) x - dotRadius, (float) y - dotRadius, (float) x + dotRadius, (float) y + dotRadius), 0, 360, true, this.accentPaint);
                float originalStroke = this.tickPaint.getStrokeWidth();
                // The stroke width is restored after the rings at two and three dot radii, so
                // tickPaint leaves this method unchanged.
                this.tickPaint.setStrokeWidth(3);
                this.canvas.drawArc(new RectF((float) x - (dotRadius * 2), (float) y - (dotRadius * 2), (float) x + (dotRadius * 2), (float) y + (dotRadius * 2)), 0, 360, true, this.tickPaint);
                this.canvas.drawArc(new RectF((float) x - (dotRadius * 3), (float) y - (dotRadius * 3), (float) x + (dotRadius * 3), (float) y + (dotRadius * 3)), 0, 360, true, this.tickPaint);
                this.tickPaint.setStrokeWidth(originalStroke);
            }
            renderer.setTarget(i, (float)x, (float)y, dotRadius*5);
        }
    }

    public void drawRecordMarkers(boolean b, Cycle cycle, MarkerRenderer renderer, int selectedIndex)
    {
        this.accentPaint.setStyle(Paint.Style.FILL);
        this.accentPaint.setColor(Color.BLACK);
        this.accentPaint.setAntiAlias(true);

        final float dotRadius = this.faceScale/4.0f;
        final float arcRadius = this.radius - (dotRadius*2);

        // durationCorrUser is read at each index of startCorrUser, so it needs at least that many
        // entries; unlike drawMarkers, clearTargets is not called here.
        for (int i = 0; i < cycle.startCorrUser.length; i++)
        {
            final float startAngle = cycle.startCorrUser[i] + (cycle.durationCorrUser[i] /2f);
            final float marginAngle = ((startAngle -72) * 360f) / 288f;

            final double x = this.centerX + arcRadius * Math.cos(Math.toRadians(marginAngle));
            final double y = this.centerY + arcRadius * Math.sin(Math.toRadians(marginAngle));

            if (i != selectedIndex) {
                this.canvas.drawArc(new RectF((float) x - dotRadius, (float) y - dotRadius, (float) x + dotRadius, (float) y + dotRadius), 0, 360, true, this.accentPaint);
                float originalStroke = this.tickPaint.getStrokeWidth();
                this.tickPaint.setStrokeWidth(3);
                this.canvas.drawArc(new RectF((float) x - (dotRadius * 2), (float) y - (dotRadius * 2), (float) x + (dotRadius * 2), (float) y + (dotRadius * 2)), 0, 360, true, this.tickPaint);
                this.canvas.drawArc(new RectF((float) x - (dotRadius * 3), (float) y - (dotRadius * 3), (float) x + (dotRadius * 3), (float) y + (dotRadius * 3)), 0, 360, true, this.tickPaint);
                this.tickPaint.setStrokeWidth(originalStroke);
            }
            renderer.setTarget(i, (float)x, (float)y, dotRadius*5);
        }
    }

    public float getCenterX()
    {
        return this.centerX;
    }

    public float getCenterY()
    {
        return this.centerY;
    }

    public float getRadius()
    {
        return this.radius;
    }

    public float getFaceScale()
    {
        return this.faceScale;
    }

    public final float toAngle(int position)
    {
        // The result is rounded to two decimals. Position 0 gives (0+216)/288·360 = 270, the top,
        // and position 1 gives 271.25.
        return Math.round((((position + this.angleOffset) / 288f) * 360f) * 100.0f) / 100.0f;
    }

    public final float toSweepAngle(int duration)
    {
        // Each position is 1.25°, so 12 positions (one hour) give 15°.
        return Math.round(((duration / 288f) * 360f) * 100.0f) / 100.0f;
    }

    /**
     * With faceScale 30 and a face spanning 200..800, thirdSize is 10. Long ticks then reach 10
     * past the face and inner ticks reach 5 past it. Labels sit in a box 20 out on three sides and
     * 10 out at the bottom.
     */
    public final void computeLayout() {
        this.thirdSize = this.faceScale/3;
        this.twoThirdsSize = (this.faceScale * 2/3);
        this.labelCenterX = ((this.right - this.left)/2) + (this.thirdSize) ;
        this.labelCenterY = ((this.bottom - this.top)/2) + (this.thirdSize) ;
        this.lineX1 = this.left - this.thirdSize;
        this.lineY1 = this.top - this.thirdSize;
        this.lineX2 = this.right + this.thirdSize;
        this.lineY2 = this.bottom + this.thirdSize;
        this.labelLeft = this.left - this.twoThirdsSize;
        this.labelTop = this.top - this.twoThirdsSize;
        this.labelRight = this.right + this.twoThirdsSize;
        this.labelBottom = this.bottom + this.thirdSize;
        this.labelOffsetX = (((this.right - this.left) + this.thirdSize) / 2);
        this.labelOffsetY = (((this.bottom - this.top) - this.thirdSize) /2);
        this.innerLeft = this.left - (this.thirdSize/2);
        this.innerTop = this.top - (this.thirdSize/2);
        this.innerRight = this.right + (this.thirdSize/2);
        this.innerBottom = this.bottom +(this.thirdSize/2);
    }


    public void attach(Canvas canvas, float padLeftRight, float padTopBottom)
    {
        this.canvas = canvas;
        final int height = canvas.getHeight()-((int)(padTopBottom)*2);
        final int width = canvas.getWidth()-(int)padLeftRight;
        boolean widthGrab = false;
        if (width > height) {
            widthGrab = true;
        }
        // A 800×600 canvas with padLeftRight 40 and padTopBottom 20 gives width 760 and height
        // 560. That yields radius 280, left 200, right 760, centre (480, 300) and faceScale 28.
        this.radius = (widthGrab)?((height)/2f):(width/2f);
        this.top = padTopBottom;
        this.bottom = padTopBottom + (this.radius * 2);
        // The face is flush with the right edge of the padded width. outerRect, paints and label
        // geometry follow it, as in layout.
        this.left = width - 2*this.radius;
        this.right = width;
        this.centerX = this.left + this.radius;
        this.centerY = padTopBottom + this.radius;
        this.faceScale = this.radius/10f;
        this.faceRect = new RectF(this.left, this.top, this.right, this.bottom);
        this.outerRect = new RectF(this.left - this.faceScale, this.top-this.faceScale, this.right + this.faceScale, this.bottom +this.faceScale);
        this.initPaints();
    }


    public void layout(int width, int height, float padding)
    {
        this.centerY = height/2f;
        this.centerX = width/2f;
        final int heightSans = height-((int)(padding)*2);
        final int widthSans = width-((int)(padding)*2);
        boolean widthGrab = false;
        if (widthSans > heightSans) {
            widthGrab = true;
        }
        // Width 720, height 1200 and padding 20 give 680 as the smaller side, so faceScale is
        // 56.67 and radius is 340 − 56.67 = 283.33.
        this.faceScale = (widthGrab)?((heightSans)/12f):(widthSans/12f);
        this.radius = (widthGrab)?((heightSans)/2f-this.faceScale):(widthSans/2f-this.faceScale);
        // The floor leaves faceScale unchanged, and a face raised to it can be larger than the
        // padded view.
        if (this.radius < 100) {
            this.radius = 100;
        }
        this.top = this.centerY - this.radius;
        this.bottom = this.centerY + this.radius;
        this.left = this.centerX - this.radius;
        this.right = this.centerX + this.radius;
        this.faceRect = new RectF(this.left, this.top, this.right, this.bottom);
        this.outerRect = new RectF(this.left - this.faceScale, this.top-this.faceScale, this.right + this.faceScale, this.bottom +this.faceScale);
        this.initPaints();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
