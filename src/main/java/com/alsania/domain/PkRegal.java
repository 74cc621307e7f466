package com.alsania.domain;

public class PkRegal {
}
