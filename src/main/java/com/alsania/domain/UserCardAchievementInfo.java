package com.alsania.domain;

public class UserCardAchievementInfo {
}
