package com.alsania.domain;

public class ArmyGroupInfoParser {
}
