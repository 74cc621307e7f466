package com.alsania.domain;

public class MassSendParser {
}
