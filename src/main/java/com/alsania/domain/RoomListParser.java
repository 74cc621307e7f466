package com.alsania.domain;

public class RoomListParser {
}
