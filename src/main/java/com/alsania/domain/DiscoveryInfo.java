package com.alsania.domain;

public class DiscoveryInfo {
}
