package com.alsania.view;

public class PinyinHelper {
}
