package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: a FrameLayout whose child with layout_gravity
 * start is the drawer, drawn over the content when open and gone when closed.
 */
public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    private Drawable shadow;
    private int scrimColor = 0x99000000;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = getDrawer();
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    /** The child at the start edge, or null. */
    public View getDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity & Gravity.START) == Gravity.START) {
                return child;
            }
        }
        return null;
    }

    public boolean isDrawerOpen() {
        View drawer = getDrawer();
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        View drawer = getDrawer();
        drawer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDrawerOpened(drawer);
        }
    }

    /** Closes the drawer. */
    public void i(View drawer) {
        drawer.setVisibility(GONE);
        if (listener != null) {
            listener.onDrawerClosed(drawer);
        }
    }

    /** Sets the shadow drawn at the open drawer's edge. */
    public void a(int drawableRes, int gravity) {
        shadow = getContext().getDrawable(drawableRes);
    }

    public void setScrimColor(int color) {
        scrimColor = color;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child != getDrawer() && isDrawerOpen()) {
            canvas.drawColor(scrimColor);
        } else if (child == getDrawer() && shadow != null) {
            shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + shadow.getIntrinsicWidth(), child.getBottom());
            shadow.draw(canvas);
        }
        return result;
    }
}
