// Stand-in for androidx.databinding's runtime (Google's Maven only): the table that picks a
// layout's binding class.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(Object component, View view, int layoutId);
}
