package pro.nap.util.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The start screen's drawer: while the menu slides in from the side, the screen's content moves
 * sideways with it, so the menu pushes the content instead of covering it.
 */
public class DrawerLayoutHorizontalSupport extends DrawerLayout {

    private View menuView;
    private View contentView;

    public DrawerLayoutHorizontalSupport(Context context) {
        super(context);
    }

    public DrawerLayoutHorizontalSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutHorizontalSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Joins the menu (the drawer) and the content it pushes aside.
     */
    public void set(View menu, View content) {
        this.menuView = menu;
        this.contentView = content;
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (drawerView == menuView) {
                    contentView.setTranslationX(menuView.getWidth() * slideOffset);
                }
            }
        });
    }
}
