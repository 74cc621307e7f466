package com.alsania.domain;

public class RankingListParser {
}
