package com.sjbase.util;

public class DensityUtils {
}
