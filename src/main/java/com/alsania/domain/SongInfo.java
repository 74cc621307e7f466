package com.alsania.domain;

public class SongInfo {
}
