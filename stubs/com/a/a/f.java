package com.a.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics agent that the app calls as com.a.a.f (session start/end and named
 * events). It sends nothing anywhere; events are dropped.
 */
public class f {

    // session start
    public static void a(Context context, String appKey) {
    }

    // session end
    public static void a(Context context) {
    }

    // named event with its properties
    public static void a(String event, Map<String, String> properties) {
    }
}
