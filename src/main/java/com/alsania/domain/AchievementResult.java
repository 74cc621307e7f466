package com.alsania.domain;

public class AchievementResult {
}
