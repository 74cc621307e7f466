package com.alsania.domain;

public class ClothesResult {
}
