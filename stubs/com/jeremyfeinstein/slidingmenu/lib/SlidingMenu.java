/*
 * Stand-in for the SlidingMenu library, which no registry serves: only the members MainActivity
 * calls. It holds the menu layout beside the activity's content; toggle() opens and closes it,
 * and with TOUCHMODE_FULLSCREEN a horizontal swipe does too. The look setters only keep their
 * values.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private View menu;
    private View above;
    private int mode;
    private int touchMode = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private int shadowDrawable;
    private int secondaryShadowDrawable;
    private int shadowWidthRes;
    private float fadeDegree;
    private boolean fadeEnabled;
    private float behindScrollScale;
    private float downX;
    private float downY;
    private final int slop;

    public SlidingMenu(Context context) {
        super(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(int res) {
        menu = LayoutInflater.from(getContext()).inflate(res, this, false);
        menu.setVisibility(View.INVISIBLE);
        addView(menu, 0);
    }

    /**
     * Puts this menu in the activity's content view, with the activity's own layout above it.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        above = content.getChildAt(0);
        content.removeView(above);
        addView(above);
        content.addView(this);
    }

    public void toggle() {
        // In this stub the menu opens or closes at once, whereas the library's toggle() animates
        // the slide.
        show(menu.getVisibility() != View.VISIBLE);
    }

    private void show(boolean open) {
        menu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        above.setTranslationX(open ? getWidth() - behindOffset : 0);
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
        menu.requestLayout();
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchMode != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            return dx > slop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchMode != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        float dx = ev.getX() - downX;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > slop) {
            show(dx > 0);
        }
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setShadowDrawable(int res) {
        shadowDrawable = res;
    }

    public void setSecondaryShadowDrawable(int res) {
        secondaryShadowDrawable = res;
    }

    public void setShadowWidthRes(int res) {
        shadowWidthRes = res;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }
}
