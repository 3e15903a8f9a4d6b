package com.bugsnag.android;

public class Bugsnag {
}
