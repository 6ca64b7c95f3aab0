/*
 * Gives typed access to the layout_noticebar layout's TextView noticeTip and EditText textNotice.
 * Static inflate overloads hand that layout id to ViewDataBinding.inflateInternal, with or without
 * a parent. Bind overloads wrap a view that is already inflated. Overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent(). Instances come only from the data binding
 * runtime, because the class is abstract.
 */
package com.talmelio.miyoulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talmelio.miyoulive.R;

public abstract class LayoutNoticebarBinding extends ViewDataBinding {
  @NonNull
  public final TextView noticeTip;

  /**
   * As an EditText its content can change through user input, so read it at the moment it is
   * needed rather than once after inflation.
   */
  @NonNull
  public final EditText textNotice;

  protected LayoutNoticebarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView noticeTip, EditText textNotice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noticeTip = noticeTip;
    this.textNotice = textNotice;
  }

  @NonNull
  public static LayoutNoticebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_noticebar, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutNoticebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<LayoutNoticebarBinding>inflateInternal(inflater, R.layout.layout_noticebar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoticebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_noticebar, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutNoticebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means no parent layout parameters are applied, so the caller must size and
    // attach the returned root view.
    return ViewDataBinding.<LayoutNoticebarBinding>inflateInternal(inflater, R.layout.layout_noticebar, null, false, component);
  }

  public static LayoutNoticebarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutNoticebarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated layout_noticebar layout.
    return (LayoutNoticebarBinding)bind(component, view, R.layout.layout_noticebar);
  }
}
