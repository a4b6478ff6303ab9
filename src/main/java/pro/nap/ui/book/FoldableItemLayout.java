package pro.nap.ui.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.book.PageDecorator;

/**
 * One page of a fold. Flat (rotation 0) it shows its base layout, whose background is the page.
 * While it folds, a left and a right half of the page turn about the middle of the page: the right
 * half in (-90, 0) degrees, the left half in (0, 90); a half past 90 degrees is hidden. Each half
 * is shaded by the PageDecorator with its gravity.
 */
public class FoldableItemLayout extends FrameLayout {

    public final FrameLayout baseLayout;

    public final PartView leftPart;

    public final PartView rightPart;

    public FoldableItemLayout(Context context) {
        super(context);
        baseLayout = new FrameLayout(context);
        leftPart = new PartView(context, baseLayout, Gravity.LEFT);
        rightPart = new PartView(context, baseLayout, Gravity.RIGHT);
        addView(baseLayout, FoldableLayoutScreen.FULL_SIZE_PARAMS);
        addView(leftPart, FoldableLayoutScreen.FULL_SIZE_PARAMS);
        addView(rightPart, FoldableLayoutScreen.FULL_SIZE_PARAMS);
        setFoldRotation(0);
    }

    public FrameLayout getBaseLayout() {
        return baseLayout;
    }

    public void setFoldShading(PageDecorator shading) {
        leftPart.shading = shading;
        rightPart.shading = shading;
    }

    public void setFoldRotation(float rotation) {
        boolean folding = rotation != 0;
        baseLayout.setVisibility(folding ? INVISIBLE : VISIBLE);
        leftPart.applyFoldRotation(rotation, folding);
        rightPart.applyFoldRotation(rotation, folding);
    }

    /**
     * One half of the page: draws its half of the page view, turned by its rotation, then the
     * shading.
     */
    public static final class PartView extends View {

        public final View page;

        public final int gravity;

        public PageDecorator shading;

        public float localRotation;

        public final Rect bounds = new Rect();

        public PartView(Context context, View page, int gravity) {
            super(context);
            this.page = page;
            this.gravity = gravity;
        }

        public void applyFoldRotation(float rotation, boolean folding) {
            // Brought into (-180, 180]: -315 (the second page of a fold) becomes 45.
            float position = rotation % 360;
            if (position <= -180) {
                position += 360;
            } else if (position > 180) {
                position -= 360;
            }
            boolean shown;
            float turn = 0;
            if (gravity == Gravity.RIGHT) {
                shown = position > -90 && position != 180;
                if (shown && position < 0) {
                    turn = position;
                }
            } else {
                shown = position < 90;
                if (shown && position > 0) {
                    turn = position;
                }
            }
            localRotation = position;
            setRotationY(turn);
            setVisibility(folding && shown ? VISIBLE : INVISIBLE);
            invalidate();
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Both halves turn about the middle of the page.
            setPivotX(w / 2f);
            setPivotY(h / 2f);
            setCameraDistance(w * 8f);
            if (gravity == Gravity.RIGHT) {
                bounds.set(w / 2, 0, w, h);
            } else {
                bounds.set(0, 0, w / 2, h);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.clipRect(bounds);
            page.draw(canvas);
            if (shading != null) {
                shading.drawShadow(canvas, bounds, localRotation, gravity);
                shading.drawOverlay(canvas, bounds, localRotation, gravity);
            }
            canvas.restore();
        }
    }
}
