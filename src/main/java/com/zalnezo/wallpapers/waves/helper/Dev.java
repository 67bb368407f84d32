package com.zalnezo.wallpapers.waves.helper;

/**
 * Stand-in for the decoder of Config's hidden server values. It decodes nothing and hands back
 * what it is given, so those values stay hidden (Config.MAN is empty); the string server_url
 * names the server instead (see MySingleton).
 */
public class Dev {

    public static String taiyab(String value, int key) {
        return value;
    }
}
