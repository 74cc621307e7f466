package com.alsania.domain;

public class DiscussComment {
}
