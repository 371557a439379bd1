package com.evrenor.inspirebydocebo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evrenor.inspirebydocebo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12738;
  public static final String VERSION_NAME = "4.6.0";
  public static final String API_URL = "https://lms-platform.example";
  public static final String REBRANDED_PLATFORM = "Android";
  public static final String FIREBASE_PROD = "true";
  public static final String DEBUG_ANDROID_WEBVIEW = "false";
  public static final String BACKGROUND_AUDIO_ENABLED = "true";
  public static final String GOOGLE_WEB_CLIENT_ID = "GOOGLE_WEB_CLIENT_ID_PLACEHOLDER";
  public static final String GOOGLE_IOS_CLIENT_ID = "GOOGLE_IOS_CLIENT_ID_PLACEHOLDER";
  public static final String FIREBASE_CONFIGURATION_FILE_PATH = "https://lms-platform.example/manage/v1/upload/presigned_url?operation=read&collection=uploads&filename=FIREBASE_ADMINSDK_FILE_PLACEHOLDER.json&keep_original_filename=1&mime=application%2Foctet-stream&subfolder=mobile-rebranding%2F5";
  public static final String FIREBASE_CONFIGURATION_PROJECT_ID = "FIREBASE_PROJECT_ID_PLACEHOLDER";
  public static final String FIREBASE_HOST_NAME_PROD = "https://app-prod.example";
  public static final String FIREBASE_HOST_NAME_DEV = "https://app-dev.example";
  public static final String FIREBASE_API_HOST_NAME_PROD = "https://functions-prod.example";
  public static final String FIREBASE_API_HOST_NAME_DEV = "https://functions-dev.example";
  public static final String OEM_RELEASE_HOSTNAME = "https://oem-release.example";
  public static final String OEM_QA_HOSTNAME = "https://oem-qa.example";
  public static final String OEM_TEST_HOSTNAME = "https://oem-test.example";
  public static final String OEM_UAT_HOSTNAME = "https://oem-uat.example";
  public static final String OEM_FETCH_LMS_INFO = "/api/{company}/V1/DFLearning/ClientMetadata/Evrenor";
}
