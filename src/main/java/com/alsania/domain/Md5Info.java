package com.alsania.domain;

import java.io.Serializable;

public class Md5Info implements Serializable {

    public boolean md5CheckResult;
    public String md5Msg;
    public String md5Url;

    public void setMd5CheckResult(boolean md5CheckResult) {
        this.md5CheckResult = md5CheckResult;
    }

    public void setMd5Url(String md5Url) {
        this.md5Url = md5Url;
    }

    public void setMd5Msg(String md5Msg) {
        this.md5Msg = md5Msg;
    }
}
