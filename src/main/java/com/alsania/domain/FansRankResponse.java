package com.alsania.domain;

public class FansRankResponse {
}
