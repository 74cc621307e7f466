package com.alsania.utils; public class ShowRequest {}
