package com.taltatec.rx;

import e.a.g_2;
import e.a.j.b.a_2;

/**
 * Description: 创建Transformer
 */

public class RxSchedulers {


    /**
     * Builds the upstream transformer by chaining k and then h on it.
     */
    public static g_2 ioToMainTransformer(){
        return upstream -> upstream.k(e.a.p.a_2.a())
                .h(a_2.a());
    }

}
