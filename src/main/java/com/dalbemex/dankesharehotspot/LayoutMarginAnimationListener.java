/*
 * When its animation ends, repositions layout_main_mode_content_view using margins derived from
 * the array passed in, then shows inc_view_main_mode again.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

// 布局Margin动画接收器
class LayoutMarginAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    private final LinearLayout.LayoutParams params;
    private final int[] margins;

    LayoutMarginAnimationListener(MainActivity activity, LinearLayout.LayoutParams params, int[] margins) {
        this.activity = activity;
        this.params = params;
        this.margins = margins;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The top margin centres the view on margins[1], less 10 px. For example, margins[1] = 300
        // and a view 80 px tall give 300 - 40 - 10 = 250. The right margin is 10, the bottom is 4,
        // and only margins[1] is read.
        params.setMargins(0,
                margins[1] - activity.findViewById(R.id.layout_main_mode_content_view).getHeight() / 2 - 10,
                10, 4);
        activity.findViewById(R.id.layout_main_mode_content_view).setLayoutParams(params);

        // 重新显示操作按钮
        activity.findViewById(R.id.inc_view_main_mode).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
};
