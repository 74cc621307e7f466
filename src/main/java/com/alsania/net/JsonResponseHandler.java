package com.alsania.net;

import com.loopj.android.http.MySSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * The SSL socket factory of the shared AsyncHttpClient (BaseHttpRequest.getClient). It is loopj's
 * MySSLSocketFactory: given a null KeyStore it uses the platform's default trust store.
 */
public class JsonResponseHandler extends MySSLSocketFactory {

    public JsonResponseHandler(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore != null ? truststore : MySSLSocketFactory.getKeystore());
    }
}
