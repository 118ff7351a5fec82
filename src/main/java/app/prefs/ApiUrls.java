/*
 * Holds the survey endpoint address as a public, reassignable static string.
 */
package app.prefs;

public class ApiUrls {
  public static String surveyUrl = "https://open.parking-app.example/filedepot/sts/get/survey";
}
