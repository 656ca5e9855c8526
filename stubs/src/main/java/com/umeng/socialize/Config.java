// Stand-in for Umeng share and sign-in (com.umeng.socialize, not served here): the debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
