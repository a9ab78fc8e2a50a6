/*
 * Base for SDK fragments; when set as a view's touch listener it consumes every touch, so views
 * beneath never react.
 */
package com.belvenor.jqgamesdk.base;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * SDK中fragment的基类
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //拦截事件，防止点到下面的view
        return true;
    }
}
