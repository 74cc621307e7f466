package com.sjbase.download;

public class FileDownloader {
}
