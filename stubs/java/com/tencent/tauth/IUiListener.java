// Stand-in for the QQ SDK's IUiListener: the callbacks of a login or share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
