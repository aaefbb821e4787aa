/*
 * The constructor calls initView, and subclass field initializers run only after it. So fields
 * that a subclass assigns in initView must have no initializer, or they would be overwritten.
 */
package com.mc.security.base;

import android.app.Activity;
import android.view.View;

/**
 * A list row: the view is made once by initView, and setData fills it through refreshView.
 */
public abstract class BaseHolder<T> {

    private View contentView;

    public BaseHolder() {
        contentView = initView();
    }

    public void setData(T data, int position, Activity activity) {
        refreshView(data, position, activity);
    }

    public View getContentView() {
        return contentView;
    }

    protected abstract View initView();

    protected abstract void refreshView(T data, int position, Activity activity);
}
