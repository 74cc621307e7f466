package com.alsania.domain;

public class LatestPkParser {
}
