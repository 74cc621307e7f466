package com.alsania.view;

public class GiftDialog {
}
