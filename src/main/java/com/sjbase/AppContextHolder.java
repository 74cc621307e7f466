package com.sjbase;

public class AppContextHolder {
}
