package com.zego.common.widgets.log;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮窗
 */
public interface IFloatingView {

    /**
     * 添加悬浮窗
     */
    FloatingView add();

    /**
     * 移除悬浮窗
     */
    FloatingView remove();

    /**
     * 获取悬浮窗
     */
    EnFloatingView getView();

    /**
     * 设置悬浮窗布局参数
     *
     * @param params 布局参数
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * 设置悬浮窗到activity窗口里
     *
     * @param activity activity窗口
     */
    FloatingView attach(Activity activity);

    /**
     * 设置悬浮窗到activity窗口里
     *
     * @param container activity窗口容器
     */
    FloatingView attach(FrameLayout container);

    /**
     * 从activity窗口里移除悬浮窗
     *
     * @param activity activity窗口
     */
    FloatingView detach(Activity activity);

    /**
     * 从activity窗口里移除悬浮窗
     *
     * @param container activity窗口容器
     */
    FloatingView detach(FrameLayout container);
}
