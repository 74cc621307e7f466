/*
 * Requests device identifiers from the MdidSdkHelper SDK and hands the OAID to an OaidCallback.
 * requestOaid initialises the SDK with this object as its IIdentifierListener, and the identifier
 * then arrives through OnSupport. For certain init return codes requestOaid reports an empty
 * string at once instead.
 */
package com.alsania.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    private OaidCallback callback;
    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override

    public void OnSupport(boolean isOaidSupport, IdSupplier values) {
        // With no supplier the callback is not invoked, so the caller gets no answer for this
        // request.
        if (values == null) {
            return;
        }
        String oaid = values.getOAID();
        String vaId = values.getVAID();
        String aaId = values.getAAID();
        StringBuilder builder = new StringBuilder();

        LogUtil.info("OaidHelper", "oaid is " + oaid);
        builder.append("support: ").append(isOaidSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaId).append("\n");
        builder.append("AAID: ").append(aaId).append("\n");
        builder.toString();
        // The OAID is passed on as returned, even when isOaidSupport is false; a missing callback
        // is simply skipped here.
        if (callback != null) {
            callback.onOaid(oaid);
        }
        // 在这里获取到oaid信息
    }

    public void requestOaid(Context context) {
        int errCode = initSdk(context);
        // 这些返回码表示取不到oaid，回调空值
        switch (errCode) {
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008615:
                callback.onOaid("");
                break;
            default:
                break;
        }
        Log.d(OaidHelper.class.getSimpleName(), "return value: " + String.valueOf(errCode));
    }
}
