package com.alsania.utils; public class ActivityResultHandler {}
