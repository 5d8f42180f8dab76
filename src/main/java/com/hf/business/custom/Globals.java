/*
 * Process-wide singleton holding an agreement URL and two notification switches, all kept only in
 * memory with their initial defaults. The instance lives in a nested holder class, so it is
 * created on the first getInstance call, once, with thread-safe initialization guaranteed by the
 * JVM's class loading.
 */
package com.hf.business.custom;

public class Globals {

    private Globals() {
    }

    /**
     * Hands back the holder's shared instance rather than this object, so anything resolved
     * through here collapses to the singleton.
     */
    public Object readResolve() {
        return getInstance();
    }

    /**
     * 懒汉模式
     */
    private static class GlobalsFactory {

        private static Globals instance = new Globals();
    }

    public static Globals getInstance() {
        return GlobalsFactory.instance;
    }

    private String agreementUrl = "http://www.baidu.com";

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    private boolean dailyNotificationOn = true;

    public boolean isDailyNotificationOn() {
        return dailyNotificationOn;
    }

    public void setDailyNotificationOn(boolean dailyNotificationOn) {
        this.dailyNotificationOn = dailyNotificationOn;
    }

    private boolean activityNotificationOn = true;
    public boolean isActivityNotificationOn() {
        return activityNotificationOn;
    }

    public void setActivityNotificationOn(boolean activityNotificationOn) {
        this.activityNotificationOn = activityNotificationOn;
    }
}
