// Stand-in for Google+ sign-in's names (not part of this project).
package com.google.android.gms.plus;

public class Plus {
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
