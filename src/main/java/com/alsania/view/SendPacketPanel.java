package com.alsania.view;

public class SendPacketPanel {
}
