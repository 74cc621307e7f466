package com.alsania.view;

public class TreasureBoxManagerView {
}
