package com.alsania.domain;

public class RoomListHandler {
}
