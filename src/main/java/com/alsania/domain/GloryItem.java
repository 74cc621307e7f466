package com.alsania.domain;

public class GloryItem {
}
