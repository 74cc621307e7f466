package com.alsania.view;

public class ChargeDialogView {
}
