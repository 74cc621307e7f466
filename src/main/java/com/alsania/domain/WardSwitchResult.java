package com.alsania.domain;

public class WardSwitchResult {
}
