package com.sjbase.util;

public class FileUtils {
}
