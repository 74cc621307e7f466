package com.alsania.utils; public class ShareUtils {}
