package com.alsania.domain;

public class PointSong {
}
