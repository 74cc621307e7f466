package com.alsania.domain;

public class SystemItem {
}
