package com.alsania.domain;

public class PkPowerParser {
}
