package com.alsania.domain;

public class MedalShowResult {
}
