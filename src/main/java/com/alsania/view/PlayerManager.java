package com.alsania.view;

public class PlayerManager {
}
