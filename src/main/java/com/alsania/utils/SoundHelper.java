package com.alsania.utils; public class SoundHelper {}
