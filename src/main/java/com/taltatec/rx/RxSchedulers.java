package com.taltatec.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 创建Transformer
 */

public class RxSchedulers {


    /**
     * Builds the upstream transformer by chaining subscribeOn(io) and then observeOn(main thread).
     */
    public static ObservableTransformer ioToMainTransformer(){
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
