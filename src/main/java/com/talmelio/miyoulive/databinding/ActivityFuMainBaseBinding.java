/*
 * Gives typed access to the activity_fu_main_base layout: a view stub, two TextureView surfaces
 * named pkview and preview, and a LinearLayout named videoWrapper. Inflate overloads route to
 * ViewDataBinding.inflateInternal with that layout id. Bind overloads route to the runtime bind on
 * an existing view. The overloads lacking a component pass DataBindingUtil.getDefaultComponent().
 * Being abstract, the class is instantiated only through the data binding runtime, which passes
 * the resolved views into the constructor.
 */
package com.talmelio.miyoulive.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.talmelio.miyoulive.R;

public abstract class ActivityFuMainBaseBinding extends ViewDataBinding {
  @NonNull
  public final ViewStubProxy fuBaseBottom;

  @NonNull
  public final TextureView pkview;

  /**
   * A TextureView draws through a SurfaceTexture that is available only once its surface is ready,
   * not immediately after inflation.
   */
  @NonNull
  public final TextureView preview;

  @NonNull
  public final LinearLayout videoWrapper;

  protected ActivityFuMainBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy fuBaseBottom, TextureView pkview, TextureView preview,
      LinearLayout videoWrapper) {
    // The runtime fills these final fields once, so they keep pointing at the same views for the
    // life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.fuBaseBottom = fuBaseBottom;
    this.pkview = pkview;
    this.preview = preview;
    this.videoWrapper = videoWrapper;
  }

  @NonNull
  public static ActivityFuMainBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_fu_main_base, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFuMainBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityFuMainBaseBinding>inflateInternal(inflater, R.layout.activity_fu_main_base, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFuMainBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_fu_main_base, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFuMainBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means no parent layout parameters are applied, so the caller must size and
    // attach the returned root view.
    return ViewDataBinding.<ActivityFuMainBaseBinding>inflateInternal(inflater, R.layout.activity_fu_main_base, null, false, component);
  }

  public static ActivityFuMainBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityFuMainBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_fu_main_base layout.
    return (ActivityFuMainBaseBinding)bind(component, view, R.layout.activity_fu_main_base);
  }
}
