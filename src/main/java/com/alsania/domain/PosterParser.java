package com.alsania.domain;

public class PosterParser {
}
