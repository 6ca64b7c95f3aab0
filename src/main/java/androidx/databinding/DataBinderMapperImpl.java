/*
 * Turns an inflated layout into its binding class. Both the layout id and the root view's tag must
 * match before a binding is built. A root without a tag raises RuntimeException. An unknown
 * layout, or an id paired with the wrong tag, raises IllegalArgumentException.
 */
package androidx.databinding;

import android.view.View;

import com.talmelio.miyoulive.R;
import com.talmelio.miyoulive.databinding.ActivityFuBeautyBindingImpl;
import com.talmelio.miyoulive.databinding.ActivityFuMainBaseBindingImpl;
import com.talmelio.miyoulive.databinding.LayoutNoticebarBindingImpl;

/**
 * The app's binding table, as the data-binding compiler makes it: a binding layout's root carries
 * the tag "layout/NAME_0", which picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(Object component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Both checks must hold: the right tag under another layout id falls through to the next
        // case.
        if (layoutId == R.layout.activity_fu_beauty && "layout/activity_fu_beauty_0".equals(tag)) {
            return new ActivityFuBeautyBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_fu_main_base && "layout/activity_fu_main_base_0".equals(tag)) {
            return new ActivityFuMainBaseBindingImpl(component, view);
        }
        if (layoutId == R.layout.layout_noticebar && "layout/layout_noticebar_0".equals(tag)) {
            return new LayoutNoticebarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
}
