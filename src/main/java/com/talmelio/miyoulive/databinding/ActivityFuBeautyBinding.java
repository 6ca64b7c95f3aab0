/*
 * Gives typed access to the activity_fu_beauty layout, whose only referenced child is a view stub.
 * Each inflate overload ends in ViewDataBinding.inflateInternal with that layout id. Each bind
 * overload ends in the runtime bind on a view that is already inflated. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). The class is abstract, so
 * instances come from the data binding runtime rather than from direct construction.
 */
package com.talmelio.miyoulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.talmelio.miyoulive.R;

public abstract class ActivityFuBeautyBinding extends ViewDataBinding {
  @NonNull
  public final ViewStubProxy beautyBottomStub;

  protected ActivityFuBeautyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy beautyBottomStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beautyBottomStub = beautyBottomStub;
  }

  @NonNull
  public static ActivityFuBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_fu_beauty, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFuBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityFuBeautyBinding>inflateInternal(inflater, R.layout.activity_fu_beauty, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFuBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_fu_beauty, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFuBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means no parent layout parameters are applied, so the caller must size and
    // attach the returned root view.
    return ViewDataBinding.<ActivityFuBeautyBinding>inflateInternal(inflater, R.layout.activity_fu_beauty, null, false, component);
  }

  public static ActivityFuBeautyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityFuBeautyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_fu_beauty layout.
    return (ActivityFuBeautyBinding)bind(component, view, R.layout.activity_fu_beauty);
  }
}
