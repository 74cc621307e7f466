package com.alsania.domain;

public class UserMoneyRequest {
}
