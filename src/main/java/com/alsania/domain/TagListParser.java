package com.alsania.domain;

public class TagListParser {
}
