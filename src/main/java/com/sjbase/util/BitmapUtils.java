package com.sjbase.util;

public class BitmapUtils {
}
