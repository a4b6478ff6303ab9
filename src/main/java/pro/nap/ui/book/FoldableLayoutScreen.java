/*
 * Animates a page turn by folding between two page bitmaps. setForAnimation stores the scroll view
 * and the previous and next views that this screen hides and shows; setCurrentPage stores the
 * current page bitmap and fold gravity; startFold stores the next page bitmap and starts the fold
 * animator. On each frame the animator calls setFoldRotation, which lazily creates up to two
 * FoldableItemLayout children, rotates them and picks which is drawn in front. When the turn
 * reaches 180 degrees, the layouts are removed and the navigation views are shown again.
 */
package pro.nap.ui.book;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.BookType;
import app.book.PageDecorator;
import app.book.ShadeDecorator;

public final class FoldableLayoutScreen
        extends FrameLayout {

    /**
     * Created lazily by setFoldRotation from pageBitmaps[index], and reset to null by
     * clearLayouts.
     */
    @Nullable
    public FoldableItemLayout firstLayout;

    @Nullable
    public FoldableItemLayout secondLayout;

    /**
     * Set by setCurrentPage; TOP and RIGHT fold through negative angles, LEFT and BOTTOM through
     * positive ones.
     */
    public int gravity;

    @Nullable
    public PageDecorator foldShading;

    @Nullable
    public ObjectAnimator foldAnimator;

    @Nullable
    public View previousView;

    @Nullable
    public View nextView;

    @Nullable
    public BookType nextState;

    @Nullable
    public BookType previousState;

    @Nullable
    public ScrollView scrollView;

    /**
     * Both set by startFold from gravity and used by setFoldRotation to clamp every animated
     * value.
     */
    public float minRotation;

    public float maxRotation;

    /**
     * Slot 0 holds the current page from setCurrentPage and slot 1 the next page from startFold;
     * createLayout reads the slot given by its index.
     */
    public final Bitmap[] pageBitmaps = {null, null};

    /**
     * When true, dispatchDraw draws children normally; when false, it draws only backLayout and
     * then frontLayout.
     */
    public boolean defaultDrawing = true;

    /**
     * frontLayout and backLayout are both chosen again on every setFoldRotation call.
     */
    @Nullable
    public FoldableItemLayout frontLayout;

    @Nullable
    public FoldableItemLayout backLayout;

    public FoldableLayoutScreen(@NonNull Context context) {
        super(context);
        this.initLayoutParams();
        this.initAnimation();
    }

    public FoldableLayoutScreen(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initLayoutParams();
        this.initAnimation();
    }

    public FoldableLayoutScreen(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.initLayoutParams();
        this.initAnimation();
    }

    // The created params are not used.
    public final void initLayoutParams() {
        new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void initAnimation() {
        // The property name makes the animator call setFoldRotation; startFold replaces the target
        // value according to gravity.
        this.foldAnimator = ObjectAnimator.ofFloat(this, "foldRotation", 0.F);
        this.foldShading = new ShadeDecorator();
        // Without this, getChildDrawingOrder would not be consulted.
        this.setChildrenDrawingOrderEnabled(true);
    }


    // Moves the front layout to the end of the drawing order.
    @Override
    public int getChildDrawingOrder(int childCount,
                                    int index) {
        final FoldableItemLayout frontLayout = this.frontLayout;
        if (frontLayout == null) {
            return index;
        }

        // Example: with two children and frontLayout at 0, position 1 maps to 0 and position 0
        // maps to 1, so the front is drawn last.
        final int frontLayoutIndex = this.indexOfChild(frontLayout);

        if (index == childCount - 1) {
            index = frontLayoutIndex;
        } else if (index >= frontLayoutIndex) {
            index += 1;
        }

        return index;
    }

    /**
     * Must run before setCurrentPage and startFold, which assert that scrollView, previousView and
     * nextView are set.
     */
    public void setForAnimation(@NonNull View previousView,
                                @NonNull View nextView,
                                @NonNull BookType nextState,
                                @NonNull BookType previousState,
                                @NonNull ScrollView scrollView) {
        this.previousView = previousView;
        this.nextView = nextView;
        this.nextState = nextState;
        this.previousState = previousState;
        this.scrollView = scrollView;
        this.scrollView.setVisibility(INVISIBLE);
        this.setVisibility(View.INVISIBLE);
    }

    @Nullable
    public FoldableItemLayout getFirstLayout() {
        return this.firstLayout;
    }

    public void setFirstLayout(@Nullable FoldableItemLayout firstLayout) {
        this.firstLayout = firstLayout;
    }

    @Nullable
    public FoldableItemLayout getSecondLayout() {
        return this.secondLayout;
    }

    public void setSecondLayout(@Nullable FoldableItemLayout secondLayout) {
        this.secondLayout = secondLayout;
    }

    /**
     * Resetting both fields makes the next setFoldRotation create fresh layouts from the current
     * bitmaps.
     */
    public void clearLayouts() {
        this.removeAllViews();
        this.firstLayout = null;
        this.secondLayout = null;
    }

    // Called by the fold animator through the "foldRotation" property
    @SuppressWarnings("unused")
    public void setFoldRotation(float rotation) {
        this.scrollView.setVisibility(GONE);

        // Example: 90 gives index 0 and local 90; 180 gives index 1 and local 0; -90 gives index 0
        // and local -90, because Java's % keeps the sign.
        rotation = Math.min(Math.max(minRotation, rotation), maxRotation);
        int index = Math.abs((int)(rotation / 180.F));
        float localRotation = rotation % 180.F;

        // Below 180 degrees the first layout shows pageBitmaps[0]; createLayout only receives 0 or
        // 1.
        if (index < 2) {
            if (this.firstLayout == null) {
                this.firstLayout = this.createLayout(index);
            }
            this.firstLayout.setFoldRotation(localRotation);
        }
        ++index;

        if (index < 2) {
            if (this.secondLayout == null) {
                this.secondLayout = this.createLayout(index);
            }
            // Offsetting by 180 puts the next page on the opposite side of the fold, so local 90
            // becomes -90.
            this.secondLayout.setFoldRotation(localRotation - 180.F);
        }

        // Chooses whether the first layout faces the viewer; past the 90 degree midpoint the
        // second page takes the front.
        boolean isFront;
        switch (this.gravity) {
            case Gravity.TOP:
            case Gravity.RIGHT:
                isFront = localRotation > -90.F;
                break;
            case Gravity.LEFT:
            case Gravity.BOTTOM:
                isFront = localRotation <= 90.F;
                break;
            default:
                isFront = true;
                break;
        }

        this.frontLayout = null;
        this.backLayout = null;
        // At the clamped ends of ±180 the local rotation is 0, so isFront holds and the turn ends:
        // the next and previous views reappear unless the states say there is none, and both fold
        // layouts are removed.
        if (isFront && Math.abs(rotation) >= 180) {
            this.nextView.setVisibility(this.nextState
                    == BookType.NoNext ? View.INVISIBLE : VISIBLE);
            this.previousView.setVisibility(this.previousState
                    == BookType.NoPrevious ? View.INVISIBLE : VISIBLE);
            this.setVisibility(View.INVISIBLE);
            this.defaultDrawing = true;
            this.removeView(this.secondLayout);
            this.removeView(this.firstLayout);

            this.invalidate();
            return;
        }

        if (isFront) {
            this.backLayout = this.secondLayout;
            this.frontLayout = this.firstLayout;
        } else {
            this.backLayout = this.firstLayout;
            this.frontLayout = this.secondLayout;
        }

        this.invalidate();
    }

    public static final FrameLayout.LayoutParams FULL_SIZE_PARAMS =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

    @NonNull
    public final FoldableItemLayout createLayout(int index) {
        final FoldableItemLayout layout = new FoldableItemLayout(
                this.getContext());

        layout.setFoldShading(this.foldShading);
        this.addView(layout, FULL_SIZE_PARAMS);

        final Resources resources = this.getResources();
        final Bitmap bitmap = this.pageBitmaps[index];
        Drawable background = new BitmapDrawable(resources, bitmap);
        layout.getBaseLayout().setBackground(background);

        return layout;
    }

    /**
     * Stores the page to show before a fold and displays it as the scroll view's background.
     */
    public void setCurrentPage(@NonNull Bitmap bitmap,
                               boolean defaultDrawing,
                               int gravity) {
        this.gravity = gravity;
        this.defaultDrawing = defaultDrawing;
        this.pageBitmaps[0] = bitmap;

        assert this.scrollView != null;
        Drawable background =
                new BitmapDrawable(this.getResources(), bitmap);
        this.scrollView.setBackground(background);
        this.scrollView.setVisibility(VISIBLE);
    }

    /**
     * Prepares and starts one fold from the current page to the given bitmap.
     */
    public void startFold(@NonNull Bitmap bitmap,
                          @NonNull BookType nextState,
                          @NonNull BookType previousState) {
        this.nextState = nextState;
        this.previousState = previousState;
        this.pageBitmaps[1] = bitmap;

        // The rotation range and the animator's end value follow gravity, so rotation moves toward
        // -180 or 180.
        switch (this.gravity) {
            case Gravity.TOP:
            case Gravity.RIGHT:
                this.minRotation = -180.F;
                this.maxRotation = 0;
                this.foldAnimator.setFloatValues(-180.F);
                break;
            case Gravity.LEFT:
            case Gravity.BOTTOM:
                this.minRotation = 0;
                this.maxRotation = 180.F;
                this.foldAnimator.setFloatValues(180.F);
                break;
            default:
                break;
        }

        // Layouts left from an earlier fold would still show the old bitmaps.
        this.clearLayouts();

        assert this.previousView != null;
        this.previousView.setVisibility(View.INVISIBLE);
        assert this.nextView != null;
        this.nextView.setVisibility(View.INVISIBLE);

        this.setVisibility(View.VISIBLE);

        assert this.foldAnimator != null;
        // One full page turn takes two seconds.
        this.foldAnimator.setDuration(2000);
        this.foldAnimator.start();
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // In custom mode, children other than the two fold layouts are skipped, and back is drawn
        // before front so the front page covers it.
        if (this.defaultDrawing) {
            super.dispatchDraw(canvas);
        } else {
            if (this.backLayout != null) {
                this.backLayout.draw(canvas);
            }
            if (this.frontLayout != null) {
                this.frontLayout.draw(canvas);
            }
        }
    }
}
