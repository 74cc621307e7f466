package com.alsania.domain;

public class WeixinLoginHandler {
}
