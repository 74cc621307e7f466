package com.alsania.domain;

public class ContributeResponse {
}
