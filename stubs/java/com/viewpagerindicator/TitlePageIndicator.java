package com.viewpagerindicator;

public class TitlePageIndicator {
}
