// Stand-in for the Tencent QQ open SDK (no reachable registry serves it): see Tencent.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
