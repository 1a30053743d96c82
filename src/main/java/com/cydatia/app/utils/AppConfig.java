/*
 * Reads and writes the app's session and flags as static calls on one private SharedPreferences
 * file, opened again from the application context on each call. Each setter writes with apply(),
 * so the new value can be read at once in the process while the disk write finishes later. Getters
 * fall back to fixed defaults, so an unset key reads as empty, false, true or -1 depending on the
 * key.
 */
package com.cydatia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.BaseApplication;
import com.norreza.message.UrlRequest;

/**
 * The app's settings store: the session (token, IM id), first-run and reminder flags, kept in SharedPreferences.
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";
    private static final String AUTH_PRODUCT_ID = "mita.realname";

    /**
     * Looked up on every call rather than cached; the platform hands back the same instance for
     * the same name, so a write from one call is seen by the next.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Also sets the userToken common param, so the requests that follow carry it.
     */
    public static void setUserToken(String token) {
        prefs().edit().putString("userToken", token).apply();
        UrlRequest.addCommonParam("userToken", token);
    }

    public static String getUserToken() {
        return prefs().getString("userToken", "");
    }

    public static boolean isLoggedIn() {
        // False both when no token was ever saved, because the default is empty, and when an empty
        // token was saved, so saving an empty token counts as logged out.
        return !TextUtils.isEmpty(getUserToken());
    }

    public static void setAliId(String aliId) {
        prefs().edit().putString("aliId", aliId).apply();
    }

    public static String getAliId() {
        return prefs().getString("aliId", "");
    }

    public static void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    public static void setTestEnv(boolean testEnv) {
        prefs().edit().putBoolean("testEnv", testEnv).apply();
    }

    public static boolean isTestEnv() {
        return prefs().getBoolean("testEnv", false);
    }

    public static void setShowGuide(boolean showGuide) {
        prefs().edit().putBoolean("showGuide", showGuide).apply();
    }

    public static boolean isShowGuide() {
        // Defaults to true, so on a fresh install the guide shows until setShowGuide(false) is
        // stored.
        return prefs().getBoolean("showGuide", true);
    }

    public static void setSelectedTab(int tab) {
        prefs().edit().putInt("selectedTab", tab).apply();
    }

    public static int getSelectedTab() {
        // -1 stands for no tab saved yet.
        return prefs().getInt("selectedTab", -1);
    }

    /**
     * The account whose feedback replies are counted: the user's own IM id.
     */
    public static String getFeedbackAccount() {
        return getAliId();
    }

    public static String getAuthProductId() {
        return AUTH_PRODUCT_ID;
    }

    /**
     * The auth promotion pops up once a day: true the first time it is asked on a day.
     */
    public static boolean canShowAuthPromotion(Context context) {
        // Locale.US keeps the digits ASCII, and the device's time zone decides where a day ends;
        // the stored day is compared as text, so any other day string counts as a new day.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        if (today.equals(prefs().getString("authPromotionDay", ""))) {
            return false;
        }
        // Asking has a side effect: the day is stored before returning true, so a second call on
        // the same day returns false even if the promotion was never shown.
        prefs().edit().putString("authPromotionDay", today).apply();
        return true;
    }

    public static void setReobtainNoRemind(boolean noRemind) {
        prefs().edit().putBoolean("reobtainNoRemind", noRemind).apply();
    }

    public static boolean isReobtainNoRemind(Context context) {
        return prefs().getBoolean("reobtainNoRemind", false);
    }

    public static void setOpenDetailConfirmEnabled(boolean enabled) {
        prefs().edit().putBoolean("openDetailConfirm", enabled).apply();
    }

    public static boolean isOpenDetailConfirmEnabled() {
        // Defaults to true, so the confirmation applies until it is switched off.
        return prefs().getBoolean("openDetailConfirm", true);
    }

    public static void setShowMessageHelp(boolean show) {
        prefs().edit().putBoolean("showMessageHelp", show).apply();
    }

    public static boolean isShowMessageHelp() {
        return prefs().getBoolean("showMessageHelp", false);
    }

    public static void setWhiteListChecked() {
        // Only ever set to true here; nothing in this class clears it.
        prefs().edit().putBoolean("whiteListChecked", true).apply();
    }

    public static boolean isWhiteListChecked() {
        return prefs().getBoolean("whiteListChecked", false);
    }

    public static void setWhiteListButtonVisible(boolean visible) {
        prefs().edit().putBoolean("whiteListButtonVisible", visible).apply();
    }

    public static boolean isWhiteListButtonVisible() {
        return prefs().getBoolean("whiteListButtonVisible", false);
    }

    public static void setLastReadArticleId(String articleId) {
        prefs().edit().putString("lastReadArticleId", articleId).apply();
    }

    public static String getLastReadArticleId() {
        return prefs().getString("lastReadArticleId", "");
    }

    /**
     * The basic info is known complete: its save succeeded, or the login reply said the icon is set.
     */
    public static void setInfoComplete(boolean complete) {
        prefs().edit().putBoolean("infoComplete", complete).apply();
    }

    public static boolean hasCompleteInfo() {
        return prefs().getBoolean("infoComplete", false);
    }
}
