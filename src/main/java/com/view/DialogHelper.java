package com.view;

public class DialogHelper {
}
