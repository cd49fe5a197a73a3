package com.dev.lei;

public final class BuildConfig {
    public static final String ENC_KEY_A = "470b8e6ba9";
    public static final String ENC_KEY_B = "28834e1270";
    public static final String ENC_KEY_C = "ba3dae5c86";
    public static final String ENC_KEY_D = "74084d09f9";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.remotecontrol.v31";
    public static final String BUILD_TYPE = "release31";
    public static final int VERSION_CODE = 5646;
    public static final String VERSION_NAME = "2.0.1";
    public static final String CONFIG_F = "53a4792fa4";
    public static final String CONFIG_G = "";
    public static final String CONFIG_H = "";
    public static final String CONFIG_I = "c218c9c206";
    public static final String CONFIG_J = "c467321eac";
    public static final String CONFIG_K = "6fb1986f0b";
    public static final String CONFIG_L = "920155386c";
    public static final String CONFIG_M = "093a459e08";
    public static final String CONFIG_N = "bf6fecf69c";
    public static final String CONFIG_O = "8bc2270c53";
    public static final String CONFIG_P = "90650f4fc4";
    public static final String CONFIG_Q = "e77c59338b";
    public static final String CONFIG_R = "7794c6b563";
    public static final String CONFIG_S = "cbfd90610b";
    public static final String CONFIG_T = "fa1885ccbc";
    public static final String CONFIG_U = "fee46c45df";
    public static final String CONFIG_V = "2d4dcd9e3c";
    public static final String CONFIG_W = "490602c1bb";
    public static final String CONFIG_X = "0e404501f6";
    public static final String CONFIG_Y = "65d09c01e1";
    public static final String CONFIG_Z = "76b42d1916";
}
