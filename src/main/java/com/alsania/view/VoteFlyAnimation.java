package com.alsania.view;

public class VoteFlyAnimation {
}
