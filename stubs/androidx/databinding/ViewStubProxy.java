// Stand-in for androidx.databinding's runtime (Google's Maven only): a binding's handle on a
// ViewStub, which knows the stub's view once the stub has inflated it.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private View mRoot;

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        mViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // No binding is made for the inflated view here, unlike the library.
                mRoot = inflated;
                mViewStub = null;
            }
        });
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    public View getRoot() {
        return mRoot;
    }

    /** The stub until it has inflated, then null. */
    public ViewStub getViewStub() {
        return mViewStub;
    }
}
