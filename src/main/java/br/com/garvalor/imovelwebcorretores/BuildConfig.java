package br.com.garvalor.imovelwebcorretores;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.garvalor.imovelwebcorretores";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.13";
  // Fields from build type: release
  public static final String GOOGLE_ANALYTICS_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final String EMAIL_DEBUG_PREPRO = "";
  public static final String PASSWORD_DEBUG_PREPRO = "";
  public static final String SERVER_URL = "https://api.broker.example/api/corretores/";
  public static final String PREFERENCE_FILE_KEY = "com.garvalor.corretores";
  public static final String TERMS_URL = "http://www.broker.example/terminos.bum";
}
