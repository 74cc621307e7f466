package com.alsania.domain;

public class WardPropsResult {
}
